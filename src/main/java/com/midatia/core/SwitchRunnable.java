/*
 * Bundles a target, a kind code and a payload into a Runnable, so work such as a toast, which
 * needs a Looper thread, can be posted to the main thread.
 */
package com.midatia.core;

import android.content.Context;
import android.widget.Toast;

/** A small UI task run on the main thread; kind 14 shows payload (a text) as a short toast in target (a Context). */
public final class SwitchRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object payload;

    public SwitchRunnable(Object target, int kind, Object payload) {
        this.target = target;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Any other kind does nothing. String.valueOf turns a null payload into the text "null".
        if (kind == 14) {
            Toast.makeText((Context) target, String.valueOf(payload), Toast.LENGTH_SHORT).show();
        }
    }
}
