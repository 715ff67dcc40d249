/*
 * Runs after an extraction finishes and settles its outcome. It checks that the request is
 * current, the activity alive and the cancel flag clear. If so, it asks cancelExtraction to close
 * out the task, then either returns the extracted track through finishWithResult or reports a
 * cancelled import. Any other state cancels the task and passes the track path to deleteIfChanged.
 */
package app.audio.ui;

import app.share.DialogUtils;
import com.midatia.core.AudioExtractTask;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.newstudio_android_cn.R;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ImportFinishRunnable implements Runnable {

    public final long requestId;
    public final AtomicBoolean extractionCanceled;
    public final AudioExtractTask extractTask;
    public final ProgressDialog2 progressDialog;
    public final String trackPath;
    public final String lockedPath;
    public final Boolean force_lossless;
    public final String videoName;
    public final ImportExtractionCallback callback;

    public ImportFinishRunnable(ImportExtractionCallback callback, long requestId, AtomicBoolean extractionCanceled,
                                AudioExtractTask extractTask, ProgressDialog2 progressDialog,
                                String trackPath, String lockedPath, Boolean force_lossless, String videoName) {
        this.requestId = requestId;
        this.extractionCanceled = extractionCanceled;
        this.extractTask = extractTask;
        this.progressDialog = progressDialog;
        this.trackPath = trackPath;
        this.lockedPath = lockedPath;
        this.force_lossless = force_lossless;
        this.videoName = videoName;
        this.callback = callback;
    }

    @Override
    public void run() {
        ImportAudioActivity activity = callback.activity;
        if (requestId == activity.extractCounter && activity.isAlive() && !extractionCanceled.get()) {
            // cancelExtraction's boolean result decides whether to continue. When it reports
            // false, the track goes to deleteIfChanged and no result is delivered.
            if (!activity.cancelExtraction(requestId, extractTask, progressDialog, false)) {
                ImportAudioActivity.deleteIfChanged(activity, trackPath, lockedPath);
                return;
            }
            // Only a TRUE force_lossless with a non-null track delivers a result. Track
            // "/proj/abc.wav" with video name "clip" gives copy name "abc.wav" and title
            // "clip_Au". Otherwise the track goes to deleteIfChanged and the cancel-import alert
            // is shown.
            if (Boolean.TRUE.equals(force_lossless) && trackPath != null) {
                String copyName = trackPath.substring(trackPath.lastIndexOf("/") + 1);
                activity.finishWithResult(copyName, videoName + "_Au");
            } else {
                ImportAudioActivity.deleteIfChanged(activity, trackPath, lockedPath);
                DialogUtils.showAlert(activity, activity.getString(R.string.cancel_import), null);
            }
        } else {
            activity.cancelExtraction(requestId, extractTask, progressDialog, false);
            ImportAudioActivity.deleteIfChanged(activity, trackPath, lockedPath);
        }
    }
}
