/*
 * Runs launched work on its dispatcher unless the scope has been cancelled by the time the work
 * runs.
 */
package scopes;

import coroutines.TaskScope;
import scheduling.ScheduledDispatcher;

/** A scope on one dispatcher; once cancelled, launched work no longer runs. */
public class ContextBoundScope implements TaskScope {
    public final ScheduledDispatcher dispatcher;
    /**
     * Volatile, so a cancel made on one thread is seen by the dispatcher's threads.
     */
    public volatile boolean cancelled;

    public ContextBoundScope(ScheduledDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void launch(Runnable work) {
        dispatcher.execute(() -> {
            // Checked when the task runs, not when it is launched, so work queued before cancel is
            // dropped; work already running is not interrupted.
            if (!cancelled) {
                work.run();
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
