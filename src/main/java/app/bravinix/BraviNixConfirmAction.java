/*
 * Runs one of two commands on a BraviNixActivity, picked by the id given to the constructor. Id 0
 * first checks that nothing is recording and the play state is not 3, and that the current project
 * has a non-empty selection. It then asks AdManager for access and, if access is granted, builds
 * and shows an export dialog wired to a cancel listener and a confirm listener. Any other id
 * starts a save: it shows a loading dialog and bumps the activity's save token. Completion then
 * goes to the record service, or playback is stopped and the save is finished locally.
 */
package app.bravinix;

import android.util.Log;
import android.view.View;

import app.ads.AdManager;
import com.midatia.core.RMRange;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.AppBootstrap;
import com.midatia.ezaudiocut_mt_android.ui.common.ClickAction;
import com.midatia.ezaudiocut_mt_android.ui.common.DialogClickListener;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialog;
import com.midatia.newstudio_android_cn.R;
import app.dialogs.ConfirmListener;
import app.share.DialogUtils;
import app.loading.LoadingDialog;
import app.belvatec.AudioSaveCallback;
import recorder.service.RecordServiceBinder;

public final class BraviNixConfirmAction extends ClickAction {
    /**
     * Zero selects the export branch of performAction; every other value selects the save branch.
     */
    public final int actionId;
    public final BraviNixActivity activity;

    public BraviNixConfirmAction(BraviNixActivity braviNixActivity, int i) {
        this.actionId = i;
        this.activity = braviNixActivity;
    }

    @Override
    public final void performAction() {
        switch (this.actionId) {
            case 0:
                BraviNixActivity braviNixActivity = (BraviNixActivity) this.activity;
                RMRange range;
                // Either an active recording or play state 3 blocks export and shows the
                // stop-recording alert instead.
                if (braviNixActivity.trackControl.inRecord || braviNixActivity.getPlayState() == 3) {
                    DialogUtils.showAlert(braviNixActivity, braviNixActivity.getString(R.string.please_stop_rec), "");
                } else if (BraviNixActivity.currentProject() == null || ((range = BraviNixActivity.currentProject().getSelRange()).selEnd - range.selBegin) <= 0) {
                    // Reached when there is no project or the selection end is not past its start,
                    // so a zero-length selection counts as empty.
                    DialogUtils.showAlert(braviNixActivity, braviNixActivity.getString(R.string.no_audio_in_track), (String) null);
                } else {
                    // Playback stops before the selection length is measured and before the dialog
                    // is built.
                    braviNixActivity.stopPlayback();
                    RMRange range1 = BraviNixActivity.currentProject().getSelRange();
                    // Selection length in milliseconds at 44.1 kHz
                    long selectedMs = (long) ((range1.selEnd - range1.selBegin) / 44.1F);
                    // For example, 441000 frames / 44.1 gives 10000 ms.
                    PlaybackTask playbackTask = new PlaybackTask(0, selectedMs);
                    // The selection duration in milliseconds goes to the access check; when it
                    // returns false nothing further happens and the PlaybackTask built above is
                    // dropped.
                    if (AdManager.getInstance().checkAccess(braviNixActivity, selectedMs)) {
                        RMRange range2 = BraviNixActivity.currentProject().getSelRange();
                        // Recomputed with the same frames-to-milliseconds rule as selectedMs, so
                        // the dialog shows the same duration unless the selection changed in
                        // between.
                        long dialogMs = (long) ((range2.selEnd - range2.selBegin) / 44.1F);
                        ExportDialog exportDialog = new AppBootstrap(braviNixActivity, 0).createExportDialog();
                        exportDialog.durationMs = dialogMs;
                        exportDialog.updateDetail();
                        // One listener instance is used both as the dialog's close listener and as
                        // the cancel button's click handler.
                        DialogClickListener dialogClickListener = new DialogClickListener(exportDialog, 3);
                        exportDialog.closeListener = dialogClickListener;
                        View cancelButton = exportDialog.closeButton;
                        // Either button may be absent; a missing one simply gets no handler.
                        if (cancelButton != null) {
                            cancelButton.setOnClickListener(dialogClickListener);
                        }
                        // The confirm button gets the dialog together with the PlaybackTask
                        // spanning 0 to the selected length.
                        ConfirmListener confirmListener = new ConfirmListener(braviNixActivity, exportDialog, playbackTask, 2);
                        View confirmButton = exportDialog.okButton;
                        if (confirmButton != null) {
                            confirmButton.setOnClickListener(confirmListener);
                        }
                        exportDialog.show();
                    }
                }
                return;
            default:
                BraviNixActivity braviNixActivity2 = (BraviNixActivity) this.activity;
                // isSaving is set here and not cleared in this method, so further taps are ignored
                // while it stays true.
                if (!braviNixActivity2.isSaving) {
                    braviNixActivity2.isSaving = true;
                    braviNixActivity2.saveCount++;
                    String string = braviNixActivity2.getString(R.string.saving_clip);
                    LoadingDialog loadingDialog = LoadingDialog.create(braviNixActivity2);
                    loadingDialog.applyStyle();
                    loadingDialog.setLabel(string);
                    loadingDialog.applyOptions();
                    loadingDialog.show();
                    braviNixActivity2.loadingDialog = loadingDialog;
                    // The token is incremented before it is read, and that value travels to
                    // whichever completion path runs, AudioSaveCallback or finishSave.
                    braviNixActivity2.saveToken++;
                    long token = braviNixActivity2.saveToken;
                    RecordServiceBinder recordServiceBinder = braviNixActivity2.recordService;
                    if (recordServiceBinder != null) {
                        recordServiceBinder.requestRecord(false, true, new AudioSaveCallback(braviNixActivity2, token, loadingDialog, 1));
                    } else {
                        // Without a bound record service the save falls back to stopping playback,
                        // restoring the player cache if a player exists, and calling finishSave
                        // directly with the same token and loading dialog.
                        Log.w("BraviNixActivity", "保存退出时音频服务未连接，依靠本地停止和恢复缓存兜底");
                        braviNixActivity2.stopPlayback();
                        RMStreamManager manager = BraviNixActivity.getPlayer();
                        if (manager != null) {
                            manager.restoreCache();
                        }
                        braviNixActivity2.finishSave(token, loadingDialog);
                    }
                }
                return;
        }
    }
}
