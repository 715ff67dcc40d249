/*
 * Keeps the state of one share flow: the open choice sheet, the progress dialog, and a released
 * flag that makes the end happen only once. getActivity returns null as soon as the flow is
 * released or the Activity is gone, and callers use that to stop. release() dismisses whatever is
 * still showing. It then removes this session from RMAudioShareTools.sessionsByActivity under its
 * lock, but only if the map still points at this session.
 */
package app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import java.lang.ref.WeakReference;

/**
 * One share flow of one Activity: the choice sheet, then the progress dialog while the clips are
 * prepared, then the share intent. The Activity is held weakly; release ends the flow.
 */
public final class ShareSession {
    /**
     * Weak, so a flow still running after the screen closes does not keep the Activity alive.
     */
    public final WeakReference<Activity> activityRef;
    /** The choice sheet, while it is shown. */
    public Object sheet;
    public ProgressDialog2 progressDialog;
    public boolean released;

    public ShareSession(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /** The Activity, or null once it is gone, finishing or the session is released. */
    public Activity getActivity() {
        Activity activity = activityRef.get();
        if (released || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    public Context getContext() {
        return getActivity();
    }

    /** The preparation has ended: the progress dialog goes away. */
    public void complete() {
        // Repeat calls do nothing more, because the field is cleared and dismiss skips null.
        dismiss(progressDialog);
        progressDialog = null;
    }

    /** The choice sheet was closed; without preparation running the flow ends here. */
    public void close() {
        sheet = null;
        // While preparation runs, the worker's deliver step releases the session, so closing the
        // sheet must not end it early.
        if (progressDialog == null) {
            release();
        }
    }

    /** Ends the flow: closes what is still shown and forgets the Activity. */
    public void release() {
        // A second release, such as close() after a click listener already released, returns here.
        if (released) {
            return;
        }
        released = true;
        Object shownSheet = sheet;
        sheet = null;
        // sheet is an Object; only a Dialog is dismissed, and anything else is just dropped.
        if (shownSheet instanceof Dialog) {
            dismiss((Dialog) shownSheet);
        }
        complete();
        Activity activity = activityRef.get();
        synchronized (RMAudioShareTools.lock) {
            // A newer session may already be registered for the same Activity; comparing with this
            // keeps release from removing it.
            if (activity != null && RMAudioShareTools.sessionsByActivity.get(activity) == this) {
                RMAudioShareTools.sessionsByActivity.remove(activity);
            }
        }
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            // Checked with isShowing first, and any RuntimeException is still ignored, so release
            // always goes on to clear the map entry.
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // The window is already detached.
            }
        }
    }
}
