/*
 * Stand-in for the account panel at https://panel.example/app/register, which can't be had here.
 * An HTTPS server on 127.0.0.1:443 that keeps the registered names; its key is the JVM's key
 * store, stubs/panel.p12 (see the README).
 */
package panel;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

public class PanelServer {

    public static void main(String[] args) throws Exception {
        Set<String> usernames = ConcurrentHashMap.newKeySet();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/app/register", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
                form.put(pair.replaceAll("=.*", ""), URLDecoder.decode(pair.replaceAll("^[^=]*=?", ""), StandardCharsets.UTF_8));
            String username = form.get("username");
            String reply;
            if (username == null || form.get("password") == null)
                reply = "Please send a username and a password";
            else if (usernames.add(username))
                reply = "Registered " + username;
            else
                reply = "Username " + username + " is taken";
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }
}
