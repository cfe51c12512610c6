/*
 * OpenVPNService's two states; it starts DISCONNECTED.
 */
package unnamed;

public enum ServiceState {
    DISCONNECTED,
    CONNECTED
}
