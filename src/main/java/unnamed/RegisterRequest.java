/*
 * Volley string request carrying username and password as form parameters; for POST and PUT,
 * Volley builds the body from getParams as URL-encoded form data.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class RegisterRequest extends StringRequest {

    private final Map<String, String> params = new HashMap<>();

    public RegisterRequest(Context context, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String username, String password) {
        super(method, url, listener, errorListener);
        params.put("username", username);
        params.put("password", password);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
