/*
 * Relays progress and completion to the import activity, either from an audio-track extraction
 * (mode 0) or from a resample (any other mode). Each call first checks that the request id still
 * equals the matching counter, extractCounter or audioCounter, and that the activity is alive. If
 * so, completion goes to a finish runnable posted on activity.handler after 100 ms. If not, the
 * task is cancelled and the produced path is passed to deleteIfChanged with the input path. The
 * task field holds an AudioExtractTask in mode 0 and a ResampleTask otherwise.
 */
package app.audio.ui;

import android.os.Handler;

import com.midatia.core.AudioExtractTask;
import com.midatia.core.ExtractCallback;
import com.midatia.core.ResampleTask;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ImportExtractionCallback implements ExtractCallback {

    public final ImportAudioActivity activity;
    public final long requestId;
    public final AtomicBoolean cancelled;
    public final ProgressDialog2 dialog;
    public final Object task;
    /**
     * outputPath is the input file path (the copied video in mode 0). It is paired with every
     * produced path in deleteIfChanged. outputName is the base of the result title.
     */
    public final String outputPath;
    public final String outputName;
    public final int mode;

    public ImportExtractionCallback(ImportAudioActivity activity, long requestId, AtomicBoolean cancelled,
                         ProgressDialog2 dialog, Object task, String outputPath, String outputName, int mode) {
        this.mode = mode;
        this.requestId = requestId;
        this.cancelled = cancelled;
        this.dialog = dialog;
        this.task = task;
        this.outputPath = outputPath;
        this.outputName = outputName;
        this.activity = activity;
    }

    @Override
    public void onProgress(float fraction) {
        switch (mode) {
            case 0: {
                ImportAudioActivity activity = this.activity;
                // Progress is dropped when the request is stale, cancelled or the activity is
                // gone. Otherwise a fraction of 0.25 is shown as 25.
                if (requestId == activity.extractCounter && !cancelled.get() &&
                    activity.isAlive()) {
                    ProgressDialog2 progressDialog = this.dialog;
                    progressDialog.updateProgress(fraction * 100.0f);
                }
            }
            break;
            default: {
                ImportAudioActivity activity = this.activity;
                if (requestId == activity.audioCounter && !cancelled.get() && activity.isAlive()) {
                    ProgressDialog2 progressDialog = this.dialog;
                    progressDialog.updateProgress(fraction * 100.0f);
                }
            }
            break;
        }
    }

    public void onTrackExtracted(String trackPath, Boolean force_lossless) {
        AudioExtractTask extractTask = (AudioExtractTask) task;
        ImportAudioActivity activity = this.activity;
        long extractionRequestId = requestId;
        ProgressDialog2 progressDialog = dialog;
        // This method does not check the cancel flag itself; ImportFinishRunnable does that when
        // it runs.
        if (extractionRequestId == activity.extractCounter && activity.isAlive()) {
            Handler uiHandler = activity.handler;
            String videoPath = outputPath;
            String videoName = outputName;
            long finishRequestId = requestId;
            AtomicBoolean finishCanceled = cancelled;
            Runnable finishRunnable = new ImportFinishRunnable(this,
                finishRequestId, finishCanceled, extractTask, progressDialog,
                trackPath, videoPath, force_lossless, videoName);
            uiHandler.postDelayed(finishRunnable, 100L);
        } else {
            // A stale request or dead activity still cancels the extraction and passes the track
            // path to deleteIfChanged, so the abandoned output is not left unhandled.
            activity.cancelExtraction(requestId, extractTask,
                progressDialog, false);
            ImportAudioActivity.deleteIfChanged(
                activity, trackPath, outputPath);
        }
    }

    @Override
    public void onExtractionDone(Boolean force_lossless, Boolean update, String resamplePath) {
        ResampleTask resampleTask = (ResampleTask) task;
        ImportAudioActivity activity = this.activity;
        long resampleRequestId = requestId;
        ProgressDialog2 progressDialog = dialog;
        if (resampleRequestId == activity.audioCounter && activity.isAlive()) {
            // With force_lossless TRUE the bar jumps to 100 before the finish runnable runs.
            // Boolean.TRUE.equals treats null like false, so null skips this.
            if (Boolean.TRUE.equals(force_lossless)) {
                progressDialog.updateProgress(100.0f);
            }
            Handler uiHandler = activity.handler;
            String videoPath = outputPath;
            String videoName = outputName;
            long finishRequestId = requestId;
            AtomicBoolean finishCanceled = cancelled;
            Runnable finishRunnable = new ImportResampleRunnable(this,
                finishRequestId, finishCanceled, resampleTask, progressDialog,
                resamplePath, videoPath, force_lossless, videoName, update);
            uiHandler.postDelayed(finishRunnable, 100L);
        } else {
            activity.cancelResample(requestId, resampleTask,
                progressDialog, false, true);
            ImportAudioActivity.deleteIfChanged(
                activity, resamplePath, outputPath);
        }
    }
}
