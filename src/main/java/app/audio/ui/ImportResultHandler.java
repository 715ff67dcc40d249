/*
 * Handles the result of a video copy on the main thread, reading "result", "path" and "name" from
 * the message bundle. When the copy is current and succeeded, it starts an audio-track extraction
 * on the copied video. That extraction gets a progress dialog, a cancel listener and an
 * ImportExtractionCallback. In every other case the temp video is deleted, and a failed copy on a
 * live activity also gets an alert. holder carries the extraction name in primary and the target
 * activity in secondary.
 */
package app.audio.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.loading.LoadingDialog;
import app.share.DialogUtils;
import app.ui.MultiActionHandler;
import com.midatia.core.AudioExtractTask;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ImportResultHandler implements Handler.Callback {

    public final ImportStarter starter;
    public final LoadingDialog ticket;
    public final long requestId;
    public final MultiActionHandler holder;

    public ImportResultHandler(ImportStarter starter, LoadingDialog ticket,
                               long requestId, MultiActionHandler holder) {
        this.ticket = ticket;
        this.requestId = requestId;
        this.holder = holder;
        this.starter = starter;
    }

    @Override
    public boolean handleMessage(Message msg) {
                    boolean result = msg.getData().getBoolean("result");
                    String videoPath = msg.getData().getString("path");
                    String videoName = msg.getData().getString("name");

                    ImportAudioActivity activity = starter.activity;
                    // The copy HUD is dismissed first, whatever the outcome.
                    activity.dismissCopyHud(ticket);
                    // videoCopyCounter must still equal the id captured when the copy began.
                    // Otherwise the result is stale and only the temp video is removed.
                    if (requestId == activity.videoCopyCounter && activity.isAlive()) {
                        ImportAudioActivity nextActivity = (ImportAudioActivity) holder.secondary;
                        if (result && nextActivity.isAlive()) {
                            String extractName = (String) holder.primary;
                            activity = nextActivity;
                            if (!activity.isAlive()) {
                                ImportAudioActivity.deleteTempVideoFile(videoPath);
                                return true;
                            }
                            Boolean force_lossless = SettingsStore.sInstance.getForceLossLess();
                            final AudioExtractTask extractTask = new AudioExtractTask(videoPath, extractName, force_lossless);
                            final AtomicBoolean extractionCanceled = new AtomicBoolean(false);
                            // Pre-incrementing extractCounter gives this extraction a fresh id.
                            // Callbacks from any earlier extraction then fail their id check and
                            // cancel instead of finishing.
                            final long extractionRequestId = ++activity.extractCounter;
                            String progressText = activity.getString(R.string.extracting_audio_track);
                            LayoutInflater inflater = (LayoutInflater)
                                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            ProgressDialog2 progressDialog = new ProgressDialog2(activity);
                            progressDialog.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null),
                                    new LinearLayout.LayoutParams(-1, -1));
                            WindowManager.LayoutParams attributes = progressDialog.getWindow().getAttributes();
                            attributes.width = (int) (attributes.width * 0.9F);
                            progressDialog.getWindow().setAttributes(attributes);
                            if (progressText != null) {
                                progressDialog.setTitleText(progressText);
                            }
                            // The dialog ignores outside touches and back presses, leaving its
                            // cancel listener as the user's way to stop the extraction.
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setCancelable(false);
                            progressDialog.dialogListener = new ImportCancelListener(activity, extractionCanceled,
                                    extractionRequestId, extractTask, progressDialog, 0);
                            // Task, dialog and temp path are stored on the activity before show
                            // and start. They are therefore already in place if either step fails
                            // and cancelExtraction runs.
                            activity.videoTask = extractTask;
                            activity.videoDialog = progressDialog;
                            activity.tempVideoPath = videoPath;
                            activity.deleteTempVideo = true;
                            try {
                                progressDialog.show();
                            } catch (WindowManager.BadTokenException e) {
                                Log.w("ImportAudio", "Skip video extraction dialog after Activity window was detached", e);
                                activity.cancelExtraction(extractionRequestId, extractTask, progressDialog, false);
                                return true;
                            }
                            boolean started;
                            // A RuntimeException from start is handled like start returning false:
                            // the extraction is cancelled and, if the activity is alive, the
                            // import-failed alert is shown.
                            try {
                                started = extractTask.start(new ImportExtractionCallback(activity,
                                        extractionRequestId, extractionCanceled, progressDialog,
                                        extractTask, videoPath, videoName, 0));
                            } catch (RuntimeException e) {
                                Log.e("ImportAudio", "Unable to start video audio extraction", e);
                                started = false;
                            }
                            if (!started) {
                                activity.cancelExtraction(extractionRequestId, extractTask, progressDialog, false);
                                if (activity.isAlive()) {
                                    DialogUtils.showAlert(activity, activity.getString(R.string.import_audio_failed), null);
                                }
                            }
                        } else {
                            // This runs when the copy failed or the target activity is gone. The
                            // alert appears only for a failed copy on a live activity.
                            ImportAudioActivity.deleteTempVideoFile(videoPath);
                            if (!result && nextActivity.isAlive()) {
                                DialogUtils.showAlert(nextActivity, nextActivity.getString(R.string.import_audio_failed), null);
                            }
                        }
                    } else {
                        ImportAudioActivity.deleteTempVideoFile(videoPath);
                    }
        // Returning true marks every message as handled, so the Handler's own handleMessage never
        // runs.
        return true;
    }
}
