/*
 * Answers whether a separated-audio save should stop: true once the shared atomic flag or the
 * cancelled field of the task's controller is set.
 */
package app.audio.processing;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

final class CancelSignal implements BooleanSupplier {
    private final int kind;
    private final AtomicBoolean cancelled;
    private final SeparateSaveTask task;

    CancelSignal(SeparateSaveTask task, AtomicBoolean cancelled, int kind) {
        this.kind = kind;
        this.task = task;
        this.cancelled = cancelled;
    }

    @Override
    public boolean getAsBoolean() {
        // SeparateSaveTask passes kind 0 for the left file and 1 for the right, and both branches
        // test the same two flags.
        switch (this.kind) {
            case 0:
                return this.cancelled.get() || this.task.controller.cancelled;
            default:
                return this.cancelled.get() || this.task.controller.cancelled;
        }
    }
}
