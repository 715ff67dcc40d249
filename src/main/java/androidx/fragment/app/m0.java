/*
 * Plain holder in which only a can change after construction, so a callback can be turned on or
 * off while its kind and host stay fixed.
 */
package androidx.fragment.app;

/**
 * A back callback: a says whether it is enabled, d which kind of host handles back (0 a fragment
 * manager, otherwise a navigation controller) and e that host.
 */
public final class m0 {
    public boolean a;
    public final int d;
    public final Object e;

    public m0(boolean enabled, int kind, Object host) {
        this.a = enabled;
        this.d = kind;
        this.e = host;
    }
}
