/*
 * Immutable pair of a Typeface and an int code, both fixed at construction.
 */
package o0;

import android.graphics.Typeface;

/**
 * The outcome of a font fetch: the typeface a, or null with the failure reason b.
 */
public final class e_2 {
    public final Typeface a;
    public final int b;

    public e_2(Typeface a, int b) {
        this.a = a;
        this.b = b;
    }
}
