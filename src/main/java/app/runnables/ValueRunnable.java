/*
 * Carries a target and an int so the value can be delivered later, for example after being posted
 * to another thread.
 */
package app.runnables;

import app.fontrequest.FontCallback;

/** Hands an int value to a callback; kind 4 reports a font failure code. */
public class ValueRunnable implements Runnable {
    public final Object target;
    public final int value;
    public final int kind;

    public ValueRunnable(Object target, int value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only kind 4 does anything; every other kind runs as a no-op. For kind 4 the target has
        // to be a FontCallback, or the cast throws.
        if (kind == 4) {
            ((FontCallback) target).onFailed(value);
        }
    }
}
