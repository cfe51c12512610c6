/*
 * Launcher screen holding binds to the VPN service and InjectorService from onCreate to onDestroy;
 * both are released before super.onDestroy tears the activity down.
 */
package prince.open.vpn.activities;

import android.content.Intent;
import android.os.Bundle;

import prince.open.vpn.service.InjectorService;

/**
 * The launcher: the VPN screen, bound to both services while it lives.
 */
public class MainActivity extends VpnActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindVpnService();
        bindService(new Intent(this, InjectorService.class), injectorConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindFromService();
        unbindService(injectorConnection);
        super.onDestroy();
    }
}
