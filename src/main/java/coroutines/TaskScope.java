/*
 * Two operations: launch hands work to the scope, and cancel ends the scope as a whole.
 */
package coroutines;

/** A scope that work is launched in and that can be cancelled as a whole. */
public interface TaskScope {
    void launch(Runnable work);

    void cancel();
}
