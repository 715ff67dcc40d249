/*
 * Takes a font fetch result and posts it to the b_2 callback held by b, on handler c.
 */
package g3;

import android.graphics.Typeface;
import android.os.Handler;

import app.compat.ContentHolder;
import i0.b_2;

/**
 * Delivers a font fetch result (C) to the font callback held by b, on the handler c.
 */
public final class a_2 {
    public final ContentHolder b;
    public final int kind;
    public final Handler c;

    public a_2(ContentHolder b, int kind, Handler c) {
        this.b = b;
        this.kind = kind;
        this.c = c;
    }

    public void C(o0.e_2 result) {
        final b_2 callback = (b_2) b.target;
        // A cleared holder drops the result.
        if (callback == null) {
            return;
        }
        // A non-null typeface reports success through b; otherwise result.b is passed to a as the
        // reason. The callback is read once, before posting.
        final Typeface typeface = result.a;
        if (typeface != null) {
            c.post(() -> callback.b(typeface));
        } else {
            c.post(() -> callback.a(result.b));
        }
    }
}
