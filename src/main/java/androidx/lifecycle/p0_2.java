/*
 * f returns the owner's own view-model store, typed as Object; g ignores the fragment and always
 * returns new extras made by the no-argument constructor.
 */
package androidx.lifecycle;

import androidx.fragment.app.Fragment;

import creation.ViewModelExtras;

/**
 * View-model helpers of newer lifecycle releases: f gives the store that holds an owner's saved
 * state handles, g the default creation extras of a fragment.
 */
public final class p0_2 {
    private p0_2() {
    }

    public static Object f(ViewModelStoreOwner owner) {
        return owner.getViewModelStore();
    }

    public static ViewModelExtras g(Fragment fragment) {
        return new ViewModelExtras();
    }
}
