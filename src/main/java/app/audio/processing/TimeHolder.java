/*
 * Immutable wrapper around one millisecond value set at construction.
 */
package app.audio.processing;

public final class TimeHolder {
    public final long millis;

    public TimeHolder(long millis) {
        this.millis = millis;
    }
}
