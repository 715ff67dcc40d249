/*
 * The tracker is final, so a holder always resets the same tracker it was given.
 */
package app.flags;

/** Holds a tracker whose progress is reset when a run ends. */
public class ProgressHolder {
    public final Tracker tracker;

    public ProgressHolder(Tracker tracker) {
        this.tracker = tracker;
    }

    /** Progress that can be reset to its start. */
    public interface Tracker {
        void reset();
    }
}
