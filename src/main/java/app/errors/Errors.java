/*
 * Logs at error level under the tag Errors, with the full stack trace.
 */
package app.errors;

import android.util.Log;

/** Reports an unexpected exception to the log. */
public final class Errors {
    private Errors() { }

    public static void report(String what, Throwable e) {
        Log.e("Errors", what, e);
    }
}
