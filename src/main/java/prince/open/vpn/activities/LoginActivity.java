package prince.open.vpn.activities;

import unnamed.BaseActivity;

/**
 * The log-in screen that the register screen links to, in the app's theme.
 */
public class LoginActivity extends BaseActivity {
}
