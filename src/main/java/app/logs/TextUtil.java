/*
 * Static string helpers: a blank test that treats null and whitespace-only text alike, and Base64
 * encoding of UTF-8 text on one line.
 */
package app.logs;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Small string helpers. */
public final class TextUtil {
    private TextUtil() {
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Base64 of the UTF-8 bytes, without line breaks. */
    public static String encode(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
