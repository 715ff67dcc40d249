/*
 * kind is fixed at construction and is the only state; run has an empty body, so running one has
 * no effect.
 */
package callbacks;

/**
 * A callback that only carries which caller it belongs to; it does nothing when called.
 */
public final class SimpleCallback implements Runnable {
    public final int kind;

    public SimpleCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
    }
}
