/*
 * Mutable holder of one int field a, zero until set.
 */
package l;

/**
 * One item of a menu; a holds its id.
 */
public class n_2 {
    public int a;
}
