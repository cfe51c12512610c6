/*
 * Abstract base activity for screens that drive the VPN. bindVpnService binds to OpenVPNService.
 * When the binding completes, vpnConnection stores the service, registers this activity as an
 * event receiver and calls the onServiceReady hook. unbindFromService undoes those steps. Until
 * the binding completes, the accessors return null or false. A separate connection attaches this
 * activity as the listener of InjectorService. The JSON configuration comes from a file in the
 * app's files directory if it exists, or else from a bundled resource. Both are passed through
 * ConfigDecoder before parsing.
 */
package prince.open.vpn.activities;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.nstunnelvip.com.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.openvpn.openvpn.ClientAPI_OpenVPNClient;

import org.json.JSONArray;
import org.json.JSONObject;

import prince.open.vpn.service.InjectorService;
import prince.open.vpn.service.OpenVPNService;

import unnamed.BaseActivity;
import unnamed.ConfigDecoder;
import unnamed.LogUtil;
import unnamed.ResourceReader;
import unnamed.ServiceState;
import unnamed.StringDecoder;

public abstract class VpnActivity extends BaseActivity implements InjectorService.Listener, OpenVPNService.EventReceiver {

    public static final int DEFAULT_STATE = 0;

    static {
        // Runs once when the class is loaded, and the returned value is thrown away.
        StringDecoder.decode(-35838828859624L);
    }

    /**
     * Set only by vpnConnection and cleared by unbindFromService or on disconnect, so every method
     * here checks it for null first.
     */
    public OpenVPNService vpnService = null;

    /**
     * Assigned and cleared only by injectorConnection.
     */
    public InjectorService injectorService;


    /**
     * app_expire() is in seconds; multiplying by 1000L makes the milliseconds a long, which int
     * would overflow. Zero or a negative value yields null.
     */
    public static String getExpiryDateString() {
        int time = ClientAPI_OpenVPNClient.app_expire();
        Date date = null;
        if (time > 0)
            date = new Date(time * 1000L);
        return date != null ? DateFormat.getDateTimeInstance().format(date) : null;
    }

    /**
     * Returns the profile in use if there is one, or else the first listed profile. It returns
     * null when the service is unbound or has no profiles.
     */
    public OpenVPNService.Profile getClient()
    {
        if (this.vpnService != null)
        {
            OpenVPNService.Profile client = this.vpnService.currentProfile;
            if (client != null)
                return client;
            ArrayList<OpenVPNService.Profile> clients = this.vpnService.getProfiles();
            if (clients.size() >= 1)
                return clients.get(0);
        }
        return null;
    }

    /**
     * Removes this receiver before unbinding so the service stops sending events to this activity.
     * The field is cleared here because Android calls onServiceDisconnected only when a connection
     * is lost, not on a deliberate unbind.
     */
    public void unbindFromService() {
        Log.d(StringDecoder.decode(-28296866287848L), StringDecoder.decode(-28374175699176L));
        if (vpnService != null) {
            ArrayList<OpenVPNService.EventReceiver> receivers = vpnService.eventReceivers;
            receivers.remove(this);
            LogUtil.logFormatted(-65478398169320L, new Object[]{receivers.size()}, StringDecoder.decode(-65413973659880L));
            unbindService(this.vpnConnection);
            this.vpnService = null;
        }
    }

    public void sendCommand(boolean privateMode) {

        if (vpnService != null) {
            // The first argument is 16 when privateMode is true and 0 when it is false, and the
            // activity passes itself as the last argument. If no service is bound, nothing is
            // sent.
            vpnService.dispatch(privateMode ? 16 : 0, StringDecoder.decode(-66191362740456L), null, null, this);
        }

    }

    public boolean isConnected() {
        return this.vpnService != null && this.vpnService.connected;
    }

    /**
     * The title is optional, and the runnable, if given, runs only when OK is pressed.
     */
    public void showDialog(String title, String message, final Runnable runnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }

    public void openFileDialog(int requestCode, int titleRes) {

        // Opens FileDialog at the root of external storage with a title taken from titleRes. The
        // chosen result comes back through onActivityResult under requestCode.
        startActivityForResult(new Intent(this, FileDialog.class).putExtra(StringDecoder.decode(-33231783710952L), Environment.getExternalStorageDirectory().getAbsolutePath()).putExtra(StringDecoder.decode(-33279028351208L), false).putExtra(StringDecoder.decode(-33343452860648L), 1).putExtra(StringDecoder.decode(-33407877370088L), false).putExtra(StringDecoder.decode(-33510956585192L), getResources().getString(titleRes)), requestCode);

    }

    public void startVpnService(boolean privateMode) {

        Log.d(StringDecoder.decode(-30968335945960L), StringDecoder.decode(-31045645357288L));
        // startService keeps the service alive apart from any binding, and privateMode goes along
        // as a boolean extra.
        startService(new Intent(this, OpenVPNService.class).setAction(StringDecoder.decode(-30727817777384L)).putExtra(StringDecoder.decode(-30860961763560L), privateMode));

    }

    public void bindVpnService() {
        // BIND_AUTO_CREATE creates the service if it is not running. The bound instance arrives
        // later, on another callback, in vpnConnection.onServiceConnected.
        bindService(new Intent(this, OpenVPNService.class).setAction(StringDecoder.decode(-28189492105448L)), this.vpnConnection, BIND_AUTO_CREATE | BIND_IMPORTANT);
    }

    /**
     * Any failure in reading, decoding or parsing shows a toast with the exception message and
     * returns null.
     */
    public JSONObject loadConfigJson() {

        File file = new File(getFilesDir().getAbsolutePath() + StringDecoder.decode(-27957563871464L));

        try {
            if (file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(file);
                String config = readStream(fileInputStream);
                fileInputStream.close();
                return new JSONObject(ConfigDecoder.decode(config));
            }
            else {
                String config = ResourceReader.read(getApplicationContext(), StringDecoder.decode(-28013398446312L));
                return new JSONObject(ConfigDecoder.decode(config));
            }
        } catch (Exception e) {
            showToast(StringDecoder.decode(-28064938053864L) + e.getMessage());
            return null;
        }

    }

    public JSONArray getConfigArray()
    {
        try
        {
            // When loadConfigJson returns null, the call throws a NullPointerException, which is
            // caught here. So a failed load and a missing key both give null.
            return this.loadConfigJson().getJSONArray(StringDecoder.decode(-28095002824936L));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public ServiceState getServiceState() {
        if (vpnService != null) {
            return vpnService.serviceState;
        }
        return null;
    }

    /**
     * Empty hook that subclasses override. It runs after the service is stored and the receiver is
     * registered.
     */
    public void onServiceReady() {

    }

    public OpenVPNService.ProfileList getSession()
    {
        if (this.vpnService != null)
            return this.vpnService.getProfiles();
        else
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * These receiver callbacks do nothing by default, and subclasses override the ones they need.
     */
    @Override // OpenVPNService.EventReceiver
    public void onEvent(OpenVPNService.Event event) {
    }

    @Override // OpenVPNService.EventReceiver
    public PendingIntent getPendingIntent(int i) {return null;}

    @Override // OpenVPNService.EventReceiver
    public void onLog(OpenVPNService.LogEntry entry) {}

    @Override // OpenVPNService.EventReceiver
    public void onServiceDestroyed() {}

    public ServiceConnection vpnConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The order matters: the field is set first, then the receiver is registered, then the
            // hook is called. This way onServiceReady can use vpnService and already receives
            // events.
            VpnActivity.this.vpnService = ((OpenVPNService.LocalBinder) iBinder).service;
            Log.d(StringDecoder.decode(-27132930150632L), StringDecoder.decode(-27210239561960L) + VpnActivity.this.vpnService.toString());
            VpnActivity.this.vpnService.addEventReceiver(VpnActivity.this);
            VpnActivity.this.onServiceReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(StringDecoder.decode(-27339088580840L), StringDecoder.decode(-27416397992168L));
            VpnActivity.this.vpnService = null;
        }
    };

    public ServiceConnection injectorConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            injectorService = ((InjectorService.LocalBinder) iBinder).service;
            // Makes injector callbacks reach this activity through its InjectorService.Listener
            // methods.
            injectorService.listener = VpnActivity.this;

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            injectorService = null;
        }
    };

    /**
     * Reads in chunks of 1024 characters until read returns a value below 1. For example, 2500
     * characters come in as 1024, 1024 and 452, then -1. On an exception it returns whatever text
     * it has read so far, and it leaves closing the stream to the caller.
     */
    public String readStream(InputStream inputStream) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            char[] buffer = new char[1024];
            while (true) {
                int read = bufferedReader.read(buffer, 0, 1024);
                if (read >= 1) {
                    sb.append(buffer, 0, read);
                } else {
                    return sb.toString();
                }
            }
        } catch (Exception unused) {
            return sb.toString();
        }
    }

    public String getStringRes(int res) {
        return getResources().getString(res);
    }

    public void showToast(String msg) {
        // A long toast is used, so error messages from loadConfigJson stay on screen longer.
        Toast.makeText(VpnActivity.this, msg, Toast.LENGTH_LONG).show();
    }


}
