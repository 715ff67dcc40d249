/*
 * Static shortcuts for three one-line jobs with no shared state; the class cannot be instantiated.
 */
package app.helpers;

import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Small helpers: a broadcast Intent carrying one int extra, an int preference write, and a
 * three-part string join.
 */
public final class IntentFactory {
    private IntentFactory() {
    }

    /** An Intent with the given action and {@code value} under {@code key}. */
    public static Intent newIntent(int value, String action, String key) {
        Intent intent = new Intent(action);
        intent.putExtra(key, value);
        return intent;
    }

    public static void putInt(SharedPreferences prefs, String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // apply() writes in the background and reports no failure, unlike commit().
        editor.apply();
    }

    /**
     * first + second + third. When {@code first} is a StringBuilder the parts are appended to it.
     */
    public static String concat(Object first, Object second, Object third) {
        // Appending to a StringBuilder that is passed in changes the caller's builder too. Any
        // other first part is turned into text with String.valueOf, so null becomes "null", as
        // append does for null parts.
        StringBuilder sb = first instanceof StringBuilder ? (StringBuilder) first
                : new StringBuilder(String.valueOf(first));
        sb.append(second);
        sb.append(third);
        return sb.toString();
    }
}
