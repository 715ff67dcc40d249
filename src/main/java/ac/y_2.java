/*
 * Plain mutable pair of untyped fields, filled in after construction.
 */
package ac;

/**
 * A loader registration: c is the loader, d the lifecycle pool it uses.
 */
public final class y_2 {
    public Object c;
    public Object d;
}
