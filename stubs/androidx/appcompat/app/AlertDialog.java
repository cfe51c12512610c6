/*
 * Stand-in for AppCompat's AlertDialog, which is served only as AARs whose resources need the
 * Android Gradle build. Its Builder hands every call to android.app.AlertDialog.Builder.
 */
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
