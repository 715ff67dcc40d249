/*
 * Only stores the activity it was created with; it defines no behaviour of its own.
 */
package app.receivers;

/** Pause/cancel listener of a URL download; the import screen needs no action there. */
public final class TaskResultReceiver {
    public final Object activity;

    public TaskResultReceiver(Object activity) {
        this.activity = activity;
    }
}
