/*
 * Runnable that reports a failed font fetch: it reads the b_2 callback currently held by holder
 * and passes reason to its a method.
 */
package f1;

import app.compat.ContentHolder;
import i0.b_2;

/**
 * Kind 4 tells the font callback held by the holder that the fetch failed with the reason.
 */
public final class FontRetrievalFailedRunnable implements Runnable {
    public final ContentHolder holder;
    public final int reason;
    public final int kind;

    public FontRetrievalFailedRunnable(ContentHolder holder, int reason, int kind) {
        this.holder = holder;
        this.reason = reason;
        this.kind = kind;
    }

    @Override
    public void run() {
        b_2 callback = (b_2) holder.target;
        // A cleared holder, with a null target, makes the run do nothing.
        if (callback != null) {
            callback.a(reason);
        }
    }
}
