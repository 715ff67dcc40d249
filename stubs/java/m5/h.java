package m5;

/** Stand-in for a Google Play services callback holder (gms is not available): a kind and its owner. */
public class h {
    public final int kind;
    public final Object owner;

    public h(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
