/*
 * Three static helpers: a preference write that blocks until stored, a three-part string join, and
 * indexing a list counted from its end.
 */
package app.tasks;

import android.content.SharedPreferences;

import java.util.List;

/**
 * Static helpers for writing a preference at once, joining strings and reading a list from its
 * end.
 */
public final class PreferenceWriter {
    private PreferenceWriter() {
    }

    /** Writes key synchronously, so readers that follow see the new value. */
    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        // commit blocks until the value is written, unlike apply, and its boolean result is
        // dropped.
        preferences.edit().putBoolean(key, value).commit();
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    /** elementFromEnd(list, 1) is the last element. */
    public static Object elementFromEnd(List list, int fromEnd) {
        // fromEnd of 0, or one larger than the size, throws IndexOutOfBoundsException; for
        // example, size 5 with fromEnd 2 reads index 3.
        return list.get(list.size() - fromEnd);
    }
}
