/*
 * On a button press it signals a running task to stop. Kind 2 sets the NoiseProfileTask's
 * cancelled flag and interrupts its worker thread. Every other kind, not just 8, casts the target
 * to TaskState and sets stopped. Nothing here waits for the task to end; it stops only when it
 * reads these flags.
 */
package dialogs;

import android.content.DialogInterface;

import app.melmeno.NoiseProfileTask;
import app.melmeno.TaskState;

/**
 * The cancel button of a processing progress dialog: asks the running worker to stop.
 * Kind 2 stops a profile noise-reduction run, kind 8 a centre-cut run.
 */
public final class CancelHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public CancelHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 2: {
                NoiseProfileTask task = (NoiseProfileTask) target;
                // The flag is set before the interrupt, so a worker woken by the interrupt already
                // sees cancelled.
                task.cancelled = true;
                Thread worker = task.worker;
                // If there is no worker thread, only the flag is set.
                if (worker != null) {
                    worker.interrupt();
                }
                return;
            }
            // A target of any other type fails this cast with ClassCastException.
            default:
                ((TaskState) target).stopped = true;
                return;
        }
    }
}
