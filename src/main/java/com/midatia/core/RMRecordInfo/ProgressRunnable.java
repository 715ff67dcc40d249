/*
 * Runs a progress update on the main thread in one of two modes, chosen by constructor. Mode 0
 * applies a ProcessState stage and fraction to the recovery callback's ProgressDialog2, and mode 1
 * moves the preview progress bar of a NoiseReductionWorkflowActivity. Both modes first check that
 * the update is still current and skip it if not.
 */
package com.midatia.core.RMRecordInfo;

import android.content.Context;
import android.media.AudioTrack;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecovery;
import com.midatia.newstudio_android_cn.R;

import app.projectopen.RecordingController;
import app.util.EnumOrdinals;
import app.util.PathUtils;

public final class ProgressRunnable implements Runnable {
    public final int mode;
    public final Object owner;
    public final Object target;
    public final int index;
    public final float progress;

    public ProgressRunnable(ProcessState state, RecordRecovery callback, int stage, float fraction) {
        this.mode = 0;
        this.owner = state;
        this.target = callback;
        this.index = stage;
        this.progress = fraction;
    }

    public ProgressRunnable(NoiseReductionWorkflowActivity activity, int index, AudioTrack track, float progress) {
        this.mode = 1;
        this.owner = activity;
        this.index = index;
        this.target = track;
        this.progress = progress;
    }

    @Override
    public final void run() {
        NoiseReductionWorkflowActivity activity;
        int index;
        AudioTrack track;
        float progress;
        ProcessState state;
        RecordRecovery callback;
        int stage;
        float fraction;
        switch (this.mode) {
            case 0:
                state = (ProcessState) owner;
                callback = (RecordRecovery) target;
                stage = this.index;
                fraction = this.progress;
                // Skip updates that were superseded before reaching the main thread.
                synchronized (state.lock) {
                    // The update runs only if the same callback is registered, the save is still
                    // running and stage and fraction are unchanged.
                    if (state.callback != callback
                            || !state.running
                            || state.stage != stage
                            || Float.compare(state.fraction, fraction) != 0) {
                        return;
                    }
                }
                if (callback.flag || !((RecordingController) callback.content).isActive(callback.mode)) {
                    return;
                }
                // The dialog is shown before it is read, since showProgressDialog fills
                // callback.attachment.
                Context context = callback.getActivity();
                if (context == null) {
                    return;
                }
                callback.showProgressDialog();
                ProgressDialog2 dialog = (ProgressDialog2) callback.attachment;
                if (dialog == null) {
                    return;
                }
                // Stage ordinal 2 shows gen_wav, 3 insert_audio and 4 saving_clip; any other
                // ordinal shows processing.
                int resource = EnumOrdinals.ordinal(stage);
                dialog.postDetail(context.getString(resource != 2 ? (resource == 3 ? R.string.insert_audio : (resource == 4 ? R.string.saving_clip : R.string.processing)) : R.string.gen_wav));
                ((ProgressDialog2) callback.attachment).updateProgress(progressPercent(stage, fraction));
                return;
            default:
                activity = (NoiseReductionWorkflowActivity) owner;
                index = this.index;
                track = (AudioTrack) target;
                progress = this.progress;
                // Only the preview still playing under the same token and track, and not being
                // seeked, may move the bar.
                if (activity.isAlive() && activity.previewToken == index && activity.previewTrack == track
                        && activity.isPreviewing && !activity.previewSeeking) {
                    // Scales progress from 0–1 onto the bar, so 0.5 with a max of 1000 sets 500.
                    activity.previewProgress.setProgress(Math.round(progress * activity.previewProgress.getMax()));
                    return;
                }
                return;
        }
    }

    /**
     * Maps a stage to a dialog percentage: ordinal 1 is 5, 2 runs from 10 to 85, 3 is 90 and 4 is
     * 95. Any other ordinal gives 0.
     */
    private static float progressPercent(int stage, float fraction) {
        float progress = Float.isNaN(fraction) ? 0.0f : Math.max(0.0f, Math.min(1.0f, fraction));
        int resource = EnumOrdinals.ordinal(stage);
        if (resource == 1) {
            return 5.0f;
        }
        if (resource == 2) {
            // A NaN fraction is treated as 0, and the value is clamped first, so a fraction of 0.4
            // gives 40.
            return progress * 75.0f + 10.0f;
        }
        if (resource == 3) {
            return 90.0f;
        }
        if (resource != 4) {
            return 0.0f;
        }
        return 95.0f;
    }
}
