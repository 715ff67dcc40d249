/*
 * A single callback that takes the step's result as an untyped Object, which the receiver must
 * cast.
 */
package continuation;

/** Receives the result of a finished step. */
public interface Resumable {
    void resumeWith(Object result);
}
