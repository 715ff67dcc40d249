/*
 * Everything runs under lock: a clears the posted flag, then fires onReport only if reporterCount
 * is zero and no report was made yet.
 */
package androidx.activity;

/**
 * Reports "fully drawn" once: when no reporter still holds it back, onReport runs and later
 * calls do nothing.
 */
public final class q_2 {
    public final Object lock = new Object();
    public final Runnable onReport;
    public int reporterCount;
    public boolean reportPosted;
    public boolean reportedFullyDrawn;

    public q_2(Runnable onReport) {
        this.onReport = onReport;
    }

    public static void a(q_2 reporter) {
        synchronized (reporter.lock) {
            reporter.reportPosted = false;
            if (reporter.reporterCount != 0 || reporter.reportedFullyDrawn) {
                return;
            }
            reporter.reportedFullyDrawn = true;
        }
        // onReport runs outside the lock, so its work does not hold up threads waiting on the
        // lock; the flag set inside the lock already stops a second run.
        reporter.onReport.run();
    }
}
