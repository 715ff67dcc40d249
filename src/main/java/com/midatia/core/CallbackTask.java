/*
 * Is posted to a thread to run there. When run, it unwraps a ContentHolder to its target if
 * needed, and hands the typeface over only if the result is a FontCallback; otherwise it does
 * nothing.
 */
package com.midatia.core;

import android.graphics.Typeface;

import app.compat.ContentHolder;
import app.fontrequest.FontCallback;

/** Hands a loaded typeface to a font callback (directly, or the one a ContentHolder holds), on the thread it is posted to. */
public final class CallbackTask implements Runnable {
    public final Object callback;
    public final Typeface typeface;
    public final int kind;

    public CallbackTask(Object callback, Typeface typeface, int kind, boolean flag) {
        this.callback = callback;
        this.typeface = typeface;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A ContentHolder is replaced by the object it holds; anything else is used as it is.
        Object cb = callback instanceof ContentHolder ? ((ContentHolder) callback).target : callback;
        if (cb instanceof FontCallback) {
            ((FontCallback) cb).deliver(typeface);
        }
    }
}
