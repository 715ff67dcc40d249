/*
 * Walks the owner's callback list b from its end backwards, so the most recently added enabled m0
 * wins and is stored in owner.c; with none enabled, c becomes null. Any kind other than 0 ignores
 * the event and leaves c as it was.
 */
package androidx.activity;

import android.window.BackEvent;

import androidx.fragment.app.m0;

import java.util.ListIterator;

/**
 * Back-gesture progress for a dispatcher: kind 0 (started) remembers the newest enabled callback
 * as the one in progress, kind 1 (progressed) keeps it.
 */
public final class BackEventHandler {
    public final b0_2 owner;
    public final int kind;

    public BackEventHandler(b0_2 owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public void a(BackEvent event) {
        if (kind != 0) {
            return;
        }
        ListIterator it = owner.b.listIterator(owner.b.size());
        while (it.hasPrevious()) {
            m0 callback = (m0) it.previous();
            if (callback.a) {
                owner.c = callback;
                return;
            }
        }
        owner.c = null;
    }
}
