/*
 * Formats millisecond values by splitting them with integer division into hours, minutes, seconds
 * and milliseconds, using the US locale so digits stay ASCII. It also formats the current time,
 * and load returns a new empty KeyMapResult.
 */
package app.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import clipinsert.KeyMapResult;

/**
 * Time texts: durations and positions in milliseconds, and a timestamp for file names and titles.
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    /** A duration as "mm:ss", or "h:mm:ss" from one hour on. Negative values count as 0. */
    public static String formatDuration(long ms) {
        // The part below a second is dropped, not rounded: 59,999 ms gives 00:59, and 3,725,000 ms
        // gives 1:02:05.
        long totalSec = Math.max(0L, ms) / 1000L;
        long h = totalSec / 3600L;
        // The % 60 keeps minutes below 60 once hours are shown; hours never wrap, so 25 hours
        // print as 25:00:00.
        long m = (totalSec / 60L) % 60L;
        long s = totalSec % 60L;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** A position as "mm:ss.SSS", or "h:mm:ss.SSS" from one hour on. Negative values count as 0. */
    public static String formatTime(long ms) {
        long v = Math.max(0L, ms);
        long h = v / 3600000L;
        long m = (v / 60000L) % 60L;
        long s = (v / 1000L) % 60L;
        // For example, 61,234 ms gives 01:01.234.
        long milli = v % 1000L;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d.%03d", h, m, s, milli);
        }
        return String.format(Locale.US, "%02d:%02d.%03d", m, s, milli);
    }

    /** The current local time as "yyyyMMdd_HHmmss". */
    public static String timestamp() {
        // A new SimpleDateFormat is built for every call because that class is not thread-safe to
        // share.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /** Nothing is stored under this class's lock, so the result is always empty. */
    public static KeyMapResult load(Context context) {
        // context is not read, and every call returns a new object.
        return new KeyMapResult();
    }
}
