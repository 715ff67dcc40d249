/*
 * Dialog click listener whose kind picks one of seven actions on the payload. Kind 0 starts RNN
 * noise reduction of the current project: it builds a NoiseReductionSession, shows a
 * non-cancelable progress dialog, opens the project stream from the selection start and runs the
 * session on a worker thread, then reports the payload's time to AdManager. Kinds 1 to 6 first
 * clear the controller's dialog field, then run or stop the payload, each casting it to a
 * different type.
 */
package app.audio.processing;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMRuomu.RMRuomu;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.newstudio_android_cn.R;

import java.util.UUID;

import app.ads.AdManager;
import app.audio.AudioConfig;
import app.audio.AudioFormat;
import app.melmeno.NoiseReductionRunnable;
import app.melmeno.NoiseReductionSession;
import app.melmeno.ResampleExporter;
import app.melmeno.TaskState;
import app.events.ImportTask;
import app.tasks.TaskRunnable;
import app.project.ActiveProject;
import app.util.PathUtils;

public final class ProgressDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 start noise reduction, 1 run a TaskRunnable, 2 and 3 stop a TaskState, 4 stop
     * TempAudioFiles, 5 cancel a ResampleExporter, anything else stop a ClipTask.
     */
    private final int kind;
    /**
     * Its runtime type must match the kind; a mismatch throws ClassCastException inside onClick.
     */
    private final Object payload;
    private final ClipProcessDelegate owner;

    public ProgressDialogClickListener(ClipProcessDelegate owner, Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                ClipProcessDelegate clipProcessDelegate = this.owner;
                Context context = clipProcessDelegate.getActivity();
                // With no activity or no project the start is skipped, but the ad report below
                // still runs.
                if (context != null) {
                    String destDirPath = PathUtils.concat(EZAudioCutMTAPP.instance.projectManager.getProjectDir(), "/");
                    RMPrj prj = ActiveProject.getProject();
                    if (prj != null) {
                        RMRange selRange = prj.getSelRange();
                        long pos = ActiveProject.getPosition();
                        NoiseReductionSession nr = new NoiseReductionSession();
                        nr.busy = false;
                        nr.totalSamples = 0L;
                        nr.stopRequested = false;
                        // The session's totalSamples field ends up holding the playback position
                        // read above.
                        nr.totalSamples = pos;
                        String msg = context.getString(R.string.nr_processing);
                        ImportTask listener = new ImportTask(7, nr);
                        LayoutInflater factory = (LayoutInflater) context.getSystemService("layout_inflater");
                        ProgressDialog2 progDlg = new ProgressDialog2(context);
                        View customView = factory.inflate(R.layout.dialog_progress_rm, null);
                        LinearLayout.LayoutParams lp =
                                new LinearLayout.LayoutParams(-1, -1);
                        progDlg.addContentView(customView, lp);
                        WindowManager.LayoutParams asLayoutParams =
                                progDlg.getWindow().getAttributes();
                        asLayoutParams.width = (int) (((float) asLayoutParams.width) * 0.9f);
                        progDlg.getWindow().setAttributes(asLayoutParams);
                        if (msg != null) {
                            progDlg.postDetail(msg);
                        }
                        progDlg.dialogListener = listener;
                        progDlg.setCanceledOnTouchOutside(false);
                        progDlg.setCancelable(false);
                        // The dialog field is set before the stream opens, so each failure path
                        // below resets it to null.
                        clipProcessDelegate.progressDialog = progDlg;
                        // beginStreamProcess receives a kind-1 NoiseReductionRunnable for the
                        // stream; false means it did not start.
                        if (!clipProcessDelegate.beginStreamProcess(prj, selRange.selBegin, new NoiseReductionRunnable(nr, 1))) {
                            clipProcessDelegate.progressDialog = null;
                        } else {
                            TaskProgressCallback callback = new TaskProgressCallback(clipProcessDelegate, 0);
                            // busy marks a session already running: if set, the stream just opened
                            // is cleared instead of starting a second worker.
                            if (nr.busy) {
                                clipProcessDelegate.clearStream();
                                clipProcessDelegate.progressDialog = null;
                            } else {
                                AudioFormat format = AudioFormat.FLAC;
                                // A fresh random UUID per run, with the FLAC extension, gives each
                                // output its own file name inside the project directory.
                                nr.title = "NR_" + UUID.randomUUID().toString() + "." + AudioConfig.extension(format);
                                nr.outputPath = PathUtils.builder(destDirPath).append(nr.title).toString();
                                nr.host = callback;
                                nr.busy = true;
                                nr.worker = new Thread(new NoiseReductionRunnable(nr, 0), "RNN noise reduction");
                                nr.worker.start();
                                clipProcessDelegate.showProgressDialog();
                            }
                        }
                    }
                }
                // Runs on every kind-0 click, even when the start above was skipped; the payload
                // must be a TimeHolder.
                AdManager.getInstance().report(((TimeHolder) this.payload).millis, false);
                RMRuomu.Exp(300000L);
                return;
            case 1:
                // Kind 1 clears the dialog field, then runs the payload's task synchronously on
                // the click thread.
                this.owner.progressDialog = null;
                ((TaskRunnable) this.payload).run();
                return;
            case 2:
                // Kinds 2, 3, 4 and the default share one pattern: mark the task stopped, then
                // interrupt its worker if one exists, so a task whose worker is null only gets the
                // flag.
                this.owner.progressDialog = null;
                TaskState noiseTask = (TaskState) this.payload;
                noiseTask.stopped = true;
                Thread noiseWorker = noiseTask.worker;
                if (noiseWorker != null) {
                    noiseWorker.interrupt();
                    return;
                }
                return;
            case 3:
                this.owner.progressDialog = null;
                TaskState vocalTask = (TaskState) this.payload;
                vocalTask.stopped = true;
                Thread vocalWorker = vocalTask.worker;
                if (vocalWorker != null) {
                    vocalWorker.interrupt();
                    return;
                }
                return;
            case 4:
                this.owner.progressDialog = null;
                TempAudioFiles tempTask = (TempAudioFiles) this.payload;
                tempTask.stopped = true;
                Thread tempWorker = tempTask.worker;
                if (tempWorker != null) {
                    tempWorker.interrupt();
                    return;
                }
                return;
            // Kind 5 leaves stopping entirely to the exporter's cancel method.
            case 5:
                this.owner.progressDialog = null;
                ((ResampleExporter) this.payload).cancel();
                return;
            default:
                this.owner.progressDialog = null;
                // LoundNormStarter registers kind 6 with a ClipTask, which lands in this branch.
                ClipTask clipTask = (ClipTask) this.payload;
                clipTask.stopped = true;
                Thread clipWorker = clipTask.worker;
                if (clipWorker != null) {
                    clipWorker.interrupt();
                    return;
                }
                return;
        }
    }
}
