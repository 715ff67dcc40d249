/*
 * Ties a permission request to an activity through a weak reference and an entry in
 * ActivityGuard.permissionByActivity, so a later callback can tell whether it still belongs to the
 * current request of a live activity. checkAndRelease and release are one-shot: both drop the map
 * entry, dismiss any notice dialog and clear the reference, after which checks against this tool
 * fail.
 */
package app.share;

import android.app.Activity;
import android.util.Log;

import com.midatia.ezaudiocut_mt_android.ui.common.MessageDialog;

import java.lang.ref.WeakReference;

public final class PermissionTool {
    public boolean released;
    public final WeakReference activityRef;
    public MessageDialog noticeDialog;

    public PermissionTool(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public final void release() {
        Activity activity = (Activity) this.activityRef.get();
        this.released = true;
        untrack(activity);
        dismissNotice();
        this.activityRef.clear();
    }

    public final void dismissNotice() {
        MessageDialog messageDialog = this.noticeDialog;
        // The field is cleared before dismissing, so a repeated call finds nothing to dismiss.
        this.noticeDialog = null;
        if (messageDialog == null) {
            return;
        }
        try {
            if (messageDialog.isShowing()) {
                messageDialog.dismiss();
            }
        } catch (RuntimeException e) {
            Log.w("RMPermissionTool", "Ignore permission notice dismissal after window detached", e);
        }
    }

    public final boolean checkAndRelease() {
        Activity activity = (Activity) this.activityRef.get();
        // Computed before the cleanup; e.g. a second call sees a cleared reference, so isTrackedBy
        // gets null and the result is false.
        boolean active = isTrackedBy(activity) && ActivityGuard.isActive(activity);
        untrack(activity);
        dismissNotice();
        this.activityRef.clear();
        return active;
    }

    public final boolean isTrackedBy(Activity activity) {
        if (this.released || activity == null) {
            return false;
        }
        synchronized (ActivityGuard.lock) {
            // Identity comparison: once a newer tool is registered for the same activity, this one
            // counts as untracked, and untrack leaves the newer entry in place.
            if (ActivityGuard.permissionByActivity.get(activity) == this) {
                return true;
            }
            return false;
        }
    }

    public final void untrack(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (ActivityGuard.lock) {
            if (ActivityGuard.permissionByActivity.get(activity) == this) {
                ActivityGuard.permissionByActivity.remove(activity);
            }
        }
    }

    public final boolean showNotice(MessageDialog messageDialog) {
        Activity activity = (Activity) this.activityRef.get();
        // A tool that is no longer tracked, or whose activity is inactive, releases itself instead
        // of showing the dialog.
        if (!isTrackedBy(activity) || !ActivityGuard.isActive(activity)) {
            release();
            return false;
        }
        // Stored before show so a later dismissNotice can close it; a show that throws releases
        // the tool and reports false.
        this.noticeDialog = messageDialog;
        try {
            messageDialog.show();
            return true;
        } catch (RuntimeException e) {
            Log.w("RMPermissionTool", "Skip permission notice after Activity window detached", e);
            release();
            return false;
        }
    }
}
