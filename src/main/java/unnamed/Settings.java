/*
 * Lazily built, process-wide holder of a private preferences file named after the package.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

// The one session store, over the app's SharedPreferences.
public class Settings {

    private static Settings instance;

    private final SharedPreferences preferences;

    private Settings(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so racing threads cannot create two instances; the application context keeps
     * the static field from pinning an Activity.
     */
    public static synchronized Settings getInstance(Context context) {
        if (instance == null)
            instance = new Settings(context.getApplicationContext());
        return instance;
    }
}
