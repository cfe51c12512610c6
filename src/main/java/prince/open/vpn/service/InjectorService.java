/*
 * Bound-only service: each bind returns a LocalBinder exposing this instance, so a client can set
 * its public listener.
 */
package prince.open.vpn.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class InjectorService extends Service {

    public interface Listener {
    }

    public Listener listener;

    public class LocalBinder extends Binder {
        public InjectorService service = InjectorService.this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }
}
