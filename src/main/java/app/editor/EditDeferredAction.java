/*
 * Runs deferred editor steps on the STEditActivity, and the actionId picks which one. Id 0 checks
 * the project's volume/pan state before closing, id 1 tears the editor down and finishes it, id 2
 * completes interaction setup and record recovery, and any other id reopens the process menu. Ids
 * 0 and 1 chain through the activity's stopThenRun, so id 0 either goes straight to id 1 or first
 * shows a confirmation dialog.
 */
package app.editor;

import android.util.Log;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecovery;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActionReceiver;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.st.STEditActivity;

import app.ads.AdManager;
import app.ads.AdView;
import editor.track.TrackTouchHandler;
import recorder.service.RecordState;
import app.util.ActivityUtils;
import app.anim.AnimatedItemHolder;

// 编辑界面中延后执行的动作，按动作 ID 区分不同行为
public final class EditDeferredAction implements Runnable {
    // 1. 定义动作 ID 的字段，用于区分不同的行为
    public final int actionId;
    // 2. 保存主页面 STEditActivity 的引用，以便直接调用其公开方法
    public final STEditActivity activity;

    // 3. 构造函数，接收页面引用和动作标识符
    public EditDeferredAction(STEditActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    // 4. 执行动作
    @Override
    public final void run() {
        // 5. 根据动作 ID 执行相应的跳转或逻辑
        switch (actionId) {
            case 0: {
                STEditActivity this_0 = this.activity;
                RMVolPanInfo volPanInfo = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
                if (volPanInfo == null) {
                    this_0.stopThenRun(new EditDeferredAction(this_0, 1));
                    return;
                }
                // When there is no volume/pan info, or index 0 has neither a filter nor a change,
                // the confirmation is skipped and id 1 runs next.
                if (!volPanInfo.hasFilter(0) && !volPanInfo.isChanged(0)) {
                    this_0.stopThenRun(new EditDeferredAction(this_0, 1));
                    return;
                }
                // 否则先弹出确认对话框
                String text_export_and_replace = this_0.getString(R.string.export_and_replace);
                String text_cancel = this_0.getString(R.string.cancel);
                String[] str_btns = {text_export_and_replace, text_cancel};

                String lingsheng_export = this_0.getString(R.string.please_confirm_export_replce);
                String lingsheng_export_detail = this_0.getString(R.string.please_confirm_export_replce_detail);

                // The dialog is set up through TrackTouchHandler fields as they are named: two
                // button labels, a title string and a detail string, one extra entry, and
                // EditActivityCallbacks mode 4 to receive the choice. It is kept in animatedHolder
                // before it is shown.
                TrackTouchHandler menuEvents = new TrackTouchHandler();
                String text_lingsheng = this_0.getString(R.string.revoke_filter);
                menuEvents.moveAudioInfo = this_0;
                menuEvents.actionType = 2;
                menuEvents.adjustInfo = lingsheng_export;
                menuEvents.gainInfo = lingsheng_export_detail;
                menuEvents.vpMoveInfo = new String[]{text_lingsheng};
                menuEvents.startPoint = str_btns;
                menuEvents.trackControl = new EditActivityCallbacks(this_0, 4);
                this_0.animatedHolder = new AnimatedItemHolder(menuEvents);
                this_0.animatedHolder.show();
                return;
            }
            case 1: {
                STEditActivity this_0 = this.activity;
                ActionReceiver editor_receiver = this_0.actionReceiver;
                // The field is cleared before unregistering, so a later run finds null and skips
                // this step. An IllegalArgumentException from a receiver that is already
                // unregistered is only logged.
                this_0.actionReceiver = null;
                if (editor_receiver != null) {
                    try {
                        this_0.unregisterReceiver(editor_receiver);
                    } catch (IllegalArgumentException ex) {
                        Log.w("STEditActivity", "Editor receiver was already unregistered", ex);
                    }
                }
                this_0.releaseResources();
                // The ad view is closed only while the activity is alive and the user is not
                // ad-free. finish always runs after releaseResources.
                if (ActivityUtils.isActivityAlive(this_0)) {
                    if (!ActivityUtils.isAdFree()) {
                        AdView adView = AdManager.getAdView();
                        if (adView != null) {
                            adView.close();
                        }
                    }
                }
                this_0.finish();
                return;
            }
            case 2: { // 根据录音状态更新轨道控件，并完成界面初始化
                STEditActivity this_0 = this.activity;
                // Nothing is set up once the activity is no longer alive or when it has no
                // project.
                if (!this_0.isAlive()) {
                    return;
                }
                if (this_0.getProject() == null) {
                    return;
                }
                if (this_0.recordService != null) {
                    RecordState mRecordStatus = this_0.recordService.getStatus();
                    if (this_0.trackControl != null) {
                        boolean inRecord = false;
                        // The track control enters record mode only when the record service
                        // reports status 3 and active, and then it also follows the recording.
                        // Otherwise record mode is cleared.
                        if (mRecordStatus.status == 3 && mRecordStatus.active == true) {
                            inRecord = true;
                        }
                        this_0.trackControl.setInRecord(inRecord);
                        if (inRecord == true) {
                            this_0.trackControl.followRecording();
                        }
                    }
                }
                this_0.refreshAfterEdit();
                // interactionReady is set only after refreshAfterEdit. recordRecovery is created
                // once and reused, but startRecovery runs every time this branch runs.
                this_0.interactionReady = true;
                this_0.trackControl.setInteractionReady(true);
                if (this_0.recordRecovery == null) {
                    this_0.recordRecovery = new RecordRecovery(this_0, true);
                }
                this_0.recordRecovery.startRecovery();
                return;
            }
            default: {
                STEditActivity this_0 = this.activity;
                // Any other id reopens the process menu, but only while the activity is alive.
                if (this_0.isAlive()) {
                    this_0.showProcessMenu();
                }
                return;
            }
        }
    }
}
