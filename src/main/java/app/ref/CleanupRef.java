/*
 * A phantom reference that carries its own action. Once the referent has been collected the
 * reference is put on the queue, and whoever drains the queue calls cleanup.
 */
package app.ref;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;

/**
 * Runs a cleanup action once its referent has been collected (TaskRunner kind 5 takes it from
 * the queue).
 */
public class CleanupRef extends PhantomReference<Object> {
    public final Runnable action;

    public CleanupRef(Object referent, ReferenceQueue<Object> queue, Runnable action) {
        super(referent, queue);
        this.action = action;
    }

    public void cleanup() {
        // A null action makes cleanup do nothing. A phantom reference cannot return its referent,
        // so the action must not need it.
        if (action != null) {
            action.run();
        }
    }
}
