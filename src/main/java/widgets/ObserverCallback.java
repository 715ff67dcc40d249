/*
 * ContentObserver whose behaviour depends on which constructor built it, recorded in mode. Mode 0
 * keeps the caller's handler and forwards every onChange to the j_2 target's g. Mode 1 uses a
 * handler on the constructing thread, also accepts self notifications, and on change requeries the
 * l2_2 target's cursor c when its flag b is set.
 */
package widgets;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import app.widget.l2_2;

import s1.j_2;

import y0.a_2;

public final class ObserverCallback extends ContentObserver {
    /**
     * Typed as Object because it holds a j_2 in mode 0 and an l2_2 in mode 1; onChange casts it
     * according to mode.
     */
    public final Object target;
    public final int mode;

    public ObserverCallback(j_2 listener, Handler handler) {
        super(handler);
        mode = 0;
        target = listener;
    }

    @Override
    public boolean deliverSelfNotifications() {
        switch (mode) {
            case 1:
                return true;
            default:
                return super.deliverSelfNotifications();
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        switch (mode) {
            case 0:
                ((j_2) target).g(selfChange);
                return;
            default:
                // Nothing happens unless b is set and c is non-null and still open; then the
                // boolean from Cursor.requery is stored in a.
                a_2 adapter = ((l2_2) target);
                if (adapter.b) {
                    Cursor cursor = adapter.c;
                    if (cursor != null && !cursor
                        .isClosed()) {
                        adapter.a = adapter.c.requery();
                        return;
                    }
                }
                return;
        }
    }

    public ObserverCallback(l2_2 adapter) {
        // new Handler() binds to the Looper of the thread running this constructor, so that thread
        // must have one.
        super(new Handler());
        mode = 1;
        target = adapter;
    }
}
