/*
 * Runs after a resample finishes and settles the import. The request must be current, the activity
 * alive, the flag clear and force_lossless TRUE. Then it picks the file name and title to return,
 * asks cancelResample to close out the task, and calls finishWithResult. A stale request, another
 * force_lossless value, a missing resampled path or a false cancelResample all end the import
 * without a result.
 */
package app.audio.ui;

import app.share.DialogUtils;
import com.midatia.core.ResampleTask;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.newstudio_android_cn.R;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ImportResampleRunnable implements Runnable {

    public final long requestId;
    public final AtomicBoolean cancelled;
    public final ResampleTask task;
    public final ProgressDialog2 dialog;
    public final String trackPath;
    public final String lockedPath;
    public final Boolean force_lossless;
    public final String videoName;
    public final Boolean update;
    public final ImportExtractionCallback callback;

    public ImportResampleRunnable(ImportExtractionCallback callback,
        long requestId, AtomicBoolean cancelled,
        ResampleTask task, ProgressDialog2 dialog,
        String trackPath, String lockedPath, Boolean force_lossless,
        String videoName, Boolean update) {
        this.requestId = requestId;
        this.cancelled = cancelled;
        this.task = task;
        this.dialog = dialog;
        this.trackPath = trackPath;
        this.lockedPath = lockedPath;
        this.force_lossless = force_lossless;
        this.videoName = videoName;
        this.update = update;
        this.callback = callback;
    }

    @Override
    public void run() {
        ImportAudioActivity activity = callback.activity;
        if (requestId == activity.audioCounter && activity.isAlive() && !cancelled.get()) {
            // Here any force_lossless other than TRUE, null included, ends the import with the
            // import-failed alert after cleanup.
            if (!Boolean.TRUE.equals(force_lossless)) {
                activity.cancelResample(requestId, task, dialog, false, true);
                ImportAudioActivity.deleteIfChanged(activity, trackPath, lockedPath);
                DialogUtils.showAlert(activity, activity.getString(R.string.import_audio_failed), null);
                return;
            }
            String copyName;
            String msg;
            // With update TRUE the resampled file is returned. Track "/proj/out.wav" and video
            // name "clip" give copy name "out.wav" and title "clip(Resample_wav)". Otherwise the
            // input file at lockedPath is returned under the plain video name.
            if (Boolean.TRUE.equals(update)) {
                if (trackPath == null) {
                    activity.cancelResample(requestId, task, dialog, false, true);
                    DialogUtils.showAlert(activity,
                            activity.getString(R.string.import_audio_failed), null);
                    return;
                }
                copyName = trackPath.substring(trackPath.lastIndexOf("/") + 1);
                msg = videoName + "(Resample_" + trackPath.substring(trackPath.lastIndexOf(".") + 1) + ")";
            } else {
                copyName = lockedPath.substring(lockedPath.lastIndexOf("/") + 1);
                msg = videoName;
            }
            // This call passes false as the last argument, unlike the other calls. When it reports
            // false, both the input file and the resampled path are cleaned up and no result is
            // sent.
            if (!activity.cancelResample(requestId, task, dialog, false, false)) {
                ImportAudioActivity.deleteImportFile(lockedPath);
                ImportAudioActivity.deleteIfChanged(activity, trackPath, lockedPath);
                return;
            }
            activity.finishWithResult(copyName, msg);
        } else {
            activity.cancelResample(requestId, task, dialog, false, true);
            ImportAudioActivity.deleteIfChanged(activity, trackPath, lockedPath);
        }
    }
}
