/*
 * A reduced host state in which y drains the pending list in FIFO order, running each Runnable on
 * the calling thread, and Q drops the newest back-stack entry.
 */
package androidx.fragment.app;

/**
 * A fragment host's back-stack state as the callbacks in TypedHolder and androidx.activity.b0_2
 * see it: w the parent fragment, u_3 the host, h_2 whether a back-press callback is enabled, g the
 * default back action. y(boolean) runs pending work, Q() pops the back stack.
 */
public class v0_2 {
    public b0_2 w;
    public Object u_3;
    /** Dispatches fragment lifecycle callbacks to the registered listeners. */
    public app.core.TypedHolder m;
    public final Flag h_2 = new Flag();
    public Action g;
    public final java.util.ArrayList<Runnable> pending = new java.util.ArrayList<>();
    public final java.util.ArrayDeque<Object> backStack = new java.util.ArrayDeque<>();

    /** Runs the queued work; the flag says whether to allow state loss (kept for callers). */
    public boolean y(boolean allowStateLoss) {
        boolean any = !pending.isEmpty();
        // Runnables queued while this loop runs are executed in the same call, because the loop
        // checks the list again until it is empty.
        while (!pending.isEmpty()) {
            pending.remove(0).run();
        }
        // Reports whether anything was queued on entry.
        return any;
    }

    /** Pops the top back-stack entry; false when the stack is empty. */
    public boolean Q() {
        // pollLast treats the deque's tail as the top, so entries must be added with add or
        // addLast for this to pop the newest one.
        return backStack.pollLast() != null;
    }

    public static final class Flag {
        public boolean a;
    }

    public interface Action {
        void a();
    }
}
