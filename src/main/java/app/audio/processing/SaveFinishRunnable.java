/*
 * Closes the separation save's progress dialog on the UI side once SeparateSaveTask finishes, and
 * shows a save failure text when saving was requested, was not cancelled and did not fully
 * succeed.
 */
package app.audio.processing;

import android.content.Context;

import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.newstudio_android_cn.R;

import java.util.concurrent.atomic.AtomicBoolean;

final class SaveFinishRunnable implements Runnable {
    private final SeparateSaveTask task;
    private final ProgressDialog2 dialog;
    private final boolean reportFailure;
    private final AtomicBoolean cancelled;
    private final boolean bothSaved;

    SaveFinishRunnable(SeparateSaveTask task, ProgressDialog2 dialog, boolean reportFailure, AtomicBoolean cancelled, boolean bothSaved) {
        this.task = task;
        this.dialog = dialog;
        this.reportFailure = reportFailure;
        this.cancelled = cancelled;
        this.bothSaved = bothSaved;
    }

    @Override
    public void run() {
        ClipProcessDelegate controller = this.task.controller;
        Context context = controller.getActivity();
        if (context != null) {
            ProgressDialog2 currentDialog = this.dialog;
            ClipProcessDelegate.dismissDialog(currentDialog);
            // The field is cleared only if it still holds this dialog, so a newer dialog set in
            // the meantime stays registered.
            if (controller.progressDialog == currentDialog) {
                controller.progressDialog = null;
            }
            // Only the atomic flag is checked here, not the controller's cancelled field.
            if (this.reportFailure && !this.cancelled.get() && !this.bothSaved) {
                controller.showMessageSafely(context.getString(R.string.save_to_list_failed));
            }
        }
    }
}
