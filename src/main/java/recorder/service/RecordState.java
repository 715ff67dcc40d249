/*
 * Immutable snapshot of the service state; status uses the codes above, and nothing here rejects
 * other values.
 */
package recorder.service;

/** The record service's state as a screen binds to it: play state (1 idle, 2 play, 3 record). */
public final class RecordState {
    public final int status;
    /** A record stream is open. */
    public final boolean active;

    public RecordState(int status, boolean active) {
        this.status = status;
        this.active = active;
    }
}
