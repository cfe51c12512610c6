/*
 * Stand-in for the native OpenVPN client library, which is not here. It makes no tunnel; it only
 * answers the expiry that an engine build carries, read from the system property app.expire.
 */
package net.openvpn.openvpn;

public class ClientAPI_OpenVPNClient {

    /**
     * The engine's expiry in seconds since the epoch; 0 when it has none.
     */
    public static int app_expire() {
        return Integer.getInteger("app.expire", 0);
    }
}
