/*
 * Immutable snapshot of one storage measurement. The constructor stores its four values unchanged
 * and checks none of them, so callers must keep level and the byte counts consistent.
 */
package app.storage;

/**
 * One measurement of free space on the app's external storage. level: 1 at least 5 GiB free, 2 at
 * least 2 GiB, 3 less than that, 4 unknown. checkedAt is SystemClock.elapsedRealtime() of the
 * measurement, 0 when never measured.
 */
public final class ProjectState {
    public final int level;
    public final long availableBytes;
    public final long totalBytes;
    public final long checkedAt;

    public ProjectState(int level, long availableBytes, long totalBytes, long checkedAt) {
        this.level = level;
        this.availableBytes = availableBytes;
        this.totalBytes = totalBytes;
        this.checkedAt = checkedAt;
    }
}
