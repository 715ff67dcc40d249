/*
 * Seven untyped public fields with no logic. Whatever fills them decides what each holds, and
 * readers must cast.
 */
package e5;

/**
 * The parts (a to d), options (e, f) and pool (g) a resource factory is built from.
 */
public final class l_2 {
    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;
}
