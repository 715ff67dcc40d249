/*
 * Carries one success flag, fixed at construction.
 */
package cliptasks;

/** Outcome of one background clip job (duplicate or import). */
public class TaskResult {
    public final boolean success;

    public TaskResult(boolean success) {
        this.success = success;
    }
}
