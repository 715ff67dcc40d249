/*
 * Holds a single mutable l_2 reference, null until assigned.
 */
package l;

/**
 * An open popup of a cascading menu: b is the menu it shows.
 */
public class e_2 {
    public l_2 b;
}
