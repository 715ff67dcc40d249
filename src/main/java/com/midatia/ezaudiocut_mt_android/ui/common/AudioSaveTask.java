/*
 * Bridges a blocking save and the screen that waits for it. The save's boolean result, or false if
 * the save throws, is carried to the UI thread, where the dialog is closed before either callback
 * runs.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import app.spleeter.SaveTracksTask;

/**
 * Runs a library save on a worker thread, then on the UI thread closes the progress dialog and
 * runs onSaved or, on failure, onFailed.
 */
public final class AudioSaveTask implements Runnable {
    public final SaveTracksTask task;
    public final Activity activity;
    public final Runnable onSaved;
    public final Runnable onFailed;
    public final Lifecycle lifecycle;
    public final LifecycleDismisser dismisser;
    public final ProgressDialog2 progressDialog;

    public AudioSaveTask(SaveTracksTask task, Activity activity, Runnable onSaved, Runnable onFailed,
                         Lifecycle lifecycle, LifecycleDismisser dismisser, ProgressDialog2 progressDialog) {
        this.task = task;
        this.activity = activity;
        this.onSaved = onSaved;
        this.onFailed = onFailed;
        this.lifecycle = lifecycle;
        this.dismisser = dismisser;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        // A RuntimeException from the save counts as a failure, so onFailed still runs and the
        // dialog does not stay open.
        boolean saved;
        try {
            saved = task.run();
        } catch (RuntimeException e) {
            saved = false;
        }
        // A final copy is needed because the lambda below can only capture effectively final
        // locals.
        final boolean ok = saved;
        activity.runOnUiThread(() -> {
            // lifecycle may be null, but dismisser may not. Removing the observer first means a
            // later ON_DESTROY does not reach it again.
            if (lifecycle != null) {
                lifecycle.removeObserver(dismisser);
            }
            dismisser.dismiss();
            // Once the activity is destroyed, neither callback runs, since both would act on a
            // screen that no longer exists. The dialog is still closed above.
            if (activity.isDestroyed()) {
                return;
            }
            if (ok) {
                onSaved.run();
            } else {
                onFailed.run();
            }
        });
    }
}
