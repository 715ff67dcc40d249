/*
 * Immutable pair of an int level and a time value in milliseconds.
 */
package app.storage;

public final class TimedLevel {
    public final long timeMillis;
    public final int level;

    public TimedLevel(int level, long timeMillis) {
        this.timeMillis = timeMillis;
        this.level = level;
    }
}
