/*
 * Immutable wrapper of one kb.e_2 class reference, set at construction.
 */
package m1;

/**
 * Says how to make the view models of class a.
 */
public class d_2 {
    public final kb.e_2 a;

    public d_2(kb.e_2 a) {
        this.a = a;
    }
}
