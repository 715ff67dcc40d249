/*
 * Routes every click on the editor's buttons to the STEditActivity it holds, and the actionId
 * fixed at construction picks which branch of one switch runs. Most editing branches follow the
 * same order: return when input is locked or no project is loaded, suspend playback, edit the
 * RMPrj, refresh the views, then resume playback. Track-object branches instead wrap the edit in
 * trackControl.setInOperate(true) and setInOperate(false), and the locate and play branches return
 * early while that flag is set, so the two never overlap. Export branches hand off to
 * EditDeferredAction or to STExportSettingActivity.
 */
package app.editor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.midatia.core.DispatchRunnable;
import com.midatia.core.RMAudioIndexInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.st.NewSTTrackControl;
import com.midatia.newstudio_code.st.STEditActivity;
import com.midatia.newstudio_code.st.export.STExportSettingActivity;

import app.ads.AdManager;
import app.share.ActivityGuard;
import app.share.DialogUtils;
import app.ads.AdView;
import app.insert.ClipInsertHelper;
import app.util.DensityUtil;
import app.services.ImportHelper;
import app.util.ActivityUtils;
import app.util.ToastUtil;

import java.util.Date;

// 编辑界面的点击监听器，按动作 ID 处理多个按钮点击事件
public final class EditActionClickListener implements View.OnClickListener {
    // 1. 定义动作 ID 的字段，用于区分不同的按钮行为
    public final int actionId;
    // 2. 保存主页面 STEditActivity 的引用，以便直接调用其公开方法
    public final STEditActivity activity;

    // 3. 构造函数，接收页面引用和动作标识符
    public EditActionClickListener(STEditActivity activity, int actionId) {
        // The id never changes for this listener, so each button needs its own instance. Ids 0 to
        // 20 have their own branches, and any other id falls to the default, which hides the
        // effects panel.
        this.actionId = actionId;
        this.activity = activity;
    }

    // 4. 实现点击事件处理方法
    @Override
    public final void onClick(View v) {
        // 5. 根据动作 ID 执行相应的跳转或逻辑
        switch (actionId) {
            // showAd returns how the ad was closed. A result of -1 only prompts an upgrade, 1 only
            // opens the effects panel, and 2 does both in that order. Any other value does
            // nothing.
            case 0: // 根据广告关闭结果打开添加面板
                STEditActivity STEA = this.activity;
                int emCloseType = AdManager.getInstance().showAd(STEA, new ImportHelper(20));
                if (emCloseType == -1) {
                    DensityUtil.promptUpgrade(STEA);
                    return;
                } else if (emCloseType == 1) {
                    STEA.setFxPanelVisible(true);
                    return;
                } else if (emCloseType == 2) {
                    DensityUtil.promptUpgrade(STEA);
                    STEA.setFxPanelVisible(true);
                    return;
                } else {
                    return;
                }

            case 1: // 退出编辑
                STEditActivity STEA2 = this.activity;
                STEA2.showProcessMenu();
                return;

            case 2: // 执行剪切操作逻辑
                STEditActivity STEA3 = this.activity;
                // The locked-input and missing-project checks come before playback is suspended,
                // so an early return never leaves playback paused.
                if (STEA3.isInputLocked()) return;
                RMPrj RMPrj_1 = STEA3.getProject();
                if (RMPrj_1 == null) return;
                STEA3.suspendPlayback();
                // The selection is copied while it still exists, then cut, so the copy holds
                // exactly the span this click removes.
                RMPrj_1.copySelRange();
                RMPrj_1.cutSelRange();
                // Views refresh while playback is still suspended, and resuming comes last so
                // playback restarts on the edited project.
                STEA3.refreshAfterEdit();
                STEA3.resumePlayback();
                return;

            case 3: // 执行复制操作逻辑
                STEditActivity STEA4 = this.activity;
                if (STEA4.isInputLocked()) return;
                RMPrj RMPrj_2 = STEA4.getProject();
                if (RMPrj_2 == null) return;
                RMPrj_2.copySelRange();
                // The copy leaves the audio unchanged, so unlike cut there is no playback pause
                // and no full refresh. Only tool enablement is updated, and a toast confirms the
                // copy.
                STEA4.updateToolEnabled();
                String STEA_2 = STEA4.getString(R.string.copy_to_pastebroad_succeed);
                ToastUtil.show(STEA4, STEA_2);
                return;

            case 4: // 执行粘贴操作逻辑
                STEditActivity STEA5 = this.activity;
                if (STEA5.isInputLocked()) return;
                RMPrj RMPrj_3 = STEA5.getProject();
                if (RMPrj_3 == null) return;
                STEA5.suspendPlayback();
                // pasteObjects returns 0 on success. Any other code is mapped by
                // RMPrj.getEditFailedMessageRes to a string resource, which is shown as a toast
                // instead of refreshing.
                int nResult_1 = RMPrj_3.pasteObjects();
                if (nResult_1 == 0) {
                    STEA5.refreshAfterEdit();
                } else {
                    String STEA_3 = STEA5.getString(RMPrj.getEditFailedMessageRes(nResult_1));
                    ToastUtil.show(STEA5, STEA_3);
                }
                // Playback resumes on both the success path and the failure path, matching the
                // suspend above.
                STEA5.resumePlayback();
                return;

            case 5: // 执行 addMark 操作逻辑
                STEditActivity STEA6 = this.activity;
                // This case has no busy check, and it returns when no project is loaded.
                if (STEA6.getProject() == null) return;
                // The marker goes at the head cursor. Transport mode 3 adds a recording marker and
                // every other mode adds an object marker. Views redraw only when the add call
                // returns true.
                long llPos_1 = STEA6.getProject().getHeadCursorPos();
                if (STEA6.getTransportMode() == 3) {
                    if (STEA6.getProject().addRecordingMarker(llPos_1)) STEA6.refreshViews();
                    return;
                } else {
                    if (STEA6.getProject().addObjMarkerWithTrackPos(llPos_1)) STEA6.refreshViews();
                    return;
                }

            case 6: // 选中当前音频操作逻辑
                STEditActivity STEA7 = this.activity;
                RMPrj project = STEA7.getProject();
                // A null project counts as having no audio, so the later getProject calls run only
                // when a project is loaded.
                boolean bIsReady = (project == null ? false : project.hasAudio());
                if (!bIsReady) return;
                RMAudioIndexInfo RMAudioIndexInfo_1 = STEA7.getProject().getFirstActiveObj();
                // getFirstActiveObj reports that there is no active object with -1 in either
                // index, so both indexes must be valid before the edit.
                if (RMAudioIndexInfo_1.nObjIdx == -1 || RMAudioIndexInfo_1.nTrkIdx == -1) return;
                // setInOperate(true) makes the locate branch (12) and the play/pause branch (13)
                // return early until the flag is cleared, right after the edit.
                if (true) STEA7.trackControl.setInOperate(true);
                // Passes true to editLRMute for the first active object. Id 7 runs the same
                // sequence with false.
                STEA7.getProject().editLRMute(RMAudioIndexInfo_1.nTrkIdx, RMAudioIndexInfo_1.nObjIdx, true);
                if (true) STEA7.trackControl.setInOperate(false);
                // The track control rebuilds its cached model before invalidating its views, so
                // the redraw uses the edited state. Tool enablement, views and the time text
                // follow.
                NewSTTrackControl STTC = STEA7.trackControl;
                STTC.refreshCacheModel();
                STTC.invalidateViews();
                STEA7.updateToolEnabled();
                STEA7.refreshViews();
                STEA7.updateTimeText(false);
                return;

            case 7: // 取消当前音频操作逻辑
                STEditActivity STEA8 = this.activity;
                RMPrj project_1 = STEA8.getProject();
                boolean p_1 = (project_1 == null ? false : project_1.hasAudio());
                if (!p_1) return;
                RMAudioIndexInfo RMAudioIndexInfo_2 = STEA8.getProject().getFirstActiveObj();
                if (RMAudioIndexInfo_2.nObjIdx == -1 || RMAudioIndexInfo_2.nTrkIdx == -1) return;
                if (true) STEA8.trackControl.setInOperate(true);
                STEA8.getProject().editLRMute(RMAudioIndexInfo_2.nTrkIdx, RMAudioIndexInfo_2.nObjIdx, false);
                if (true) STEA8.trackControl.setInOperate(false);
                NewSTTrackControl STTC_1 = STEA8.trackControl;
                STTC_1.refreshCacheModel();
                STTC_1.invalidateViews();
                STEA8.updateToolEnabled();
                STEA8.refreshViews();
                STEA8.updateTimeText(false);
                return;

            case 8: // 锁定当前音频操作逻辑
                STEditActivity STEA9 = this.activity;
                RMPrj project_2 = STEA9.getProject();
                boolean _p = (project_2 == null ? false : project_2.hasAudio());
                if (!_p) return;
                RMAudioIndexInfo RMAudioIndexInfo_3 = STEA9.getProject().getFirstActiveObj();
                if (RMAudioIndexInfo_3.nObjIdx == -1 || RMAudioIndexInfo_3.nTrkIdx == -1) return;
                if (true) STEA9.trackControl.setInOperate(true);
                // Uses the same guard and refresh sequence as id 6 but calls editLRSimulate with
                // true. Id 9 passes false.
                STEA9.getProject().editLRSimulate(RMAudioIndexInfo_3.nTrkIdx, RMAudioIndexInfo_3.nObjIdx, true);
                if (true) STEA9.trackControl.setInOperate(false);
                NewSTTrackControl STTC_2 = STEA9.trackControl;
                STTC_2.refreshCacheModel();
                STTC_2.invalidateViews();
                STEA9.updateToolEnabled();
                STEA9.refreshViews();
                STEA9.updateTimeText(false);
                return;

            case 9: // 解锁当前音频操作逻辑
                STEditActivity STEA10 = this.activity;
                RMPrj project_3 = STEA10.getProject();
                boolean _p_1 = (project_3 == null ? false : project_3.hasAudio());
                if (!_p_1) return;
                RMAudioIndexInfo RMAudioIndexInfo_4 = STEA10.getProject().getFirstActiveObj();
                if (RMAudioIndexInfo_4.nObjIdx == -1 || RMAudioIndexInfo_4.nTrkIdx == -1) return;
                if (true) STEA10.trackControl.setInOperate(true);
                STEA10.getProject().editLRSimulate(RMAudioIndexInfo_4.nTrkIdx, RMAudioIndexInfo_4.nObjIdx, false);
                if (true) STEA10.trackControl.setInOperate(false);
                NewSTTrackControl STTC_3 = STEA10.trackControl;
                STTC_3.refreshCacheModel();
                STTC_3.invalidateViews();
                STEA10.updateToolEnabled();
                STEA10.refreshViews();
                STEA10.updateTimeText(false);
                return;

            case 10: // 开始录音
                STEditActivity STEA11 = this.activity;
                // Recording starts through requestRecordAccess, the same call that
                // EditCallbackListener makes for modes other than 0 and 1.
                STEA11.requestRecordAccess();
                return;

            case 11: // 停止播放
                STEditActivity STEA12 = this.activity;
                STEA12.stopRecordingAndRefresh();
                return;

            case 12: // 处理定位操作逻辑
                STEditActivity STEA13 = this.activity;
                // Does nothing while a track edit holds the inOperate flag or while no project is
                // loaded.
                if (STEA13.trackControl.getInOperate() || STEA13.getProject() == null)
                    return;
                // A waveform that is still scrolling is synced before the head cursor position is
                // read.
                if (STEA13.trackControl.trackWavView != null && STEA13.trackControl.trackWavView.isScrolling()) STEA13.trackControl.syncScrollToWav();
                // Only playState values 1 and 2 are handled. With 2 the record service seeks and
                // plays, with 1 the cursor moves and the view recentres, and any other value does
                // nothing.
                int nPlaying_1 = EZAudioCutMTAPP.instance.projectManager.playState;
                if (EZAudioCutMTAPP.instance.projectManager.isProjectOpen()) {
                    if (nPlaying_1 == 1 || nPlaying_1 == 2) {
                        long llCurPos = STEA13.getProject().getHeadCursorPos();
                        // getSnapPos(0, -1) supplies the snap points, and findPrevSnapPos picks
                        // the one before the current head cursor.
                        long llDstPos = RMPrj.findPrevSnapPos(STEA13.getProject().getSnapPos(0, -1), llCurPos);
                        if (nPlaying_1 == 2) {
                            Date dateTouch = new Date();
                            // 短时间内在同一位置再次点击时，继续向前定位
                            if ((STEA13.lastDate != null) && (dateTouch.getTime() - STEA13.lastDate.getTime() < 800) && (STEA13.lastTime == llDstPos)) {
                                // Example: a second tap 500 ms after the first, with the snap
                                // again at 10000, steps back to 5904 and snaps again from there. A
                                // snap at 3000 clamps to 0 first, and a snap at 0 stays where it
                                // is.
                                if (llDstPos > 0) {
                                    long llNewCurPos_1 = Math.max(0, llDstPos - 4096);
                                    llDstPos = RMPrj.findPrevSnapPos(STEA13.getProject().getSnapPos(0, -1), llNewCurPos_1);
                                }
                            }
                            // The seek is skipped when there is no record service, but lastTime
                            // and lastDate are still updated, so a quick repeat tap still steps
                            // further back.
                            if (STEA13.recordService != null) {
                                STEA13.recordService.seekAndPlay(llDstPos);
                            }
                            STEA13.lastTime = llDstPos;
                            STEA13.lastDate = dateTouch;
                        } else {
                            // The cursor is set on the project and in the track control, and the
                            // layout is updated before the page range is read.
                            STEA13.getProject().setHeadCursorPos(llDstPos);
                            STEA13.trackControl.setHeadCursorWithCenterModel(llDstPos);
                            STEA13.getProject().setHeadCursorPos(llDstPos);
                            STEA13.getProject().updateLayout();
                            long llViewPixel = STEA13.getProject().getPageRange();
                            // Centres the cursor on the page. With a page range of 2000 and a
                            // target of 5000, the view starts at 4000. The max keeps the start no
                            // lower than minus half a page.
                            long llNewBgCurpos = llDstPos - llViewPixel / 2;
                            llNewBgCurpos = Math.max(-llViewPixel / 2, llNewBgCurpos);
                            STEA13.getProject().setCurUnitPos(llNewBgCurpos);
                            STEA13.refreshViews();
                        }
                    }
                }
                return;

            case 13: // 处理播放/暂停操作逻辑
                STEditActivity STEA14 = this.activity;
                // The listener passed here is mode 1, whose onGranted toggles playback.
                boolean isGranted = ActivityGuard.ensureReady(STEA14, new EditCallbackListener(STEA14, 1));
                // The transport state is adjusted here only when ensureReady returns true.
                if (isGranted) {
                    if (STEA14.trackControl.trackWavView != null && STEA14.trackControl.trackWavView.isScrolling()) STEA14.trackControl.syncScrollToWav();
                    // Skipped while a track-object edit or a track-level operation is in progress.
                    if (STEA14.trackControl.getInOperate() || STEA14.trackControl.getInTrackOperate()) return;
                    // Mode 1 rewinds if playback is at the end. Mode 2 resets the recording state
                    // before that rewind. Mode 3 suspends playback and updates the transport
                    // selection. Views and tool enablement refresh in every mode.
                    if (STEA14.getTransportMode() == 1) {
                        STEA14.rewindIfAtEnd();
                    } else if (STEA14.getTransportMode() == 2) {
                        STEA14.resetRecordingState();
                        STEA14.rewindIfAtEnd();
                    } else if (STEA14.getTransportMode() == 3) {
                        STEA14.suspendPlayback();
                        STEA14.updateTransportSelection();
                    }
                    STEA14.refreshViews();
                    STEA14.updateToolEnabled();
                }
                return;

            case 14: // 添加剪贴板片段逻辑
                STEditActivity STEA15 = this.activity;
                if (STEA15.isInputLocked()) return;
                RMPrj RMPrj_0 = STEA15.getProject();
                if (RMPrj_0 == null) return;
                STEA15.suspendPlayback();
                // undoWithSceneType returns a positive value when something was undone, and that
                // value goes to showResult with false. Id 15 does the same for redo, with true.
                int r1_0 = RMPrj_0.undoWithSceneType();
                if (r1_0 > 0) {
                    STEA15.refreshAfterEdit();
                    ClipInsertHelper.showResult(r1_0, STEA15, false);
                }
                STEA15.resumePlayback();
                return;

            case 15: // 添加剪贴板片段逻辑
                STEditActivity STEA16 = this.activity;
                if (STEA16.isInputLocked()) return;
                RMPrj RMPrj_4 = STEA16.getProject();
                if (RMPrj_4 == null) return;
                STEA16.suspendPlayback();
                int r2_0 = RMPrj_4.redoWithSceneType();
                // A result of zero or below means nothing was redone, so there is no refresh and
                // no message, though playback still resumes.
                if (r2_0 > 0) {
                    STEA16.refreshAfterEdit();
                    ClipInsertHelper.showResult(r2_0, STEA16, true);
                }
                STEA16.resumePlayback();
                return;

            case 16: // 放置选择位置开始点
                STEditActivity STEA17 = this.activity;
                if (STEA17.isInputLocked()) return;
                RMPrj RMPrj_5 = STEA17.getProject();
                if (RMPrj_5 == null) return;
                RMRange RMRange_1 = RMPrj_5.getSelRange();
                long llCurPos_1 = RMPrj_5.getHeadCursorPos();
                // When the start moves to the cursor, the end is dragged along if needed so the
                // range never inverts. With 100..200 and the cursor at 300, the result is
                // 300..300.
                RMRange_1.selBegin = llCurPos_1;
                if (RMRange_1.selBegin > RMRange_1.selEnd) RMRange_1.selEnd = RMRange_1.selBegin;
                RMPrj_5.setSelRange(RMRange_1.selBegin, RMRange_1.selEnd);
                STEA17.refreshViews();
                return;

            case 17: // 放置选择位置结束点
                STEditActivity STEA18 = this.activity;
                if (STEA18.isInputLocked()) return;
                RMPrj RMPrj_6 = STEA18.getProject();
                if (RMPrj_6 == null) return;
                RMRange RMRange_2 = RMPrj_6.getSelRange();
                long llCurPos_2 = RMPrj_6.getHeadCursorPos();
                // This mirrors id 16: with 100..200 and the cursor at 50, both ends become 50.
                RMRange_2.selEnd = llCurPos_2;
                if (RMRange_2.selEnd < RMRange_2.selBegin) RMRange_2.selBegin = RMRange_2.selEnd;
                RMPrj_6.setSelRange(RMRange_2.selBegin, RMRange_2.selEnd);
                STEA18.refreshViews();
                return;

            case 18: // 关闭菜单
                STEditActivity STEA19 = this.activity;
                STEA19.choiceView.dismiss();
                return;

            case 19: // 跳转至导出流程逻辑
                STEditActivity that_0 = this.activity;
                // The close goes through stopThenRun with EditDeferredAction id 0, which checks
                // the project's volume/pan state before the editor finishes.
                that_0.stopThenRun(new EditDeferredAction(activity, 0));
                return;

            case 20: // 打开导出设置界面逻辑
                STEditActivity STEA20 = this.activity;
                // The export settings screen is not opened while recording or playing. The
                // please_stop_rec alert is shown instead.
                if (STEA20.isRecordingOrPlaying()) {
                    String s = STEA20.getString(R.string.please_stop_rec);
                    String t_a = "";
                    DialogUtils.showAlert(STEA20, s, t_a);
                    return;
                }
                if (!STEA20.hasAudio()) {
                    String s2 = STEA20.getString(R.string.no_audio_in_track);
                    // The toast is shown directly only on the main thread. From any other thread
                    // the message is posted to uiHandler with a 1 ms delay.
                    if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                    	STEA20.uiHandler.postDelayed(new DispatchRunnable(STEA20, 29, s2), 1);
                    	return;
                    } else {
                        Toast.makeText(STEA20, s2, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // A pending refresh is flushed and its flag cleared before recording stops and the
                // export screen opens.
                if (STEA20.needRefresh) {
                    STEA20.needRefresh = false;
                    STEA20.refreshViews();
                }
                STEA20.stopRecordingAndRefresh();
                Intent i = new Intent();
                i.setClass(STEA20, STExportSettingActivity.class);
                // Aliveness is checked both before and after the ad view is closed. The ad is
                // closed only when the user is not ad-free.
                if (!ActivityUtils.isActivityAlive(STEA20)) return;
                if (!ActivityUtils.isAdFree()) {
                    AdView adView = AdManager.getAdView();
                    if (adView != null) {
                        adView.close();
                    }
                }
                if (!ActivityUtils.isActivityAlive(STEA20)) return;
                // Request code 2001 tags the export screen's result when it comes back to the
                // activity.
                STEA20.startActivityForResult(i, 2001);
                return;

            default: // 执行默认操作逻辑
                // Any unlisted id hides the effects panel, the reverse of what id 0 can open.
                this.activity.setFxPanelVisible(false);
                return;
        }
    }
}
