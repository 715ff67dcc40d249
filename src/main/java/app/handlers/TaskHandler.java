/*
 * Holds only a reference to the owning activity and has no behaviour of its own.
 */
package app.handlers;

/** Start/resume listener of a URL download; the import screen needs no action there. */
public final class TaskHandler {
    public final Object activity;

    public TaskHandler(Object activity) {
        this.activity = activity;
    }
}
