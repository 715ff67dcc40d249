/*
 * Runnable that casts its stored callback and value to b_2 and Typeface and passes the typeface to
 * b, but only when kind is 11.
 */
package app.tasks;

import android.graphics.Typeface;

import i0.b_2;

/**
 * Kind 11 hands a loaded typeface to its font callback.
 */
public final class FontRetrievedRunnable implements Runnable {
    public final Object callback;
    public final int kind;
    public final Object value;

    public FontRetrievedRunnable(Object callback, int kind, Object value) {
        this.callback = callback;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        // Every other kind leaves run doing nothing, and the casts happen only on this path.
        if (kind == 11) {
            ((b_2) callback).b((Typeface) value);
        }
    }
}
