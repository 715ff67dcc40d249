/*
 * One shared instance exposes the helpers. a adapts any Runnable to a callback, and each call
 * makes a new object, so unregistering needs the exact instance that was registered. b and c cast
 * their Object arguments to the platform types, so any other argument fails with
 * ClassCastException.
 */
package androidx.activity;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

/** API 33 back-invoked helpers: wraps a Runnable as a callback and (un)registers it. */
public final class v_2 {
    public static final v_2 a = new v_2();

    private v_2() {
    }

    public OnBackInvokedCallback a(Runnable action) {
        return action::run;
    }

    public void b(Object dispatcher, int priority, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(priority, (OnBackInvokedCallback) callback);
    }

    public void c(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
    }
}
