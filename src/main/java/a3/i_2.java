/*
 * Calls the Callable b on whatever thread runs this, then posts the outcome to handler d, where
 * reply c accepts it; a call that throws delivers null instead of the exception.
 */
package a3;

import android.os.Handler;

import java.util.concurrent.Callable;

/**
 * Runs the task b on a worker and posts its result to the reply c on the handler d.
 */
public final class i_2 implements Runnable {
    public Callable b;
    public Object c;
    public Handler d;

    @Override
    public void run() {
        Object result;
        try {
            result = b.call();
        } catch (Exception e) {
            result = null;
        }
        // The lambda needs an effectively final copy of the result.
        final Object value = result;
        // c must be an o0.FontFetchReply and a non-null result an o0.e_2, or the cast fails on the
        // handler thread.
        d.post(() -> ((o0.FontFetchReply) c).accept((o0.e_2) value));
    }
}
