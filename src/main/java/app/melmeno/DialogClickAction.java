/*
 * Handles the center-cut dialog's two buttons. Action 0 dismisses the dialog. Any other action
 * reads the chosen preset's mode, dismisses the dialog, opens a progress dialog and starts the
 * project's stream process from the selection start. If that succeeds and the run is not
 * cancelled, it starts an RMVocalRemove worker on a new thread, with a TaskState carrying the
 * output names. Both actions do nothing when the dialog has no owner.
 */
package app.melmeno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.midatia.core.DispatchRunnable;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMVocalRemove.RMVocalRemove;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.newstudio_android_cn.R;

import app.audio.AudioConfig;
import app.audio.AudioFormat;
import app.audio.processing.ClipProcessDelegate;
import app.audio.processing.TaskProgressCallback;
import app.bravinix.PlaybackTask;
import dialogs.CancelHandler;
import app.util.PathUtils;
import presets.EffectPresetTable;
import app.project.ActiveProject;

import java.util.UUID;

public final class DialogClickAction implements View.OnClickListener {

    /**
     * 0 closes the dialog; every other value runs the processing path.
     */
    public final int action;

    public final CenterCutDialog dialog;

    public DialogClickAction(CenterCutDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (action == 0) {
            androidx.lifecycle.i_2 host = dialog.owner;
            if (host != null) {
                ((CenterCutDialog) host.b).dismiss();
            }
            return;
        }

        androidx.lifecycle.i_2 host = dialog.owner;
        if (host == null) {
            return;
        }

        CenterCutDialog dlg = (CenterCutDialog) host.b;
        EffectPresetTable[] presets = EffectPresetTable.presets();
        // selectedPosition indexes EffectPresetTable.presets() directly, so a position outside that
        // array throws.
        EffectPresetTable selected = presets[dlg.selectedPosition];
        // The preset's mode becomes the method passed to RMVocalRemove below.
        int method = selected.mode;
        ((CenterCutDialog) host.b).dismiss();

        ClipProcessDelegate owner = (ClipProcessDelegate) host.d;
        Context context = owner.getActivity();
        // Without an activity or a project no processing starts, but the execute() call at the end
        // still runs.
        if (context != null) {
            long duration;
            String path = PathUtils.concat(
                    EZAudioCutMTAPP.instance.projectManager.getProjectDir(), "/");
            RMPrj prj = ActiveProject.getProject();
            if (prj != null) {
                RMRange range = prj.getSelRange();
                duration = ActiveProject.getSelectionDuration();
                TaskState state = new TaskState();
                state.cancelled = false;
                state.duration = 0;
                state.stopped = false;
                state.duration = duration;
                String message = context.getString(R.string.center_cut_process);
                CancelHandler cancelHandler = new CancelHandler(8, state);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
                ProgressDialog2 progressDialog = new ProgressDialog2(context);
                progressDialog.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null),
                        new LinearLayout.LayoutParams(-1, -1));
                // Narrows the progress dialog to 90% of its current window width; a width of 1000
                // becomes 900.
                WindowManager.LayoutParams attributes = progressDialog.getWindow().getAttributes();
                attributes.width = (int) (attributes.width * 0.9F);
                progressDialog.getWindow().setAttributes(attributes);
                if (message != null) {
                    progressDialog.setTitleText(message);
                }
                progressDialog.dialogListener = cancelHandler;
                progressDialog.setCanceledOnTouchOutside(false);
                // With outside touches and Back both disabled, the dialog stays open until code
                // dismisses it.
                progressDialog.setCancelable(false);
                owner.progressDialog = progressDialog;
                // If the stream process fails to begin, the progress dialog reference is dropped
                // and no worker starts.
                if (owner.beginStreamProcess(prj, range.selBegin,
                        new androidx.activity.d_2(27, state))) {
                    TaskProgressCallback progress = new TaskProgressCallback(owner, 1);
                    // If state.cancelled is already set when beginStreamProcess returns, the
                    // stream is cleared instead of starting work.
                    if (!state.cancelled) {
                        state.dialog = progress;
                        // The file name is CenterCut_ plus a random UUID with a .wav extension.
                        // outputName is that name appended to the project directory plus "/".
                        state.basePath = "CenterCut_"
                                + UUID.randomUUID().toString()
                                + "."
                                + AudioConfig.extension(AudioFormat.WAV);
                        state.outputName = PathUtils.builder(path)
                                .append(state.basePath)
                                .toString();
                        state.cancelled = true;
                        RMVocalRemove worker = new RMVocalRemove(method);
                        DispatchRunnable task =
                                new DispatchRunnable(state, 23, worker);
                        state.worker = new Thread(task);
                        state.worker.start();
                        owner.showProgressDialog();
                    } else {
                        owner.clearStream();
                        owner.progressDialog = null;
                    }
                } else {
                    owner.progressDialog = null;
                }
            }
        }

        ((PlaybackTask) host.c).execute();
    }
}
