/*
 * A bound reference that acts as a no-argument Supplier: invoke calls c() on the receiver and
 * returns UnitValue.INSTANCE. Both switch branches do the same thing, so the kind stored in i
 * changes nothing, and the other constructor arguments go to BoundReference unchanged.
 */
package androidx.activity;

import function.Supplier;
import reference.BoundReference;
import units.UnitValue;

public final class EnabledCallbacksUpdater extends BoundReference implements Supplier {
    public final int i;

    public EnabledCallbacksUpdater(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int kind) {
        super(arity, receiver, owner, name, signature, flags, extraFlags);
        this.i = kind;
    }

    @Override
    public final Object invoke() {
        // Every kind runs c() on the receiver, which must be a b0_2, and returns
        // VoidResult.INSTANCE.
        switch (this.i) {
            case 0:
                ((b0_2) this.receiver).c();
                return UnitValue.INSTANCE;
            default:
                ((b0_2) this.receiver).c();
                return UnitValue.INSTANCE;
        }
    }
}
