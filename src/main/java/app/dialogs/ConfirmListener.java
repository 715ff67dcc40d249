/*
 * Dispatches one click by kind, reading the three Object slots as whatever that kind needs; a kind
 * paired with the wrong objects fails on the casts. Export confirms save settings, close the
 * dialog and run the usage task. The split confirm does the same, then starts a background
 * left/right channel split whose save task and TaskRunner worker share one WaveCache. Marker
 * deletion edits the current project and broadcasts a refresh.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialog;
import com.midatia.ezaudiocut_mt_android.ui.common.MessageDialog;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipActivity;
import com.midatia.newstudio_android_cn.R;

import app.audio.AudioConfig;
import app.audio.AudioFormat;
import app.audio.processing.ClipProcessDelegate;
import app.audio.processing.ProgressDialogClickListener;
import app.audio.processing.SeparateSaveTask;
import app.bravinix.PlaybackTask;
import app.helpers.IntentFactory;
import app.melmeno.WaveCache;
import app.project.ActiveProject;
import app.task2.TaskRunner;
import app.tasks.TaskRunnable;
import app.util.PathUtils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import separation.SeparatedTrack;
import spleeter.SpleeterItemHolder;

/**
 * Click handler of the confirm buttons, by kind:
 * 0 a separation result row's check box (owner adapter, item, row holder);
 * 1, 3, 6, 8 the "delete marker" popup of a track view (owner, marker, popup);
 * 2, 5 the OK button of the export dialog (activity, dialog, usage report);
 * 4 the unlock button of the legacy filter dialog (activity, activity, dialog);
 * 7 the OK button of the left/right split dialog (process delegate, dialog, usage report).
 */
public final class ConfirmListener implements View.OnClickListener {
    public final Object owner;
    public final Object target;
    public final Object extra;
    public final int kind;

    public ConfirmListener(Object owner, Object target, Object extra, int kind) {
        this.owner = owner;
        this.target = target;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                SeparatedTrack item = (SeparatedTrack) target;
                // Copies the box's state into the item; by the time the click is delivered, the
                // box already shows its new state.
                item.enabled = ((SpleeterItemHolder) extra).checkBox.isChecked();
                return;
            }
            case 1:
            case 3:
            case 6:
            case 8:
                deleteMarker(v);
                return;
            case 2:
            case 5: {
                ExportDialog dialog = (ExportDialog) target;
                // Settings are saved before the dialog is dismissed, so they are kept even though
                // the dialog closes.
                dialog.saveSettings();
                dialog.dismiss();
                ((PlaybackTask) extra).execute();
                return;
            }
            case 4: {
                Context context = (Context) owner;
                ((Dialog) extra).dismiss();
                // The dialog is dismissed before the new screen starts, so it does not stay behind
                // it.
                context.startActivity(new Intent(context, BuyVipActivity.class));
                return;
            }
            // Kind 7 and any kind not listed above end here. target must be a MessageDialog whose
            // extraView is the add-to-project check box, or the casts fail.
            default: {
                ((Dialog) target).dismiss();
                ((PlaybackTask) extra).execute();
                startSplit(((CheckBox) ((MessageDialog) target).extraView).isChecked());
                return;
            }
        }
    }

    /**
     * Kind 7: writes the selection's left and right channels to two files in the project
     * directory on a TaskRunner(8) worker, then lists them (and adds them to the project if asked).
     */
    private void startSplit(boolean addToProject) {
        ClipProcessDelegate delegate = (ClipProcessDelegate) owner;
        Context context = delegate.getActivity();
        RMPrj prj = ActiveProject.getProject();
        // With no activity or no open project there is nothing to split, so the click ends without
        // feedback.
        if (context == null || prj == null) {
            return;
        }
        RMRange range = prj.getSelRange();
        WaveCache cache = new WaveCache();
        AtomicBoolean cancelled = new AtomicBoolean(false);
        // The cancel flag and the cache are handed both to this token and to the save task, so the
        // dialog's listener and the worker act on the same state.
        TaskRunnable token = new TaskRunnable(cancelled, 20, cache);
        ProgressDialog2 dialog = new ProgressDialog2(context);
        dialog.addContentView(LayoutInflater.from(context).inflate(R.layout.dialog_progress_rm, null), new LinearLayout.LayoutParams(-1, -1));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Scales the window's width attribute to 90%; for example, 1000 becomes 900.
        lp.width = (int) (0.9f * ((float) lp.width));
        dialog.getWindow().setAttributes(lp);
        dialog.postDetail(context.getString(R.string.left_right_separate_title));
        dialog.dialogListener = new ProgressDialogClickListener(delegate, token, 1);
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside taps cannot close the dialog, so only its own buttons end the run.
        dialog.setCancelable(false);
        // The dialog is stored before the stream process begins and cleared again when the process
        // cannot start, so the delegate keeps no dialog for a run that never began.
        delegate.progressDialog = dialog;
        if (!delegate.beginStreamProcess(prj, range.selBegin, token)) {
            delegate.progressDialog = null;
            return;
        }
        String dir = PathUtils.concat(EZAudioCutMTAPP.instance.projectManager.getProjectDir(), "/");
        String ext = "." + AudioConfig.extension(AudioFormat.AAC);
        // Random UUIDs keep repeated splits from overwriting each other's files; the L_ and R_
        // prefixes mark the channel.
        cache.primaryPath = dir + "L_" + UUID.randomUUID() + ext;
        cache.secondaryPath = dir + "R_" + UUID.randomUUID() + ext;
        // startTime is the number of frames the worker reads: the selection's length.
        cache.startTime = range.selEnd - range.selBegin;
        // Everything the worker reads from the cache is set before start(), and Thread.start makes
        // those writes visible to the new thread.
        cache.saveTask = new SeparateSaveTask(delegate, dialog, context, token, cancelled, cache, addToProject, prj);
        cache.worker = new Thread(new TaskRunner(8, cache));
        cache.worker.start();
        delegate.showProgressDialog();
    }

    /** Removes the marker from the project, closes the popup and asks the views to refresh. */
    private void deleteMarker(View v) {
        RMAudioClipMarkerInfo marker = (RMAudioClipMarkerInfo) target;
        PopupWindow popup = (PopupWindow) extra;
        // The popup closes even when no project is open or the removal fails.
        popup.dismiss();
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) {
            return;
        }
        // Only a successful removal is broadcast; a failed one still invalidates the owner view
        // below.
        if (prj.removeObjMarker(marker.nTrack, marker.nObjIndex, marker.markerIndex)) {
            // Kinds 6 and 8 broadcast the ST adjust action, and kinds 1 and 3 the plain VP action;
            // either way IntentFactory builds the intent from the marker's track.
            String action = (kind == 6 || kind == 8) ? "TRACK_ST_VP_ADJUST_OPERATE" : "TRACK_VP_OPERATE";
            v.getContext().sendBroadcast(IntentFactory.newIntent(marker.nTrack, action, "trackIndex"));
        }
        // owner is redrawn only when it is a View; any other owner is skipped.
        if (owner instanceof View) {
            ((View) owner).invalidate();
        }
    }
}
