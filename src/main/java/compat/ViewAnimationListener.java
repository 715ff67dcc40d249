/*
 * Declares three no-argument callbacks and holds no state. The order they arrive in is up to the
 * caller.
 */
package compat;

/**
 * Hears a view animation: its start ({@link #onRelease2()}), its end ({@link #onRelease()}) and
 * its cancellation ({@link #cancel()}).
 */
public interface ViewAnimationListener {
    void onRelease2();

    void onRelease();

    void cancel();
}
