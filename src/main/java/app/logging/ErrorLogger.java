/*
 * Static wrappers around android.util.Log that all use one tag. Most log at error level and warn
 * logs at warning level. No call throws: fail only attaches an IllegalStateException so that the
 * log entry carries a stack trace.
 */
package app.logging;

import android.util.Log;

/**
 * Writes the app's error, warning and failure messages to the log under one tag.
 */
public final class ErrorLogger {
    public static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void report() {
        // A new Throwable records the call site of report() in the log.
        Log.e(TAG, "unexpected state", new Throwable());
    }

    public static void report(String message) {
        Log.e(TAG, message);
    }

    public static void log(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void fail(String message) {
        Log.e(TAG, message, new IllegalStateException(message));
    }

    /** Logs prefix + subject + message, e.g. "Fragment " + fragment + " is attempting ...". */
    public static void fail(Object subject, String message, String prefix) {
        // Builds prefix, subject and message in that order, then logs through fail with its stack
        // trace.
        fail(prefix + subject + message);
    }

    /** Logs subject + message, e.g. a context that lacks an interface. */
    public static void failWith(Object subject, String message) {
        fail(subject + message);
    }
}
