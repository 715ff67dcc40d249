/*
 * Which constructor ran decides which fields are set, and the rest stay null, 0 or false; the
 * methods rely on the caller using the matching role. Progress reporting acts only when d holds a
 * processing delegate, and the separation result is handed off to a new thread. The pooling
 * methods share one deque capped at 10, and toString prints a where-clause form when the fields
 * look like that role.
 */
package androidx.lifecycle;

import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import java.util.ArrayDeque;
import java.util.function.Supplier;

import app.audio.processing.ClipProcessDelegate;

/**
 * A small holder used in several roles; which fields mean what depends on the constructor:
 * <ul>
 * <li>(delegate, b, c, kind, flag): a processing job of ClipProcessDelegate. Kind 24 is the centre
 * cut dialog's owner (b the dialog, c the task); kind 25 reports the AI separation (b a one-element
 * parallel-mode flag, c the progress message) and takes progress through a(float).</li>
 * <li>(a, b, c, d): a project copy request (project tag, source name, copy name, new title).</li>
 * <li>(column, field, value): one clause of a where-clause builder.</li>
 * <li>(factory, store, helper, kind): the event-upload scheduler; nothing is scheduled here.</li>
 * </ul>
 * n() and i() hand out and take back pooled objects made by the Supplier in e.
 */
public final class i_2 {
    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public int kind;
    public boolean flag;
    private final ArrayDeque<Object> pool = new ArrayDeque<>();

    public i_2(Object delegate, Object b, Object c, int kind, boolean flag) {
        this.d = delegate;
        this.b = b;
        this.c = c;
        this.kind = kind;
        this.flag = flag;
    }

    public i_2(Object a, Object b, Object c, Object d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public i_2(Object column, Object field, Object value) {
        this.a = column;
        this.b = field;
        this.c = value;
    }

    public i_2(Object factory, Object store, Object helper, int kind) {
        this.a = factory;
        this.b = store;
        this.c = helper;
        this.kind = kind;
    }

    /** Separation progress (0..1) for the progress dialog of the delegate in d. */
    public void a(float progress) {
        // In every other role d is not a ClipProcessDelegate, so the call does nothing.
        if (!(this.d instanceof ClipProcessDelegate)) return;
        ClipProcessDelegate delegate = (ClipProcessDelegate) this.d;
        ProgressDialog2 dialog = delegate.progressDialog;
        // Updates stop once the delegate has no activity or no dialog.
        if (delegate.getActivity() != null && dialog != null) {
            // Scales 0..1 to a percentage, for example 0.42 becomes 42.0.
            dialog.updateProgress(progress * 100.0f);
        }
    }

    /**
     * End of the AI separation (kind 25): the result is read and handed to the results screen by
     * BackgroundTask on a worker thread. paths are the merged stems, gains the per-stem files.
     */
    public void b(Boolean success, String[] paths, String[] gains) {
        // Starts a new named thread on each call, so the calling thread is never blocked by the
        // result handling; this instance and the kind 2 go to BackgroundTask.
        new Thread(new com.midatia.core.RMRecordInfo.BackgroundTask(this, success, paths, gains, 2),
                "spleeter-result").start();
    }

    /** Schedules an event upload; this build sends nothing, so nothing is scheduled. */
    public void K(Object context, int attempt, boolean force) {
    }

    /** Takes an object from the pool, making one with the Supplier in e when it is empty. */
    public synchronized Object n() {
        // poll on an empty deque gives null, which then leads to making a new object.
        Object item = pool.poll();
        // Without a Supplier in e, an empty pool returns null.
        if (item == null && this.e instanceof Supplier) {
            item = ((Supplier<?>) this.e).get();
        }
        return item;
    }

    /** Gives an object back to the pool. */
    public synchronized void i(Object item) {
        // Nulls and anything past 10 pooled objects are dropped; push and poll both work at the
        // head, so the most recently returned object is handed out first.
        if (item != null && pool.size() < 10) {
            pool.push(item);
        }
    }

    @Override
    public String toString() {
        // Example: column "name" with value 5 prints "name = 5", and field b is not shown. Any
        // instance with d and e null, kind 0 and a set prints this form.
        if (this.d == null && this.e == null && this.kind == 0 && this.a != null) {
            return this.a + " = " + this.c;
        }
        return super.toString();
    }
}
