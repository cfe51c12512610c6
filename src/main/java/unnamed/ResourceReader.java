/*
 * Reads a whole asset as UTF-8; try-with-resources closes the stream even if reading fails, and a
 * missing asset throws IOException.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ResourceReader {

    public static String read(Context context, String name) throws IOException {
        try (InputStream inputStream = context.getAssets().open(name)) {
            return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
