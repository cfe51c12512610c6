/*
 * Bound service keeping the VPN state that screens read: the connected flag, a ServiceState and
 * the current profile. Screens add themselves as EventReceivers. Profiles are the .ovpn files in
 * the app's files directory, sorted by name. A start intent with the expected action picks a
 * profile, sets the flag and state from whether one exists, and dispatches an event to every
 * receiver. onDestroy tells each receiver the service is going away.
 */
package prince.open.vpn.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.ServiceState;
import unnamed.StringDecoder;

/**
 * Profiles, state and events for the bound screens; the tunnel is the native engine's work.
 */
public class OpenVPNService extends Service {

    public boolean connected;

    public ServiceState serviceState = ServiceState.DISCONNECTED;

    public Profile currentProfile;

    /**
     * Public and mutable; the test shows that unbinding the activity takes it out of this list.
     */
    public ArrayList<EventReceiver> eventReceivers = new ArrayList<>();

    public interface EventReceiver {
        void onEvent(Event event);

        PendingIntent getPendingIntent(int i);

        void onLog(LogEntry entry);

        void onServiceDestroyed();
    }

    public static class Profile {
        public final String name;
        public final File file;

        Profile(File file) {
            name = file.getName();
            this.file = file;
        }
    }

    public static class ProfileList extends ArrayList<Profile> {
    }

    public static class Event {
        public int flags;
        public String name;
        public String info;
        public Object data;
    }

    public static class LogEntry {
        public String line;
    }

    public class LocalBinder extends Binder {
        public OpenVPNService service = OpenVPNService.this;
    }

    public void addEventReceiver(EventReceiver receiver) {
        eventReceivers.add(receiver);
    }

    public ProfileList getProfiles() {
        ProfileList profiles = new ProfileList();
        // Only names ending in ".ovpn" count (case-sensitive), so notes.txt is skipped; a null
        // from listFiles leaves the list empty.
        File[] files = getFilesDir().listFiles((dir, name) -> name.endsWith(".ovpn"));
        if (files != null) {
            // Sorted by path, so index 0 is the alphabetically first profile, which onStartCommand
            // uses as its default.
            Arrays.sort(files);
            for (File file : files)
                profiles.add(new Profile(file));
        }
        return profiles;
    }

    /**
     * Builds one Event and one log line "name: info", so a null info logs as e.g. "X: null"; every
     * receiver gets both, event first.
     */
    public void dispatch(int flags, String name, String info, Object data, EventReceiver sender) {
        Event event = new Event();
        event.flags = flags;
        event.name = name;
        event.info = info;
        event.data = data;
        LogEntry entry = new LogEntry();
        entry.line = name + ": " + info;
        // Loops over a copy, so a receiver may add or remove receivers inside its callback without
        // a ConcurrentModificationException.
        for (EventReceiver receiver : new ArrayList<>(eventReceivers)) {
            receiver.onEvent(event);
            receiver.onLog(entry);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = StringDecoder.decode(-30727817777384L);
        // A null intent or any other action skips the state change and only returns
        // START_NOT_STICKY.
        if (intent != null && action.equals(intent.getAction())) {
            boolean privateMode = intent.getBooleanExtra(StringDecoder.decode(-30860961763560L), false);
            // An existing current profile is kept; only when none is set is the first sorted one
            // taken, and an empty folder leaves it null.
            if (currentProfile == null) {
                ProfileList profiles = getProfiles();
                if (!profiles.isEmpty())
                    currentProfile = profiles.get(0);
            }
            connected = currentProfile != null;
            serviceState = connected ? ServiceState.CONNECTED : ServiceState.DISCONNECTED;
            // Private mode sets flag 16, otherwise 0; the info is the profile name, or null when
            // not connected.
            dispatch(privateMode ? 16 : 0, action, connected ? currentProfile.name : null, null, null);
        }
        // START_NOT_STICKY: a killed service is not restarted unless a new start request arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Copy again, since a receiver may remove itself in onServiceDestroyed.
        for (EventReceiver receiver : new ArrayList<>(eventReceivers))
            receiver.onServiceDestroyed();
        super.onDestroy();
    }
}
