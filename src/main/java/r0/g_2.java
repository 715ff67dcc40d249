/*
 * Holds one final d_2, set at construction, through which the payload's values are read.
 */
package r0;

/**
 * A content payload (clip, source, flags) wrapping its platform form a.
 */
public final class g_2 {
    public final d_2 a;

    public g_2(d_2 a) {
        this.a = a;
    }
}
