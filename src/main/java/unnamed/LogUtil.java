/*
 * Logs at debug level the text StringDecoder gives for the id, then the arguments as a bracketed
 * list.
 */
package unnamed;

import android.util.Log;

import java.util.Arrays;

public class LogUtil {

    public static void logFormatted(long id, Object[] args, String tag) {
        Log.d(tag, StringDecoder.decode(id) + " " + Arrays.toString(args));
    }
}
