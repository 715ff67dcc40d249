/*
 * Runs one of four editor menu actions chosen by the code given at construction; performAction
 * dispatches on 0, 1, 2 and any other value. Codes 0 and 1 undo and redo on the project with
 * playback paused, and report positive results through ClipInsertHelper. Code 2 checks duration
 * access and opens an export dialog for the export range. Any other code hands a
 * BraviNixActionTask to the activity's stopThenRun.
 */
package app.melmeno;

import android.content.Context;
import android.view.View;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.AppBootstrap;
import com.midatia.ezaudiocut_mt_android.ui.common.DialogClickListener;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialog;
import com.midatia.ezaudiocut_mt_android.ui.common.ClickAction;
import com.midatia.newstudio_android_cn.R;

import app.ads.AdManager;
import app.bravinix.PlaybackTask;
import app.dialogs.ConfirmListener;
import app.insert.ClipInsertHelper;
import app.share.DialogUtils;

public final class BraviNixMenuAction extends ClickAction {
    public final ClipSingleEditActivity activity;
    public final int action;

    /**
     * Undoes the last edit. A positive result redraws everything and is reported with the flag
     * false; zero or a negative result leaves the views as they are. Playback resumes on either
     * path.
     */
    private final void mixFromFile() {
        ClipSingleEditActivity activity = this.activity;
        if (!activity.isBusy()) {
            RMPrj project = activity.getProject();
            if (project != null) {
                activity.pausePlayback();
                int result = project.undoWithSceneType();
                if (result > 0) {
                    activity.refreshAll();
                    ClipInsertHelper.showResult(result, activity, false);
                }
                activity.resumePlayback();
            }
        }
    }

    /**
     * Redoes the last undone edit and passes true to showResult; otherwise it follows the same
     * steps as the handler above.
     */
    private final void insertFromFile() {
        ClipSingleEditActivity activity = this.activity;
        if (!activity.isBusy()) {
            RMPrj project = activity.getProject();
            if (project != null) {
                activity.pausePlayback();
                int result = project.redoWithSceneType();
                if (result > 0) {
                    activity.refreshAll();
                    ClipInsertHelper.showResult(result, activity, true);
                }
                activity.resumePlayback();
            }
        }
    }

    private final void addRingtone() {
        ClipSingleEditActivity activity = this.activity;
        // Refused with an alert while the record state is 3, and refused with a toast when the
        // activity has no selection.
        if (activity.getRecordState() == 3) {
            Context context = activity;
            DialogUtils.showAlert(context, context.getString(R.string.please_stop_rec), "");
            return;
        }
        if (!activity.hasSelection()) {
            activity.showToast(activity.getString(R.string.no_audio_in_track));
            return;
        }
        activity.refreshIfIdle();
        RMRange range = activity.getProject().getExportRange();
        long duration = range.selEnd - range.selBegin;
        // The length is the export range divided by the frame size and then by 44.1, with
        // truncation after each step. Example: a range of 882000 with frame size 4 gives 220500,
        // then 5000.
        long durationSeconds = (long) ((long) (duration / activity.getProject().getFrameSize()) / 44.1f);
        PlaybackTask task = new PlaybackTask(1, durationSeconds);
        // The dialog opens only when AdManager grants access for that length. The length is
        // computed again from the export range before it goes into the dialog.
        if (AdManager.getInstance().checkAccess(activity, durationSeconds)) {
            RMRange range2 = activity.getProject().getExportRange();
            long duration2 = range2.selEnd - range2.selBegin;
            durationSeconds = (long) ((long) (duration2 / activity.getProject().getFrameSize()) / 44.1f);
            Context context = activity;
            AppBootstrap creator = new AppBootstrap(context, 0);
            ExportDialog exportDialog = creator.createExportDialog();
            exportDialog.durationMs = durationSeconds;
            exportDialog.updateDetail();
            // The close and OK buttons are wired only if the dialog has them. OK gets a
            // ConfirmListener that carries the PlaybackTask built above.
            DialogClickListener closeListener = new DialogClickListener(exportDialog, 4);
            exportDialog.closeListener = closeListener;
            View closeButton = exportDialog.closeButton;
            if (closeButton != null) {
                closeButton.setOnClickListener(closeListener);
            }
            ConfirmListener okListener = new ConfirmListener(activity, exportDialog, task, 5);
            View okButton = exportDialog.okButton;
            if (okButton != null) {
                okButton.setOnClickListener(okListener);
            }
            exportDialog.show();
        }
    }

    private final void openMetaImport() {
        ClipSingleEditActivity activity = this.activity;
        activity.stopThenRun(new BraviNixActionTask(activity, 0));
    }

    @Override
    public void performAction() {
        switch (this.action) {
            case 0:
                mixFromFile();
                return;
            case 1:
                insertFromFile();
                return;
            case 2:
                addRingtone();
                return;
            default:
                openMetaImport();
                return;
        }
    }

    public BraviNixMenuAction(ClipSingleEditActivity activity, int action) {
        super();
        this.action = action;
        this.activity = activity;
    }
}
