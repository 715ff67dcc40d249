/*
 * Immutable pair of two references, each set once by the constructor.
 */
package q3;

/**
 * A loader (a) together with the pool (b) it takes its objects from.
 */
public final class i_2 {
    public final l_2 a;
    public final androidx.lifecycle.i_2 b;

    public i_2(l_2 a, androidx.lifecycle.i_2 b) {
        this.a = a;
        this.b = b;
    }
}
