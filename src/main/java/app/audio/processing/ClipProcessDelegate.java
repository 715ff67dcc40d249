/*
 * Runs clip jobs on behalf of one Activity: FLAC export of the selection, audio reversal, phase
 * reversal and vocal separation. It also shows the dialogs that start noise reduction, loudness
 * normalization, mute removal, center cut and left/right separation. Each delegate adds a weak
 * reference to itself to the shared delegates list, so cancelForDestroyedActivity can find it and
 * tear down its work when that Activity dies. A stream job builds a ProgressDialog2 into
 * progressDialog, claims the project's stream manager with beginStreamProcess, starts its worker
 * and only then calls showProgressDialog; a failure after the claim calls clearStream and drops
 * the dialog. getActivity is the gate the entry points check, and showMessageSafely and
 * postToActivity move work onto the main thread.
 */
package app.audio.processing;

import app.audio.AudioConfig;
import app.audio.AudioFormat;
import app.audio.AudioQuality;
import app.audio.OperationType;
import app.audio.task.ExportProgress;
import app.audio.ui.MultiClickListener;
import app.bravinix.PlaybackTask;
import app.melmeno.CenterCutDialog;
import app.melmeno.MuteRemoveDialog;
import app.melmeno.NoiseSettingsDialog;
import app.melmeno.ResampleExporter;
import app.melmeno.TaskState;
import app.melmeno.UiMessageHandler;
import app.events.ClickDispatcher;
import app.tasks.TaskRunnable;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.midatia.core.DispatchRunnable;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListTool;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.DismissClickListener;
import com.midatia.ezaudiocut_mt_android.ui.common.MessageDialog;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.newstudio_android_cn.R;

import app.util.ActivityUtils;
import app.project.ActiveProject;
import app.ads.AdManager;
import app.files.FileNameUtils;
import app.dialogs.ConfirmListener;
import app.logging.ErrorLogger;
import separation.Spleeter;
import app.util.PathUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

public final class ClipProcessDelegate {
    /**
     * Shared by all delegates and holds WeakReference entries, so this list does not keep a
     * delegate alive. Because it is a CopyOnWriteArrayList, cancelForDestroyedActivity can remove
     * cleared entries while it iterates without a ConcurrentModificationException.
     */
    public static final CopyOnWriteArrayList delegates = new CopyOnWriteArrayList();
    /**
     * Volatile, so the null that teardown writes is seen by other threads that call getActivity.
     */
    public volatile Activity activity;
    public TaskCompletionListener listener;
    /**
     * Only ever set to true, by teardown. From then on getActivity returns null and readStreamData
     * returns -1, which stops both new UI work and further stream reads.
     */
    public volatile boolean cancelled;
    /**
     * Stops the current job. beginStreamProcess or separateVocals sets it, clearStream clears it,
     * and teardown nulls it before running it.
     */
    public volatile Runnable cancelAction;
    public volatile RMPrj project;
    public volatile RMStreamManager streamManager;
    public volatile Thread processThread;
    /**
     * Weak reference to the SeparationSession of the last separateVocals run, so teardown can
     * cancel that session without holding on to it.
     */
    public WeakReference dialogRef;
    public ProgressDialog2 progressDialog;
    /**
     * Bound to the main looper, so messages from sendOperateMessage and runnables from
     * showMessageSafely reach UiMessageHandler on the UI thread. Teardown clears this queue.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new UiMessageHandler(1, this));

    // Stops every running process that belongs to the destroyed Activity and drops stale delegates.
    public static void cancelForDestroyedActivity(BaseActivity destroyedActivity) {
        // The iterator walks a snapshot of the list, so removing a cleared reference inside the
        // loop neither throws nor skips entries.
        for (Iterator iterator = delegates.iterator(); iterator.hasNext();) {
            java.lang.ref.Reference delegateRef = (java.lang.ref.Reference) iterator.next();
            ClipProcessDelegate delegate = (ClipProcessDelegate) delegateRef.get();
            if (delegate == null) {
                // The delegate has been garbage-collected, so its stale entry is dropped.
                delegates.remove(delegateRef);
            } else if (delegate.activity != destroyedActivity) {
                // Delegates that belong to other Activities keep running.
                continue;
            } else {
                if (delegate.activity == destroyedActivity) {
                    Log.i("ClipProcessDelegate", "Cancel processing because Activity was destroyed: "
                            + destroyedActivity.getClass().getSimpleName());
                    Runnable localRunnable = delegate.cancelAction;
                    // The field is nulled before the action runs, so a second teardown pass for
                    // the same delegate cannot run the action again.
                    delegate.cancelAction = null;
                    if (localRunnable != null) {
                        // A failing cancel action is only logged, so the remaining teardown steps
                        // still run.
                        try {
                            localRunnable.run();
                        } catch (Throwable error) {
                            Log.w("ClipProcessDelegate", "Unable to cancel clip process", error);
                        }
                    }
                    // From here on, getActivity returns null and readStreamData returns -1 for
                    // every caller that checks them.
                    delegate.cancelled = true;
                    Thread localThread = delegate.processThread;
                    delegate.processThread = null;
                    // Interrupting the thread wakes a worker that is blocked in a wait or sleep,
                    // so it can notice the cancellation.
                    if (localThread != null) {
                        localThread.interrupt();
                    }
                    java.lang.ref.Reference localDialogRef = delegate.dialogRef;
                    // The session may already have been collected, in which case the weak
                    // reference yields null and the cancel is skipped.
                    SeparationSession separationSession = localDialogRef == null ? null : (SeparationSession) localDialogRef.get();
                    if (separationSession != null) {
                        separationSession.cancel();
                    }
                    RMStreamManager localStreamManager = delegate.streamManager;
                    if (localStreamManager != null) {
                        // Releasing the manager also makes a readStreamData call that is running
                        // right now return -1, because that method checks isReleased again after
                        // reading.
                        localStreamManager.release();
                    }
                    // A null token removes every pending message and callback, so queued UI work
                    // never runs against the dead Activity.
                    delegate.handler.removeCallbacksAndMessages(null);
                    dismissDialog(delegate.progressDialog);
                    delegate.progressDialog = null;
                    delegate.listener = null;
                    // Dropping the listener and the Activity lets the Activity be collected, even
                    // though the delegate itself stays in the list until it is collected.
                    delegate.activity = null;
                }
            }
        }
    }

    /**
     * The weak entry stays in the list until this delegate is collected and a later teardown pass
     * prunes it.
     */
    public ClipProcessDelegate(Activity activity, TaskCompletionListener completionListener) {
        this.activity = activity;
        this.listener = completionListener;
        delegates.add(new WeakReference(this));
    }

    /**
     * Reads the volatile field once, so every check and the returned value refer to the same
     * Activity. The result is null once the delegate is cancelled or the Activity is finishing or
     * destroyed.
     */
    public final Activity getActivity() {
        Activity currentActivity = activity;
        if (!cancelled && currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
            return currentActivity;
        }
        return null;
    }

    /**
     * Claims the project's stream manager and positions it at startTime for a job. It returns
     * false without touching state when the Activity is gone or the manager is null or released.
     * If ActiveProject.startStream fails, cancelAction and streamManager are rolled back, but
     * project keeps the new value. Callers drop their progress dialog on false.
     */
    public final boolean beginStreamProcess(RMPrj prj, long startTime, Runnable action) {
        if (getActivity() != null) {
            RMStreamManager manager = prj.getStreamManager();
            if (manager != null && !manager.isReleased()) {
                project = prj;
                streamManager = manager;
                cancelAction = action;
                if (!ActiveProject.startStream(manager, startTime)) {
                    cancelAction = null;
                    streamManager = null;
                    return false;
                } else {
                    // A process works on the clips as they are; the play speed is for playing and exporting.
                    manager.setAtPlaySpeed(false);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Releases the claimed manager and forgets the cancel action, thread and manager, leaving
     * project as it is. Jobs call this when a start fails after the stream was claimed.
     */
    public final void clearStream() {
        RMStreamManager manager = streamManager;
        if (manager != null) {
            manager.release();
        }
        cancelAction = null;
        processThread = null;
        streamManager = null;
    }

    // Reads whole 4-byte frames; returns -1 once the stream is cancelled or released.
    public final int readStreamData(byte[] buffer, int byteLimit) {
        int readBytes;
        RMStreamManager manager = streamManager;
        if (cancelled || manager == null || manager.isReleased()) {
            return -1;
        }
        // readFrames takes a frame count, so the byte limit is divided by 4 and rounded down. For
        // example, a limit of 4099 reads at most 1024 frames, which is 4096 bytes.
        int frameCount = manager.readFrames(0, buffer, byteLimit / 4);
        // Checked again because teardown can cancel the delegate or release the manager while
        // readFrames runs. In that case the data just read is discarded and -1 is returned.
        if (!cancelled && !manager.isReleased()) {
            readBytes = frameCount * 4;
        } else {
            readBytes = -1;
        }
        return readBytes;
    }

    public static void postToActivity(ClipProcessDelegate delegate, Runnable action) {
        // Nothing is posted once the Activity is unusable, so the action is silently dropped.
        Activity currentActivity = delegate.getActivity();
        if (currentActivity != null) {
            currentActivity.runOnUiThread(new androidx.fragment.app.j_2(delegate, currentActivity, action, 9));
        }
    }

    /**
     * Shows the dialog only while the Activity is live. If the window token is already gone, show
     * throws BadTokenException; the job is then cancelled through cancelAction and the dialog is
     * dismissed. The same cancellation happens when the Activity or the dialog is missing, so a
     * started job never runs without its dialog.
     */
    public final void showProgressDialog() {
        ProgressDialog2 dialog = progressDialog;
        if (getActivity() != null && dialog != null) {
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException error) {
                Log.w("ClipProcessDelegate", "Skip progress dialog after Activity teardown", error);
                Runnable action = cancelAction;
                if (action != null) {
                    action.run();
                }

                dialog.dismiss();
            }

        } else {
            Runnable action = cancelAction;
            if (action != null) {
                action.run();
            }
        }
    }

    /**
     * Teardown also calls this, so a null dialog is skipped instead of dereferenced.
     */
    public static void dismissDialog(ProgressDialog2 dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    public final void showMessageSafely(String message) {
        if (getActivity() == null) {
            return;
        }
        // Off the main thread the runnable is posted to handler with a 1 ms delay, so teardown's
        // removeCallbacksAndMessages can still discard it. On the main thread it runs at once.
        TaskRunnable runnable = new TaskRunnable(this, 21, message);
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            this.handler.postDelayed(runnable, 1L);
        } else {
            runnable.run();
        }
    }

    /**
     * Packs the file name, operation name and scene type into a Bundle and sends it with what 100
     * to handler. UiMessageHandler receives it on the main thread, whichever thread calls this.
     */
    public static void sendOperateMessage(ClipProcessDelegate clipProcessDelegate, String fileName, String operateName, int sceneType) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("operateName", operateName);
        bundle.putString("fileName", fileName);
        bundle.putInt("sceneType", sceneType);
        msg.what = 100;
        msg.setData(bundle);
        clipProcessDelegate.handler.sendMessage(msg);
    }

    public final void exportAudio() {
        // Exports the selection as high-quality FLAC. If the stream claim fails, only the dialog
        // is dropped; if the export then fails to start, clearStream also releases the claimed
        // stream.
        Context context = getActivity();
        if (context == null) {
            return;
        } else {
            // The trailing slash lets the exporter append a file name to the project directory.
            String outputDir = PathUtils.concat(EZAudioCutMTAPP.instance.projectManager.getProjectDir(), "/");
            RMPrj prj = ActiveProject.getProject();
            if (prj == null) {
                return;
            } else {
                RMRange range = prj.getSelRange();
                // The selection length comes from ActiveProject.getSelectionDuration and is handed
                // to the exporter together with the encoder settings.
                long total = ActiveProject.getSelectionDuration();
                AudioFormat format = AudioFormat.FLAC;
                AudioConfig encoder = AudioConfig.configFor(AudioQuality.High, format, 2);
                ResampleExporter exporter = new ResampleExporter(encoder, format, outputDir, true, total);
                String title = context.getString(R.string.exporting_audio_file);
                ProgressDialogClickListener clickListener = new ProgressDialogClickListener(this, exporter, 5);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
                ProgressDialog2 dialog = new ProgressDialog2(context);
                dialog.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null),
                        new LinearLayout.LayoutParams(-1, -1));
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                // The cast truncates after scaling, so a window width of 1000 becomes 900.
                attributes.width = (int) (attributes.width * 0.9F);
                dialog.getWindow().setAttributes(attributes);
                if (title != null) {
                    dialog.setTitleText(title);
                }
                dialog.dialogListener = clickListener;
                dialog.setCanceledOnTouchOutside(false);
                // Neither a tap outside nor the back key closes the dialog, so only its
                // dialogListener can end the job.
                dialog.setCancelable(false);
                progressDialog = dialog;
                // The cancel action is bound to this exporter, so teardown or a failed
                // showProgressDialog stops this export.
                if (!beginStreamProcess(prj, range.selBegin, new androidx.activity.d_2(25, exporter))) {
                    progressDialog = null;
                    return;
                } else {
                    // The dialog is shown only after the export has started; if it does not start,
                    // the claimed stream is released instead.
                    if (exporter.startExport(new TaskProgressCallback(this, 5))) {
                        showProgressDialog();
                    } else {
                        clearStream();
                        progressDialog = null;
                    }

                }
            }
        }
    }

    public final void showNoiseReductionDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        long currentTime = ActiveProject.getCurrentTime();
        TimeHolder timeHolder = new TimeHolder(currentTime);
        // Nothing is shown if AdManager refuses access at the current playback time.
        if (!AdManager.getInstance().checkAccess(activity, currentTime)) {
            return;
        }
        // Checked again after the access check; if the Activity became unusable in the meantime,
        // no warning is shown.
        Context context = getActivity();
        if (context == null) {
            return;
        } else {
            String title = context.getString(R.string.nr_warning);
            String message = context.getString(R.string.nr_warning_message);
            // Only the positive button continues, through a ProgressDialogClickListener that holds
            // the current time in a TimeHolder.
            new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(context.getString(R.string.continue_nr), new ProgressDialogClickListener(this, timeHolder, 0)).setNegativeButton(context.getString(R.string.cancel), new DismissClickListener(12)).create().show();
        }
    }

    public final void openNoiseReductionActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            // A current project is required; without one, nothing starts.
            if (ActiveProject.getProject() != null) {
                Intent intent = new Intent(activity, NoiseReductionWorkflowActivity.class);
                Intent sourceIntent = activity.getIntent();
                // Passes the launching Intent's nEditTrack extra on as range_track, clamped to at
                // least 0. A missing Intent or extra gives 0, and -3 also becomes 0.
                intent.putExtra("range_track", Math.max(0, sourceIntent == null ? 0 : sourceIntent.getIntExtra("nEditTrack", 0)));
                activity.startActivityForResult(intent, 7200);
            }
        }
    }

    public final void showLoudnessNormalizeDialog() {
        String[] abis;
        Context context = getActivity();
        if (context == null) {
            return;
        }
        abis = Build.SUPPORTED_ABIS;
        // An empty ABI list skips the loop and goes straight to the not-supported message.
        if (abis.length != 0) {
            String[] arr = abis;
            int cnt = abis.length;
            for (int i = 0; i < cnt; ++i) {
                String needle = arr[i];
                // The first ABI name containing "64" opens the dialog and returns. The message
                // below appears only when no ABI matched.
                if (needle.contains("64")) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
                    NoiseSettingsDialog dialog = new NoiseSettingsDialog(context, R.style.FilterGainDialog);
                    // Each index selects its default from the array set next to it: lufsIndex 7
                    // gives -13.0, peakIndex 2 gives -2.0 and rangeIndex 6 gives 7.0.
                    dialog.lufsIndex = 7;
                    dialog.lufsValues = new double[]{-6.0, -7.0, -8.0, -9.0, -10.0, -11.0, -12.0, -13.0, -14.0, -15.0,
                            -16.0, -17.0, -18.0, -19.0, -20.0, -21.0, -22.0, -23.0, -24.0};
                    dialog.peakIndex = 2;
                    dialog.peakValues = new double[]{0.0, -1.0, -2.0, -3.0, -4.0, -5.0, -6.0, -7.0, -8.0, -9.0};
                    dialog.rangeIndex = 6;
                    dialog.rangeValues = new double[]{1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0, 9.0, 10.0, 11.0, 12.0,
                            13.0, 14.0, 15.0, 16.0, 17.0, 18.0, 19.0, 20.0};
                    dialog.addContentView(inflater.inflate(R.layout.dialog_lound_normalize, null),
                            new LinearLayout.LayoutParams(-1, -1));
                    dialog.setCanceledOnTouchOutside(false);
                    // Both buttons can be null, in which case no listener is attached to them.
                    MultiClickListener confirmListener = new MultiClickListener(this, 8, dialog);
                    View confirmButton = dialog.okButton;
                    if (confirmButton != null) {
                        confirmButton.setOnClickListener(confirmListener);
                    }
                    ClickDispatcher cancelListener = new ClickDispatcher(20, dialog);
                    View cancelButton = dialog.closeButton;
                    if (cancelButton != null) {
                        cancelButton.setOnClickListener(cancelListener);
                    }
                    dialog.show();
                    return;
                }
            }
        }
        String msg = context.getString(R.string.can_not_process_ffmpeg_loundnorm_on_not_arm64);
        new AlertDialog.Builder(context).setTitle(msg).setNegativeButton(context.getString(R.string.ok), new DismissClickListener(14)).create().show();
    }

    public final void showRemoveMuteDialog() {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        MuteRemoveDialog dialog = new MuteRemoveDialog(context, R.style.FilterGainDialog);
        dialog.removeMuteHigh = 30.0;
        // 0.10000000149011612 is the float 0.1 widened to double, the same value that
        // setMiniMuteValue(0.1F) receives below.
        dialog.miniMuteValue = 0.10000000149011612;
        dialog.removeMuteValue = 3.0;
        dialog.miniMuteMin = 0.03009999915957451;
        dialog.miniMuteMax = 3.0;
        dialog.removeMuteLow = 0.10000000149011612;
        dialog.replaceMiniMute = true;
        dialog.addContentView(inflater.inflate(R.layout.dialog_remove_mute, null),
                new LinearLayout.LayoutParams(-1, -1));
        // Unlike the progress dialogs, this settings dialog closes on a tap outside.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setRemoveMuteValue(3.0F);
        dialog.setMiniMuteValue(0.1F);
        dialog.replaceMiniMuteBox.setChecked(false);
        MultiClickListener confirmListener = new MultiClickListener(this, 7, dialog);
        View confirmButton = dialog.okButton;
        if (confirmButton != null) {
            confirmButton.setOnClickListener(confirmListener);
        }
        ClickDispatcher cancelListener = new ClickDispatcher(19, dialog);
        View cancelButton = dialog.closeButton;
        if (cancelButton != null) {
            cancelButton.setOnClickListener(cancelListener);
        }
        dialog.show();
    }

    public final void showCenterCutDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        long currentTime = ActiveProject.getCurrentTime();
        // The PlaybackTask carries the current playback time into the dialog's owner callback.
        PlaybackTask task = new PlaybackTask(2, currentTime);
        if (!AdManager.getInstance().checkAccess(activity, currentTime)) {
            return;
        }
        Context context = getActivity();
        if (context == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        CenterCutDialog dialog = new CenterCutDialog(context, R.style.FilterGainDialog);
        // Position 0 preselects the first center-cut option.
        dialog.selectedPosition = 0;
        dialog.addContentView(inflater.inflate(R.layout.view_center_cut_choose, null),
                new LinearLayout.LayoutParams(-1, -1));
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (attributes.width * 0.9F);
        dialog.getWindow().setAttributes(attributes);
        dialog.setCanceledOnTouchOutside(true);
        // The owner callback holds this delegate, the dialog and the task, and acts on the user's
        // choice.
        dialog.owner = new androidx.lifecycle.i_2(this, dialog, task, 24, false);
        dialog.show();
    }

    public final void showLeftRightSeparateDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        long currentTime = ActiveProject.getCurrentTime();
        PlaybackTask task = new PlaybackTask(3, currentTime);
        if (!AdManager.getInstance().checkAccess(activity, currentTime)) {
            return;
        }
        Context context = getActivity();
        if (context == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        MessageDialog dialog = new MessageDialog(context, R.style.FilterGainDialog, 1);
        dialog.addContentView(inflater.inflate(R.layout.dialog_left_right_seprate, null),
                new LinearLayout.LayoutParams(-1, -1));
        dialog.setCanceledOnTouchOutside(true);
        // titleView and detailView are cast to Button and wired as the confirm and cancel buttons.
        ConfirmListener confirmListener = new ConfirmListener(this, dialog, task, 7);
        View confirmButton = (Button) dialog.titleView;
        if (confirmButton != null) {
            confirmButton.setOnClickListener(confirmListener);
        }
        ClickDispatcher cancelListener = new ClickDispatcher(18, dialog);
        View cancelButton = (Button) dialog.detailView;
        if (cancelButton != null) {
            cancelButton.setOnClickListener(cancelListener);
        }
        dialog.show();
    }

    public final void separateVocals() {
        // Exports the selection as WAV into a temp directory; progress goes through ExportProgress
        // to SeparateCallback. The session's own streams are started directly, not through
        // beginStreamProcess. The progress dialog appears only when both the exporter and its
        // worker exist.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        SeparationSession separationSession = new SeparationSession(activity);
        // The weak reference lets teardown cancel this session without keeping it alive.
        dialogRef = new WeakReference(separationSession);
        // Teardown runs this action, which wraps the session, to stop the separation.
        cancelAction = new UiActionRunnable(1, separationSession);
        String message = activity.getString(R.string.seprating_ai_voval_process);
        DialogClickHandler clickHandler = new DialogClickHandler(this, 1);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        ProgressDialog2 dialog = new ProgressDialog2(activity);
        dialog.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null),
                new LinearLayout.LayoutParams(-1, -1));
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (attributes.width * 0.9F);
        dialog.getWindow().setAttributes(attributes);
        if (message != null) {
            dialog.setTitleText(message);
        }
        dialog.dialogListener = clickHandler;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        progressDialog = dialog;
        // The single-element arrays are mutable holders that finishAction and callback can update
        // from their own code.
        boolean[] fileType = {false};
        androidx.lifecycle.i_2 finishAction = new androidx.lifecycle.i_2(this, fileType, message, 25, false);
        SeparateCallback callback = new SeparateCallback(separationSession, new float[]{0.0f}, new float[]{0.0f}, finishAction, separationSession.appContext, EZAudioCutMTAPP.instance.utilHolder.createRandomTempDirectory());
        String outputDir = PathUtils.concat(EZAudioCutMTAPP.instance.utilHolder.createRandomTempDirectory(), "/");
        ResampleExporter exporter = null;
        if (separationSession.project != null) {
            RMStreamManager manager = separationSession.streams;
            if (manager != null && !manager.isReleased()) {
                RMRange range = separationSession.project.getSelRange();
                // Selection length in frames at 44100 Hz. For example, 10 s gives 441000.
                long duration = range.selEnd - range.selBegin;
                // setAtPlaySpeed(false) follows only a successful start, as in beginStreamProcess.
                if (ActiveProject.startStream(separationSession.streams, range.selBegin)) {
                    separationSession.streams.setAtPlaySpeed(false);
                    AudioConfig encoder = AudioConfig.configFor(AudioQuality.High, AudioFormat.WAV, 2);
                    exporter = new ResampleExporter(encoder, AudioFormat.WAV, outputDir, false, duration);
                    // If the export does not start, the session's stream is released and exporter
                    // is nulled, so the check below takes the failure branch.
                    if (!exporter.startExport(new ExportProgress(separationSession, callback))) {
                        RMStreamManager manager2 = separationSession.streams;
                        if (manager2 != null) {
                            manager2.release();
                        }
                        exporter = null;
                    }
                }
            }
        }
        // Stored on the session, even when null, so the session refers to the current exporter.
        separationSession.exporter = exporter;
        // Success requires a started exporter with a worker thread; otherwise no dialog is shown
        // and clearStream runs.
        if (exporter != null && exporter.worker != null) {
            showProgressDialog();
        } else {
            clearStream();
            progressDialog = null;
        }
    }

    /**
     * Copies the file into the record directory under a random UUID name that keeps the extension,
     * then adds it to the audio list as EXPORT. It returns true only when the list accepted the
     * file. On the main thread it logs an error and returns false. cancellationProbe is checked
     * before and after the copy.
     */
    public static boolean saveSeparatedAudio(Context context, String filePath, String fileName, long fileSize, BooleanSupplier cancellationProbe) {
        Looper looper = Looper.myLooper();
        if (looper == Looper.getMainLooper()) {
            ErrorLogger.log("Separated audio must be saved on a worker thread");
            return false;
        }

        if (cancellationProbe.getAsBoolean()) {
            return false;
        } else {
            String recordDir = EZAudioCutMTAPP.instance.utilHolder.getRecordDirectory();
            String fileExtension = FileNameUtils.getBaseExtension(filePath);
            // For example, if getBaseExtension returns ".wav", the copy is named <uuid>.wav and
            // the extension passed to the list below is "wav".
            String tempPath = PathUtils.builder(recordDir, "/").append(UUID.randomUUID()).append(fileExtension).toString();

            // The copy is kept only when it was added to the library.
            boolean success = false;
            try {
                try {
                    // A cancellation that arrives during the copy is caught here, and the copy is
                    // then deleted below.
                    if (ActivityUtils.copyFile(filePath, tempPath) && !cancellationProbe.getAsBoolean()) {
                        String extension = fileExtension.length() > 0 ? fileExtension.replace(".", "") : "";
                        RMAudioListTool tool = new RMAudioListTool(context);
                        success = tool.saveFileToList(tempPath, fileName, extension, fileSize, OperationType.EXPORT);
                    }
                } catch (RuntimeException error) {
                    // A RuntimeException from the list tool is only logged; success stays false,
                    // so the copy is removed.
                    Log.e("ClipProcessDelegate", "Unable to add separated audio to library", error);
                }
            } catch (Throwable error) {
                // Any other Throwable also removes the copy and its .wfm file before it
                // propagates.
                deleteTempFiles(tempPath);
                throw error;
            }

            if (!success) {
                deleteTempFiles(tempPath);
            }
            return success;
        }
    }

    /**
     * Deletes the file and its .wfm sidecar at the same path plus ".wfm". Missing files are
     * skipped.
     */
    public static void deleteTempFiles(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        file = new File(PathUtils.concat(filePath, ".wfm"));
        if (file.exists()) {
            file.delete();
        }

    }

    public final void startSeparation() {
        // Minimum total RAM in GiB: 3 × 1024³ = 3221225472 bytes.
        int deviceRamInGiga = 3;
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ActivityManager activityManager = (ActivityManager) activity.getSystemService("activity");
        ActivityManager.MemoryInfo deviceInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(deviceInfo);

        String message;
        // A device reporting 3 000 000 000 bytes falls below the limit and gets the
        // can_not_process message.
        if ((double) deviceInfo.totalMem >= (double) deviceRamInGiga * 1024.0D * 1024.0D * 1024.0D) {
            // With enough total RAM, a low-memory warning still appears first; its positive button
            // lets the user continue through DialogClickHandler.
            if (!Spleeter.isMemoryLow(activity)) {
                this.separateVocals();
            } else {
                message = activity.getString(R.string.low_memory_ai_spleeter_Notice);
                (new AlertDialog.Builder(activity))
                        .setTitle(message)
                        .setPositiveButton(activity.getString(R.string.continue_process), new DialogClickHandler(this, 0))
                        .setNegativeButton(activity.getString(R.string.ok), new DismissClickListener(13))
                        .create()
                        .show();
            }

        } else {
            message = activity.getString(R.string.can_not_process);
            (new AlertDialog.Builder(activity))
                    .setTitle(message).setNegativeButton(activity.getString(R.string.ok), new DismissClickListener(15))
                    .create()
                    .show();
        }

    }

    public final void reversePhase() {
        // Reverses the phase of the selection into a new FLAC file in the project directory. It
        // follows the same sequence as exportAudio, but a TaskState carries the length, paths and
        // worker, and a DispatchRunnable thread does the work.
        Context context = getActivity();
        if (context == null) {
            return;
        } else {
            String outputDir = PathUtils.concat(EZAudioCutMTAPP.instance.projectManager.getProjectDir(), "/");
            RMPrj prj = ActiveProject.getProject();
            if (prj == null) {
                return;
            } else {
                RMRange range = prj.getSelRange();
                // The length comes from ActiveProject.getSelectionDuration, whereas reverseAudio
                // uses selEnd minus selBegin.
                long duration = ActiveProject.getSelectionDuration();
                TaskState state = new TaskState();
                state.cancelled = false;
                state.duration = 0L;
                state.stopped = false;
                state.duration = duration;
                String title = context.getString(R.string.reverse_audio_phase_processing);
                ProgressDialogClickListener clickListener = new ProgressDialogClickListener(this, state, 3);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
                ProgressDialog2 dialog = new ProgressDialog2(context);
                dialog.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null),
                        new LinearLayout.LayoutParams(-1, -1));
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                attributes.width = (int) (attributes.width * 0.9F);
                dialog.getWindow().setAttributes(attributes);
                if (title != null) {
                    dialog.setTitleText(title);
                }
                dialog.dialogListener = clickListener;
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                progressDialog = dialog;
                // The cancel action is bound to state, so teardown reaches this job through the
                // state object.
                if (!beginStreamProcess(prj, range.selBegin, new androidx.activity.d_2(29, state))) {
                    progressDialog = null;
                    return;
                } else {
                    TaskProgressCallback callback = new TaskProgressCallback(this, 3);
                    // If the state is already marked cancelled here, the claimed stream is
                    // released and no worker starts.
                    if (state.cancelled) {
                        clearStream();
                        progressDialog = null;
                    } else {
                        // A random UUID keeps each output name unique; if the FLAC extension is
                        // "flac", the name looks like Reverse_<uuid>.flac.
                        String outputName = "Reverse_" + UUID.randomUUID().toString() + "." + AudioConfig.extension(AudioFormat.FLAC);
                        state.outputName = outputName;
                        String basePath = PathUtils.builder(outputDir).append(outputName).toString();
                        state.basePath = basePath;
                        state.dialog = callback;
                        state.cancelled = true;
                        Thread thread = new Thread(new DispatchRunnable(state, 26, callback));
                        // The thread is kept on the state, so code that holds the state can reach
                        // the worker.
                        state.worker = thread;
                        thread.start();
                        // The dialog is shown after the worker has started; showProgressDialog
                        // cancels through cancelAction if it cannot be shown.
                        showProgressDialog();
                    }

                }
            }
        }
    }

    public final void reverseAudio() {
        // Reverses the selected audio into a new FLAC file. The sequence matches reversePhase,
        // with a different title, listener and worker runnable.
        Context context = getActivity();
        if (context == null) {
            return;
        } else {
            String outputDir = PathUtils.concat(EZAudioCutMTAPP.instance.projectManager.getProjectDir(), "/");
            RMPrj prj = ActiveProject.getProject();
            if (prj == null) {
                return;
            } else {
                RMRange range = prj.getSelRange();
                // Selection length in frames at 44100 Hz. For example, 2 s gives 88200.
                long duration = range.selEnd - range.selBegin;
                TaskState state = new TaskState();
                state.cancelled = false;
                state.duration = 0L;
                state.stopped = false;
                state.duration = duration;
                String title = context.getString(R.string.reverse_audio_processing);
                ProgressDialogClickListener clickListener = new ProgressDialogClickListener(this, state, 2);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
                ProgressDialog2 dialog = new ProgressDialog2(context);
                dialog.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null),
                        new LinearLayout.LayoutParams(-1, -1));
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                attributes.width = (int) (attributes.width * 0.9F);
                dialog.getWindow().setAttributes(attributes);
                if (title != null) {
                    dialog.setTitleText(title);
                }
                dialog.dialogListener = clickListener;
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                progressDialog = dialog;
                // Failing to claim the stream leaves nothing started, so only the dialog reference
                // is dropped.
                if (!beginStreamProcess(prj, range.selBegin, new androidx.activity.d_2(26, state))) {
                    progressDialog = null;
                    return;
                } else {
                    TaskProgressCallback callback = new TaskProgressCallback(this, 2);
                    // A state already marked cancelled releases the stream instead of starting a
                    // worker.
                    if (state.cancelled) {
                        clearStream();
                        progressDialog = null;
                    } else {
                        String outputName = "Reverse_" + UUID.randomUUID().toString() + "." + AudioConfig.extension(AudioFormat.FLAC);
                        state.outputName = outputName;
                        String basePath = PathUtils.builder(outputDir).append(outputName).toString();
                        state.basePath = basePath;
                        state.dialog = callback;
                        state.cancelled = true;
                        // Both reverse jobs use the Reverse_ prefix, so output files of the two
                        // cannot be told apart by name.
                        Thread thread = new Thread(new DispatchRunnable(state, 27, callback));
                        state.worker = thread;
                        thread.start();
                        showProgressDialog();
                    }

                }
            }
        }
    }
}
