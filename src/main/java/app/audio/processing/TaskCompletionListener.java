/*
 * Declares one callback method that takes no arguments and returns nothing.
 */
package app.audio.processing;

public interface TaskCompletionListener {
    void onComplete();
}
