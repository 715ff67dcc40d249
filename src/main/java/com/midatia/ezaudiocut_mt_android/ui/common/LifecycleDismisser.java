/*
 * Registered as an observer on the screen's lifecycle and also called directly by AudioSaveTask
 * once the save finishes. Whichever happens first closes the dialog.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Dialog;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Closes a dialog when its screen is destroyed, so no window outlives the activity; dismiss
 * closes it earlier when the work is done.
 */
public final class LifecycleDismisser implements LifecycleEventObserver {
    public final int mode;
    public final Dialog dialog;

    public LifecycleDismisser(int mode, Dialog dialog) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Removing itself first stops a destroyed lifecycle from holding this observer and its
            // dialog.
            source.getLifecycle().removeObserver(this);
            dismiss();
        }
    }

    public final void dismiss() {
        // A null dialog and an already closed one are both ignored, so dismiss may be called more
        // than once.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // The window is already gone.
            }
        }
    }
}
