package androidx.activity;

import androidx.lifecycle.p0_2;
import androidx.lifecycle.y0_2;

import function.Supplier;
import result.VoidResult;
import state.OwnerObserver;
import state.StateOwner;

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
                int activityFlag = ComponentActivity.a;
                componentActivity.reportFullyDrawn();
                // Kind 0 returns null, not VoidResult.INSTANCE.
                return null;
            case 1:
                return p0_2.f((y0_2) obj);
            case 2:
                // Returns the receiver itself.
                return obj;
            // Any kind other than 0 to 2 adds an OwnerObserver to the owner's lifecycle and
            // returns VoidResult.INSTANCE.
            default:
                StateOwner owner = (StateOwner) obj;
                owner.getLifecycle().a(new OwnerObserver(0, owner));
                return VoidResult.INSTANCE;
        }
    }
}
