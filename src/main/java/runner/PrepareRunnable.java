/*
 * Checks the coordinator's cancel flag, runs two project save steps in order and clears the
 * preparing flag. It always posts a RecordStartTask carrying the outcome to the coordinator's main
 * handler.
 */
package runner;

import android.util.Log;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.AutoSaveCoordinator;
import com.midatia.core.RMRecordInfo.RecordStartTask;

import request.StartRecordRequest;

/**
 * Runs on the autosave thread before a take: the project's autosave is prepared for recording and
 * its current version written, so the take starts from a saved state, and the start itself (RecordStartTask kind 1) is posted to the main thread
 * with the outcome. kind is 3 for this pre-record save.
 */
public final class PrepareRunnable implements Runnable {
    public final AutoSaveCoordinator saver;
    public final RMPrj project;
    public final StartRecordRequest request;
    public final int kind;

    public PrepareRunnable(AutoSaveCoordinator saver, RMPrj project, StartRecordRequest request, int kind) {
        this.saver = saver;
        this.project = project;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Starts false, so a cancellation, a failed step or a caught exception all report that the
        // save did not happen.
        boolean synced = false;
        try {
            // Short-circuit order: nothing is saved when cancelled, and the version is saved only
            // if preparation returned true.
            synced = !saver.cancelled.get() && project.prepareAutoSaveForRecord() && project.saveCurrentAutoSaveVersion();
        } catch (RuntimeException e) {
            Log.e("RMRecordSave", "录音开始前 autosave 同步失败", e);
        } finally {
            // Placed in finally, so the flag is reset even when a step throws.
            saver.preparing.set(false);
        }
        // Posted outside the try, so the start task runs whether or not the save succeeded.
        saver.mainHandler.post(new RecordStartTask(request, synced, 1));
    }
}
