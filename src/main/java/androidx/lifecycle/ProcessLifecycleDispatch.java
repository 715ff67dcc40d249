/*
 * Sits in androidx.lifecycle so it can call the owner's package-private methods; pause is
 * dispatched before stop.
 */
package androidx.lifecycle;

/**
 * Reaches ProcessLifecycleOwner's package-private dispatch: the delayed pause check it runs
 * 700 ms after the last activity paused.
 */
public final class ProcessLifecycleDispatch {
    private ProcessLifecycleDispatch() {
    }

    public static void dispatchPauseAndStop(ProcessLifecycleOwner owner) {
        owner.dispatchPauseIfNeeded();
        owner.dispatchStopIfNeeded();
    }
}
