/*
 * h returns the manager field, which stays null until someone assigns it.
 */
package androidx.fragment.app;

/**
 * A fragment as the fragment-manager callbacks in TypedHolder see it: h() is the manager it
 * belongs to.
 */
public class b0_2 {
    public v0_2 manager;

    public v0_2 h() {
        return manager;
    }
}
