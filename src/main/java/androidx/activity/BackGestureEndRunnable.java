/*
 * Chooses the end action from kind alone: any kind other than 1 calls owner.a(), so kinds above 2
 * act like an invoked gesture.
 */
package androidx.activity;

/**
 * End of a back gesture for a dispatcher: kinds 0 and 2 (invoked) run the back dispatch, kind 1
 * (cancelled) forgets the callback in progress.
 */
public final class BackGestureEndRunnable implements Runnable {
    public final b0_2 owner;
    public final int kind;

    public BackGestureEndRunnable(b0_2 owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            owner.c = null;
        } else {
            owner.a();
        }
    }
}
