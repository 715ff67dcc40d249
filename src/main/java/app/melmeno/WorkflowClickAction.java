/*
 * Handles the noise-reduction workflow buttons, chosen by action. 0 opens range selection, 1
 * toggles capture after a microphone permission check, 2 clears the stored profile and 3 toggles a
 * preview of the profile. 4 runs profile-based reduction over the selection, and any other value
 * finishes the activity. Most actions stop a running preview first. Reduction loads the profile
 * from the project directory, shows a progress dialog and starts a BackgroundTask on a
 * ProfileNoiseReduction thread that writes an NRProfile_ FLAC file.
 */
package app.melmeno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMRecordInfo.BackgroundTask;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.newstudio_android_cn.R;

import app.ads.AdManager;
import app.audio.processing.ClipProcessDelegate;
import app.audio.processing.NoiseProfileStore;
import app.audio.ui.TaskDispatcher;
import app.bravinix.PlaybackTask;
import app.belvatec.TrackEventCallback;
import app.share.ActivityGuard;
import app.core.TypedHolder;
import app.util.PathUtils;
import androidx.core.content.ContextCompat;
import app.project.ActiveProject;
import dialogs.CancelHandler;

import java.util.UUID;

public final class WorkflowClickAction implements View.OnClickListener {

    public final int action;
    public final NoiseReductionWorkflowActivity activity;

    public WorkflowClickAction(NoiseReductionWorkflowActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NoiseReductionWorkflowActivity host;
        switch (action) {
            case 0:
                host = activity;
                // Range selection is ignored while capturing. The range_track extra from this
                // activity's own intent is forwarded, defaulting to 0.
                if (host.isCapturing) {
                    break;
                }
                host.stopPreview();
                Intent intent = new Intent(host, NoiseRangeSelectionActivity.class);
                intent.putExtra("range_track",
                        host.getIntent().getIntExtra("range_track", 0));
                // 7201 is the request code the selection result comes back with.
                host.startActivityForResult(intent, 7201);
                break;

            case 1:
                host = activity;
                if (!host.isCapturing) {
                    host.stopPreview();
                    // 0 is PackageManager.PERMISSION_GRANTED. Without the permission, the capture
                    // button is disabled and the request goes out with a TrackEventCallback built
                    // with 3.
                    if (ContextCompat.checkSelfPermission(host, "android.permission.RECORD_AUDIO") == 0) {
                        host.startCapture();
                    } else {
                        host.captureButton.setEnabled(false);
                        ActivityGuard.requestPermission(host,
                                new TrackEventCallback(host, 3));
                    }
                } else {
                    // A press while capturing stops the capture, passing true.
                    host.stopCapture(true);
                }
                break;

            case 2:
                host = activity;
                host.stopPreview();
                // Clears the stored profile for the project directory, then refreshes the
                // activity's profile state.
                NoiseProfileStore.clear(EZAudioCutMTAPP.instance.projectManager.getProjectDir());
                host.refreshProfileState();
                break;

            case 3:
                host = activity;
                // A press during a preview stops it. A new preview starts only when no preview
                // thread exists and a stored profile loads.
                if (host.isPreviewing) {
                    host.stopPreview();
                } else if (host.previewThread == null) {
                    byte[] profile = NoiseProfileStore.load(
                            EZAudioCutMTAPP.instance.projectManager.getProjectDir());
                    if (profile != null) {
                        // Incrementing previewToken gives the new worker its own token, distinct
                        // from every earlier preview's.
                        int token = ++host.previewToken;
                        host.previewCancelled = false;
                        host.isPreviewing = true;
                        host.previewButton.setSelected(true);
                        host.previewProgress.setProgress(0);
                        host.previewThread = new Thread(new SamplePreviewWorker(host, token, profile),
                                "NoiseSamplePreview");
                        host.previewThread.start();
                    }
                }
                break;

            case 4:
                host = activity;
                host.stopPreview();
                ClipProcessDelegate delegate = new ClipProcessDelegate(host,
                        new TaskDispatcher(11, host));
                Activity owner = delegate.getActivity();
                if (owner != null) {
                    final long playbackMax = ActiveProject.totalLength();
                    PlaybackTask task = new PlaybackTask(4, playbackMax);
                    // Processing goes ahead only when AdManager grants access for the project's
                    // total length; otherwise the click does nothing more.
                    if (AdManager.getInstance().checkAccess(owner, playbackMax)) {
                        Context context = delegate.getActivity();
                        if (context != null) {
                            String path = EZAudioCutMTAPP.instance.projectManager.getProjectDir();
                            byte[] profile = NoiseProfileStore.load(path);
                            // Without a stored profile, the nr_profile_first message is shown and
                            // nothing starts.
                            if (profile == null) {
                                delegate.showMessageSafely(
                                        context.getString(R.string.nr_profile_first_message));
                            } else {
                                RMPrj prj = ActiveProject.getProject();
                                if (prj != null) {
                                    RMRange range = prj.getSelRange();
                                    long duration = ActiveProject.getSelectionDuration();
                                    String outputDir = PathUtils.concat(path, "/");
                                    // The task keeps the selection duration as lengthSamples and
                                    // holds the loaded profile bytes.
                                    NoiseProfileTask dialogTask =
                                            new NoiseProfileTask(outputDir, duration, profile);
                                    String message = context.getString(R.string.nr_processing);
                                    CancelHandler cancelAction = new CancelHandler(2, dialogTask);
                                    LayoutInflater inflater =
                                            (LayoutInflater) context.getSystemService("layout_inflater");
                                    ProgressDialog2 progressDialog = new ProgressDialog2(context);
                                    progressDialog.addContentView(
                                            inflater.inflate(R.layout.dialog_progress_rm, null),
                                            new LinearLayout.LayoutParams(-1, -1));
                                    WindowManager.LayoutParams attributes =
                                            progressDialog.getWindow().getAttributes();
                                    // Narrows the dialog to 90% of its current window width; a
                                    // width of 1000 becomes 900.
                                    attributes.width = (int) (attributes.width * 0.9F);
                                    progressDialog.getWindow().setAttributes(attributes);
                                    if (message != null) {
                                        progressDialog.setTitleText(message);
                                    }
                                    progressDialog.dialogListener = cancelAction;
                                    progressDialog.setCanceledOnTouchOutside(false);
                                    // With outside touches and Back disabled, the dialog stays
                                    // open until code dismisses it.
                                    progressDialog.setCancelable(false);
                                    delegate.progressDialog = progressDialog;
                                    // If the stream fails to begin, only the progress dialog
                                    // reference is dropped and no worker is created.
                                    if (delegate.beginStreamProcess(prj, range.selBegin,
                                            new androidx.activity.d_2(24, dialogTask))) {
                                        TypedHolder progress =
                                                new TypedHolder(delegate, task, 26, false);
                                        // A selection of zero or negative length, or a profile
                                        // under 8192 bytes, clears the stream and shows the
                                        // nr_audio_too_long message instead of processing.
                                        if (duration <= 0
                                                || profile.length < 8192) {
                                            delegate.clearStream();
                                            delegate.progressDialog = null;
                                            delegate.showMessageSafely(
                                                    context.getString(R.string.nr_audio_too_long));
                                        } else {
                                            // The output file is NRProfile_ plus a random UUID
                                            // with a .flac extension, in the project directory.
                                            String outputName = "NRProfile_"
                                                    + UUID.randomUUID()
                                                    + ".flac";
                                            String outputPath = outputDir.concat(outputName);
                                            BackgroundTask worker =
                                                    new BackgroundTask(dialogTask, progress,
                                                            outputPath, outputName, 1);
                                            // The thread is stored in the task's volatile worker
                                            // field before start() is called.
                                            dialogTask.worker =
                                                    new Thread(worker, "ProfileNoiseReduction");
                                            dialogTask.worker.start();
                                            delegate.showProgressDialog();
                                        }
                                    } else {
                                        delegate.progressDialog = null;
                                    }
                                }
                            }
                        }
                    }
                }
                break;

            default:
                host = activity;
                // Any other action closes the workflow activity.
                host.finish();
                break;
        }
    }
}
