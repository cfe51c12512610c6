/*
 * Robolectric tests running MainActivity against real OpenVPNService and InjectorService objects.
 * Before each test the shadow application answers binds for either service with that object's
 * binder, so the activity's bind calls reach these instances. RecordingActivity records what the
 * VPN service sends. Starting the VPN is driven by hand: the test takes the intent the activity
 * started and calls onStartCommand itself, since Robolectric runs no service. The tests cover
 * binding, profiles, starting, commands, config reading, the expiry date, the file picker and
 * alert dialogs.
 */
package prince.open.vpn.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.*;

import com.nstunnelvip.com.R;

import java.io.*;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import prince.open.vpn.service.*;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    public static class RecordingActivity extends MainActivity {
        boolean ready;
        final List<Integer> flags = new ArrayList<>();
        String lastEvent;

        @Override
        public void onServiceReady() {
            // True only if the activity was already an event receiver when the ready callback
            // fired, so registration must come first.
            ready = vpnService.eventReceivers.contains(this);
        }

        @Override
        public void onEvent(OpenVPNService.Event event) {
            // Keeps every event's flags in arrival order, so a test can check the exact sequence.
            flags.add(event.flags);
            lastEvent = event.name;
        }
    }

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Only create() is run; the tests reach the service's state and files directory through this
     * object.
     */
    private final OpenVPNService vpn = Robolectric.buildService(OpenVPNService.class).create().get();
    private final InjectorService injector = Robolectric.buildService(InjectorService.class).create().get();
    private RecordingActivity activity;

    @Before
    public void launch() {
        // The activity's bind intent must match this one, action included, or the binder is not
        // handed out.
        bind(new Intent(application, OpenVPNService.class).setAction(StringDecoder.decode(-28189492105448L)), vpn.onBind(null));
        bind(new Intent(application, InjectorService.class), injector.onBind(null));
        activity = Robolectric.setupActivity(RecordingActivity.class);
        // Without this, start() could read an intent started during setup instead of the one from
        // startVpnService.
        shadowOf(application).clearStartedServices(); // the binds' own
    }

    private void bind(Intent intent, IBinder binder) {
        // The component is the explicit class the Intent constructor set.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    private void store(String... names) throws IOException {
        for (String name : names)
            new File(vpn.getFilesDir(), name).createNewFile();
    }

    private Intent start(boolean privateMode) {
        activity.startVpnService(privateMode);
        Intent started = shadowOf(application).getNextStartedService();
        // flags 0 and startId 1 are arbitrary.
        vpn.onStartCommand(started, 0, 1);
        return started;
    }

    @Test
    public void bindsBothServicesAndUnbindsOnce() {
        assertTrue(activity.ready);
        // The injector connection set the listener to the activity when it bound.
        assertSame(activity, injector.listener);
        activity.unbindFromService();
        assertFalse(vpn.eventReceivers.contains(activity));
        // A second unbind must not throw and leaves vpnService null.
        activity.unbindFromService();
        assertNull(activity.vpnService);
    }

    @Test
    public void listsProfilesAndGivesTheCurrentOrFirst() throws IOException {
        // No profile files yet, so there is no client.
        assertNull(activity.getClient());
        // notes.txt fails the .ovpn filter, giving 2 profiles; sorting puts a.ovpn first, so it is
        // the client while none is current.
        store("b.ovpn", "a.ovpn", "notes.txt");
        assertEquals(2, activity.getSession().size());
        assertEquals("a.ovpn", activity.getClient().name);
        // Index 1 of the sorted list is b.ovpn; making it current changes the client, so the
        // current profile wins over the first.
        vpn.currentProfile = activity.getSession().get(1);
        assertEquals("b.ovpn", activity.getClient().name);
        activity.unbindFromService();
        // After unbinding, each accessor gives null or false instead of throwing.
        assertNull(activity.getSession());
        assertNull(activity.getClient());
        assertFalse(activity.isConnected());
        assertNull(activity.getServiceState());
    }

    @Test
    public void startConnectsWithTheFirstProfileAndTellsPrivateMode() throws IOException {
        // No profiles yet: not connected, and the first recorded flag is 0.
        start(false);
        assertEquals(ServiceState.DISCONNECTED, activity.getServiceState());
        store("b.ovpn", "a.ovpn");
        Intent started = start(true);
        assertEquals(StringDecoder.decode(-30727817777384L), started.getAction());
        assertTrue(started.getBooleanExtra(StringDecoder.decode(-30860961763560L), false));
        assertTrue(activity.isConnected());
        assertEquals(ServiceState.CONNECTED, activity.getServiceState());
        // a.ovpn is chosen although b.ovpn was stored first, because the list is sorted.
        assertEquals("a.ovpn", vpn.currentProfile.name);
        start(false);
        // One entry per start: 0 (empty folder), 16 (private), 0 (profile kept, not private).
        assertEquals(Arrays.asList(0, 16, 0), activity.flags);
    }

    @Test
    public void sendsCommandsOnlyWhileBound() {
        activity.sendCommand(true);
        // The command reaches the service, which dispatches an event under the expected name.
        assertEquals(StringDecoder.decode(-66191362740456L), activity.lastEvent);
        activity.sendCommand(false);
        activity.unbindFromService();
        activity.sendCommand(true);
        // true gives 16, false gives 0, and the call after unbinding adds nothing.
        assertEquals(Arrays.asList(16, 0), activity.flags);
    }

    @Test
    public void storedConfigWinsOverTheBundledOneAndABrokenOneGivesNull() throws IOException {
        // With no stored file the bundled config's array has 2 entries.
        assertEquals(2, activity.getConfigArray().length());
        File file = new File(activity.getFilesDir().getAbsolutePath() + StringDecoder.decode(-27957563871464L));
        Files.writeString(file.toPath(), "{\"-28095002824936\":[1]}");
        // A stored file at the files directory plus the decoded path replaces the bundled config:
        // its array has 1 entry.
        assertEquals(1, activity.getConfigArray().length());
        // Counts open file descriptors under /proc/self/fd (Linux); if 50 reads raise it by fewer
        // than 25, reads close their files.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) activity.getConfigArray();
        assertTrue(new File("/proc/self/fd").list().length < open + 25);
        Files.writeString(file.toPath(), "{");
        // "{" is not valid JSON, so the result is null and a toast starting with the expected
        // message is shown.
        assertNull(activity.getConfigArray());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(StringDecoder.decode(-28064938053864L)));
    }

    @Test
    public void expiryIsTheEnginesDateOrNull() {
        // With app.expire unset, the engine's expiry is 0, which yields null.
        assertNull(VpnActivity.getExpiryDateString());
        System.setProperty("app.expire", "1700000000");
        try {
            // 1700000000 seconds times 1000 is 1700000000000 ms, formatted with the default
            // date-time format.
            assertEquals(DateFormat.getDateTimeInstance().format(new Date(1700000000000L)), VpnActivity.getExpiryDateString());
        } finally {
            // Cleared in finally so later tests see no expiry even if the assert fails.
            System.clearProperty("app.expire");
        }
    }

    @Test
    public void fileDialogOpensFoldersAndReturnsTheFile() throws IOException {
        activity.openFileDialog(7, R.string.ok);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String startPath = StringDecoder.decode(-33231783710952L);
        assertEquals(7, request.requestCode);
        // The picker starts at the external storage root unless told otherwise.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), request.intent.getStringExtra(startPath));
        File file = new File(activity.getCacheDir(), "sub/c.ovpn");
        file.getParentFile().mkdirs();
        file.createNewFile();
        // Starts in the cache directory instead, so row 0 is "sub/" and, inside it, row 0 is
        // c.ovpn.
        FileDialog dialog = Robolectric.buildActivity(FileDialog.class, request.intent.putExtra(startPath, activity.getCacheDir().getPath())).setup().get();
        assertEquals("OK", dialog.getTitle());
        dialog.getListView().performItemClick(null, 0, 0);
        // Clicking a folder re-lists it and keeps the screen open.
        assertFalse(dialog.isFinishing());
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(Uri.fromFile(file), shadowOf(dialog).getResultIntent().getData());
    }

    @Test
    public void showsDialogsAndRunsTheRunnableOnOk() {
        boolean[] ran = {false};
        activity.showDialog("Title", "Message", () -> ran[0] = true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle());
        assertEquals("Message", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click message the dialog posted, which calls the
        // runnable.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);
        activity.showDialog(null, "Plain", null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A null title shows as empty text.
        assertEquals("", shadowOf(dialog).getTitle());
        // With a null runnable, OK must still close without throwing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
