/*
 * Static helper that writes a handled throwable to the Android log.
 */
package errors;

import android.util.Log;

/** Logs an error that was caught and handled. */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable t) {
        // Warning level under the tag ErrorReporter, with the stack trace attached.
        Log.w("ErrorReporter", "caught", t);
    }
}
