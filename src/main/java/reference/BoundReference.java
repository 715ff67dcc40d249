/*
 * Immutable description of a method on a specific receiver, with every field fixed by the
 * constructor; the class is abstract, so only subclasses are created.
 */
package reference;

/**
 * A reference to a method of one receiver object, named by owner, name and signature; arity is
 * its argument count.
 */
public abstract class BoundReference {
    public final int arity;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;

    /**
     * receiver may be any object, including null, and no argument is checked.
     */
    public BoundReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }
}
