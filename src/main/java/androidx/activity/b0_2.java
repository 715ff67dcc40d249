/*
 * Dispatches back presses to a list of m0 entries and keeps a platform back callback registered
 * only while some entry has its a flag set. a() walks b from its end and hands the event to the
 * first entry whose a is set, falling back to the Runnable given at construction when there is
 * none. c() must run after an entry's flag changes, so that g and the registration made through
 * b(boolean) follow that change.
 */
package androidx.activity;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.fragment.app.m0;
import androidx.fragment.app.v0_2;

import java.util.Iterator;
import java.util.ListIterator;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import java.util.ArrayList;

public final class b0_2 {
    /**
     * The dispatcher that d is registered with; while it is null, b(boolean) does nothing.
     */
    public OnBackInvokedDispatcher e;
    public m0 c;

    /**
     * Holds the m0 entries. a() scans this list from the end, so the last entry gets the first
     * chance at a back press.
     */
    public final ArrayList b = new ArrayList();

    public final Runnable a;
    /**
     * True while d is registered with e. b(boolean) checks it so that each registration and each
     * removal happens at most once per change.
     */
    public boolean f;
    /**
     * The last value computed by c(): whether any entry in b has a set.
     */
    public boolean g;

    public OnBackInvokedCallback d;

    public b0_2(Runnable runnable) {
        this.a = runnable;
        // Below API 33, d stays null, so b(boolean) never registers anything and only a() handles
        // back presses.
        if (Build.VERSION.SDK_INT >= 33) {
            OnBackInvokedCallback callback;
            if (Build.VERSION.SDK_INT >= 34) {
                BackEventHandler first = new BackEventHandler(this, 0);
                BackEventHandler second = new BackEventHandler(this, 1);
                BackGestureEndRunnable third = new BackGestureEndRunnable(this, 0);
                BackGestureEndRunnable fourth = new BackGestureEndRunnable(this, 1);
                // From API 34 on, the callback is built from four handlers, tags 0 and 1 of each
                // kind; on API 33 it is built from a single handler with tag 2.
                callback = x_2.a.a(first, second, third, fourth);
            } else {
                BackGestureEndRunnable action = new BackGestureEndRunnable(this, 2);
                callback = v_2.a.a(action);
            }
            this.d = callback;
        }
    }

    public final void a() {
        m0 candidate;
        ArrayList callbackStack = this.b;
        ListIterator listIterator = callbackStack.listIterator(callbackStack.size());
        // Walk from the most recently added callback to find the first enabled one.
        while (true) {
            if (!listIterator.hasPrevious()) {
                candidate = null;
                break;
            }
            candidate = (m0) listIterator.previous();
            if (candidate.a) {
                break;
            }
        }
        m0 callback = candidate;
        // Cleared on every dispatch, whether or not an entry takes the event.
        this.c = null;
        if (callback != null) {
            switch (callback.d) {
                case 0:
                    v0_2 manager = (v0_2) callback.e;
                    manager.y(true);
                    if (manager.h_2.a) {
                        manager.Q();
                        return;
                    } else {
                        manager.g.a();
                        return;
                    }
                default:
                    NavController controller = (NavController) callback.e;
                    // This check comes first because getCurrentDestination returns null when the
                    // back stack is empty, and screen.getId() would then throw.
                    if (controller.getBackStack().isEmpty()) {
                        return;
                    }
                    NavDestination screen = controller.getCurrentDestination();
                    // popBackStack tells the destination listeners itself.
                    if (controller.popBackStack(screen.getId(), true)) {
                        return;
                    }
                    return;
            }
        }
        // Reached only when no entry has a set, which includes the case where b is empty.
        this.a.run();
    }

    public final void b(boolean enabled) {
        OnBackInvokedDispatcher dispatcher = this.e;
        if (dispatcher == null || this.d == null) {
            return;
        }
        v_2 registrar = v_2.a;
        // Registers only when enabling and not yet registered; for example, calling b(true) twice
        // registers once.
        if (enabled && !this.f) {
            registrar.b(dispatcher, 0, this.d);
            this.f = true;
        } else {
            // Unregisters only when disabling while registered; b(false) on an unregistered
            // callback returns here.
            if (enabled || !this.f) {
                return;
            }
            registrar.c(dispatcher, this.d);
            this.f = false;
        }
    }

    // Recomputes whether any callback is enabled and updates the platform registration on change.
    public final void c() {
        boolean enabled = false;
        boolean wasEnabled = this.g;
        ArrayList callbackStack = this.b;
        if (!callbackStack.isEmpty()) {
            Iterator it = callbackStack.iterator();
            while (it.hasNext()) {
                if (((m0) it.next()).a) {
                    enabled = true;
                    break;
                }
            }
        }
        this.g = enabled;
        // Calls b only on a change, and only from API 33 on. For example, with two entries both
        // off, g is false; turning one on makes g true and registers; turning the other on as well
        // leaves g true and skips b.
        if (enabled != wasEnabled && Build.VERSION.SDK_INT >= 33) {
            b(enabled);
        }
    }
}
