/*
 * invoke() does one of four things with the receiver, chosen by tag a: reports the activity as
 * fully drawn and returns null, returns the result of p0_2.f, returns the receiver unchanged, or
 * adds an OwnerObserver to its lifecycle.
 */
package androidx.activity;

import androidx.lifecycle.p0_2;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import function.Supplier;
import units.UnitValue;
import state.OwnerObserver;

public final class e_2 implements Supplier {
    public final int a;
    public final Object b;

    public e_2(int arity, Object receiver) {
        this.a = arity;
        this.b = receiver;
    }

    @Override
    public final Object invoke() {
        int kind = this.a;
        Object obj = this.b;
        switch (kind) {
            case 0:
                ComponentActivity componentActivity = (ComponentActivity) obj;
                componentActivity.reportFullyDrawn();
                return null;
            case 1:
                return p0_2.f((ViewModelStoreOwner) obj);
            case 2:
                return obj;
            default:
                // Every other tag lands here, and this branch returns UnitValue.INSTANCE rather
                // than null.
                LifecycleOwner owner = (LifecycleOwner) obj;
                owner.getLifecycle().addObserver(new OwnerObserver(0, owner));
                return UnitValue.INSTANCE;
        }
    }
}
