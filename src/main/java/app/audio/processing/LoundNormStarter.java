/*
 * Starts loudness normalization of the current project on the UI side. It builds a ClipTask with
 * the target values and shows a non-cancelable progress dialog whose button stops the task. It
 * then opens the project stream from the selection start and runs the task on a worker thread.
 * Each failed step clears the controller's dialog field and returns before the worker starts.
 */
package app.audio.processing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.newstudio_android_cn.R;

import androidx.activity.d_2;
import app.audio.ui.MultiClickListener;
import app.task2.TaskRunner;
import app.project.ActiveProject;
import app.util.PathUtils;

public final class LoundNormStarter implements Runnable {
    private final MultiClickListener owner;
    private final double targetLufs;
    private final double truePeak;
    private final double lraTarget;

    public LoundNormStarter(MultiClickListener owner, double targetLufs, double truePeak, double lraTarget) {
        this.targetLufs = targetLufs;
        this.truePeak = truePeak;
        this.lraTarget = lraTarget;
        this.owner = owner;
    }

    @Override
    public void run() {
        // The listener's owner field must hold a ClipProcessDelegate; any other type throws
        // ClassCastException.
        ClipProcessDelegate controller = (ClipProcessDelegate)owner.owner;

        Context context = controller.getActivity();
        if (context != null) {
            String destDirPath = PathUtils.concat(EZAudioCutMTAPP.instance.projectManager.getProjectDir(), "/");
            RMPrj project = ActiveProject.getProject();
            if (project != null) {
                RMRange range = project.getSelRange();
                long framePosition = ActiveProject.getPosition();
                ClipTask task = new ClipTask(destDirPath, framePosition, targetLufs, truePeak, lraTarget);
                String message = context.getString(R.string.lound_norm_processing);
                // Kind 6 falls into the default branch of ProgressDialogClickListener, which flags
                // the ClipTask stopped and interrupts its worker.
                ProgressDialogClickListener listener = new ProgressDialogClickListener(controller, task, 6);
                LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
                ProgressDialog2 progressDialog = new ProgressDialog2(context);
                View view = inflater.inflate(R.layout.dialog_progress_rm, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
                progressDialog.addContentView(view, params);
                WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
                // Shrinks the window to 90% of its current width, e.g. 1000 px becomes 900.
                layoutParams.width = (int)((float)layoutParams.width * 0.9f);
                progressDialog.getWindow().setAttributes(layoutParams);
                if (message != null) {
                    progressDialog.postDetail(message);
                }
                progressDialog.dialogListener = listener;
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                // The field is set before the stream starts, so every early return below must
                // reset it.
                controller.progressDialog = progressDialog;
                // A false result means the stream could not start, so no worker is created.
                boolean streamStarted = controller.beginStreamProcess(project, range.selBegin, new d_2(28, task));
                if (!streamStarted) {
                    controller.progressDialog = null;
                    return;
                }
                TaskProgressCallback callback = new TaskProgressCallback(controller, 6);
                // finished acts as a started marker: if it is already set, the stream just opened
                // is cleared and nothing runs; otherwise it is raised before the worker starts.
                if (task.finished) {
                    controller.clearStream();
                    controller.progressDialog = null;
                    return;
                }
                task.callback = callback;
                task.finished = true;
                task.worker = new Thread(new TaskRunner(9, task));
                task.worker.start();
                // The dialog is shown only after the worker thread has been started.
                controller.showProgressDialog();
            }
        }
    }
}
