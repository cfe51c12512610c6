/*
 * Robolectric tests of RegisterActivity's form. The registration test starts the local PanelServer
 * and sends real requests to it. register() fills both fields and clicks save. It then waits for a
 * new toast, polling up to 200 times at 50 ms (about 10 seconds) and idling the main looper each
 * time so Volley's delivered reply runs. It returns the newest toast text.
 */
package prince.open.vpn.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import panel.PanelServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private final RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);

    private String register(String username, String password) throws InterruptedException {
        // Counted first, so the loop waits for a new toast, not an earlier one.
        int shown = ShadowToast.shownToastCount();
        activity.usernameField.setText(username);
        activity.passwordField.setText(password);
        activity.saveButton.performClick();
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registersNewNamesRefusesATakenOneAndSendsNothingWithAnEmptyField() throws Exception {
        PanelServer.main(new String[0]); // inside the sandbox, whose TLS provider the requests use
        // The server's missing-field reply reads differently, so this text comes from the activity
        // refusing before any request.
        assertEquals("Please fill-in all required details!", register("ann", ""));
        assertEquals("Please fill-in all required details!", register("", "secret"));
        assertEquals("Registered ann", register("ann", "secret1"));
        assertEquals("Registered bob", register("bob", "secret2"));
        // The server's name set already holds ann, so the third request is refused whatever its
        // password.
        assertEquals("Username ann is taken", register("ann", "secret3"));
    }

    @Test
    public void clearEmptiesBothFields() {
        activity.usernameField.setText("ann");
        activity.passwordField.setText("secret");
        activity.clearButton.performClick();
        assertEquals("", activity.usernameField.getText().toString());
        assertEquals("", activity.passwordField.getText().toString());
    }

    @Test
    public void logInLinkStartsLoginAndFinishes() {
        activity.loginLink.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The link starts LoginActivity and finishes this screen, so Back does not return to it.
        assertTrue(activity.isFinishing());
    }
}
