/*
 * Handles every button click on the edit screen through one listener type. Each instance is bound
 * to the activity and to an integer action id when it is built, and onClick switches on that id to
 * run exactly one operation against the activity and the current project. Most project edits run
 * in the same order: return early if the activity is busy, suspend playback through the record
 * service, change the project, resume playback, then refresh the views. The instances share their
 * state through fields on the activity: click and seek timestamps, the saving flag and counter,
 * the destroy token, and the lazily created settings panel.
 */
package app.belvatec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.midatia.core.RMAudioIndexInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollReason;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.BelvaTecActivity;
import com.midatia.newstudio_code.mt.NewTrackControl;
import com.midatia.newstudio_code.mt.export.MTExportActivity;
import com.midatia.newstudio_code.mt.setting.EditSettingNavView;
import com.midatia.newstudio_code.mt.setting.EditSettingView;

import app.share.DialogUtils;
import app.util.ActivityUtils;
import app.util.ToastUtil;
import app.ads.AdManager;
import app.loading.LoadingDialog;
import app.ads.AdView;
import app.insert.ClipInsertHelper;

import java.util.Date;

/** 编辑页通用单击事件分发（按钮索引）。 */
public final class EditActionListener implements View.OnClickListener {
  /**
   * Chooses the branch in onClick. Ids 0 to 23 each have their own case. Any other id falls to the
   * default branch, which hides the FX settings view and refreshes the mini pan tracks.
   */
  public final int actionId;
  /**
   * The same activity is read and written by every action. Many branches also read the project
   * statically through BelvaTecActivity.currentProject() and do not go through this field.
   */
  public final BelvaTecActivity activity;

  public EditActionListener(BelvaTecActivity activity, int actionId) {
    this.actionId = actionId;
    this.activity = activity;
  }

  /**
   * Runs on the UI thread. The view argument is ignored, and the action depends only on the id
   * fixed in the constructor.
   */
  @Override
  public void onClick(View view) {
    BelvaTecActivity a = activity;
    switch (actionId) {
      case 0:
        activity.syncRecordState();
        break;
      case 1:
        // Debounce: a tap within 600 ms of the last accepted tap is ignored. lastClickTime changes
        // only when a tap is accepted. For example, taps at 1000, 1400 and 1700 ms give refreshes
        // at 1000 and 1700, because 1700 − 1000 = 700, which is more than 600.
        long now = System.currentTimeMillis();
        if (now - a.lastClickTime > 600L) {
          a.lastClickTime = now;
          a.refreshPlaybackState();
        }
        break;
      case 2:
        // No seek happens while the track view is in the middle of an operation or while no
        // project is loaded. The edit actions 18 to 21 set that in-operate flag for the duration
        // of their edit.
        if (a.mMTRecView.getInOperate() || BelvaTecActivity.currentProject() == null) break;
        NewTrackControl tc = a.mMTRecView;
        // Sets the scroll view's offset to its own current values, tagged as a programmatic
        // scroll, before the cursor is moved.
        if (tc.scrollView != null && tc.scrollView.isContentScrollable && tc.scrollView != null) {
          tc.scrollView.setContentOffset(
              tc.scrollView.getContentOffsetXDip(),
              tc.scrollView.getContentOffsetYDip(),
              ScrollReason.PROGRAMMATIC);
        }
        if (EZAudioCutMTAPP.instance.projectManager.isProjectOpen()) {
          // Only play states 1 and 2 do anything. In state 2 the service seeks and keeps playing.
          // In state 1 the cursor and the visible page are moved without touching the service. Any
          // other state leaves everything unchanged.
          int nMode = EZAudioCutMTAPP.instance.projectManager.playState;
          if (nMode == 1 || nMode == 2) {
            long lSeekPos = BelvaTecActivity.currentProject().getHeadCursorPos();
            // The target is the result of findPrevSnapPos, given the project's snap positions and
            // the current cursor.
            lSeekPos = RMPrj.findPrevSnapPos(BelvaTecActivity.currentProject().getSnapPos(-1, -1), lSeekPos);
            if (nMode == 2) {
              Date now2 = new Date();
              // 短时间内在同一位置重复点击时，向前回退后重新吸附
              if ((a.lastSaveTime != null)
                  && (now2.getTime() - a.lastSaveTime.getTime() < 800L)
                  && (a.lastSeekPos == lSeekPos)
                  && (lSeekPos > 0L)) {
                // A repeat tap steps back 4096 units and snaps again, so it can reach the earlier
                // snap point and not land on the same one. For example, a cursor at 10000 goes to
                // 5904 before snapping, and a cursor at 3000 is clamped to 0.
                lSeekPos = Math.max(0L, lSeekPos - 4096L);
                lSeekPos = RMPrj.findPrevSnapPos(BelvaTecActivity.currentProject().getSnapPos(-1, -1), lSeekPos);
              }
              if (a.recordService != null) a.recordService.seekAndPlay(lSeekPos);
              // The position and time are saved only on this branch. The next tap can count as a
              // repeat only if it comes within 800 ms and resolves to the same position.
              a.lastSeekPos = lSeekPos;
              a.lastSaveTime = now2;
            } else {
              BelvaTecActivity.currentProject().setHeadCursorPos(lSeekPos);
              a.mMTRecView.setHeadCursorWithCenterModel(lSeekPos);
              BelvaTecActivity.currentProject().setHeadCursorPos(lSeekPos);
              BelvaTecActivity.currentProject().updateLayout();
              long lViewLen = BelvaTecActivity.currentProject().getPageRange();
              // Centres the page on the new cursor. For a page range of 8000, a seek to 10000
              // starts the view at 6000, and a seek to 0 starts it at −4000. The clamp at minus
              // half a page has an effect only when the seek position is negative.
              long lViewStart = lSeekPos - (lViewLen / 2L);
              lViewStart = Math.max(-(lViewLen / 2L), lViewStart);
              BelvaTecActivity.currentProject().setCurUnitPos(lViewStart);
              a.mMTRecView.refreshLayout();
              a.refreshHead(false);
              a.updateTimeText(Boolean.FALSE);
              a.refreshHead(Boolean.FALSE);
            }
          }
        }
        break;
      case 3:
        a.stopIfRecording();
        break;
      case 4:
        if (a.isBusy()) break;
        if (a.recordService != null) a.recordService.suspendPlayback();
        RMPrj rec = BelvaTecActivity.currentProject();
        if (rec != null) {
          // Project lengths are floored at 0 before they are compared. The cursor is clamped only
          // when the undo touched a track (a result above 0) and the project changed between empty
          // and non-empty. For example, a length going from 0 to 48000 sets adjusted to true, and
          // a length going from 32000 to 48000 does not.
          long oldLen = Math.max(0L, rec.getPrjLen());
          int track = rec.undoWithSceneType();
          long newLen = Math.max(0L, rec.getPrjLen());
          boolean adjusted = (track > 0) && ((oldLen == 0L) != (newLen == 0L));
          if (adjusted) BelvaTecActivity.clampCursor(rec, newLen);
          // Every suspendPlayback in these branches is followed by resumeIfSuspended once the
          // project has changed, so playback picks up the edited content.
          if (a.recordService != null) a.recordService.resumeIfSuspended();
          a.setLevels((short) 0, (short) 0);
          if (track > 0) {
            a.refreshHead(adjusted);
            // The last argument tells the result display which direction ran: false here for undo,
            // and true in the redo branch.
            ClipInsertHelper.showResult(track, a, false);
          }
        }
        break;
      case 5:
        if (a.isBusy()) break;
        if (a.recordService != null) a.recordService.suspendPlayback();
        RMPrj rec2 = BelvaTecActivity.currentProject();
        if (rec2 != null) {
          long lenBefore = Math.max(0L, rec2.getPrjLen());
          // Does the same as the undo branch but calls redoWithSceneType. The track result and the
          // check on the empty or non-empty length are read the same way.
          int trackId = rec2.redoWithSceneType();
          long lenAfter = Math.max(0L, rec2.getPrjLen());
          boolean lenChanged = (trackId > 0) && ((lenBefore == 0L) != (lenAfter == 0L));
          if (lenChanged) BelvaTecActivity.clampCursor(rec2, lenAfter);
          if (a.recordService != null) a.recordService.resumeIfSuspended();
          a.setLevels((short) 0, (short) 0);
          if (trackId > 0) {
            a.refreshHead(lenChanged);
            ClipInsertHelper.showResult(trackId, a, true);
          }
        }
        break;
      case 6:
        // The saving flag stops a second tap from starting another save while one is in progress.
        // It is set before the dialog opens.
        if (a.saving) break;
        a.saving = true;
        a.saveCounter++;
        String msg = a.getString(R.string.saving_clip);
        LoadingDialog dialog = LoadingDialog.create(a);
        dialog.applyStyle();
        dialog.setLabel(msg);
        dialog.applyOptions();
        dialog.show();
        a.hud = dialog;
        // The token is raised by one and captured, and the same value goes to both the
        // asynchronous callback and the direct finishSave call. Each completion is therefore tied
        // to this request.
        long mySave = ++a.destroyToken;
        if (a.recordService != null) {
          // With the service connected, saving is delegated to requestRecord and finishes in the
          // callback. Without it, recording and streaming are stopped locally and the save
          // finishes at once on the UI thread.
          a.recordService.requestRecord(false, true, new AudioSaveCallback(a, mySave, dialog, 0));
        } else {
          Log.w("NewStudio", "保存退出时音频服务未连接，依靠本地停止和恢复缓存兜底");
          a.stopIfRecording();
          RMStreamManager mgr = BelvaTecActivity.currentStreamManager();
          if (mgr != null) mgr.stop();
          a.finishSave(mySave, dialog);
        }
        break;
      case 7:
        // The settings panel is inflated from its stub on first use only. The stub is set to null
        // afterwards because a ViewStub can inflate only once. The panel's close button is wired
        // to action 23, which hides the panel again.
        if (a.mSettingNavView == null) {
          a.mSettingNavView = (EditSettingNavView) a.mSettingStub.inflate();
          a.mSettingStub = null;
          a.mSettingNavView.getMonitorView()
              .closeButton
              .setOnClickListener(new EditActionListener(a, 23));
        }
        EditSettingNavView nav = a.mSettingNavView;
        nav.setVisibility(View.VISIBLE);
        EditSettingView monitor = nav.getMonitorView();
        // Both meters are reset to zero before the panel appears, so the last reading does not
        // show. Live values then arrive through the level callback.
        monitor.micView.micMonitorView.rightMeter.setPcm(0);
        monitor.micView.micMonitorView.leftMeter.setPcm(0);
        EditSettingView v = nav.getMonitorView();
        v.getClass();
        // The recording delay in milliseconds comes from the shared preferences, with 0 when the
        // key is absent, and the slider is set to it.
        int ms =
            ((SharedPreferences) SettingsStore.sInstance.preferences)
                .getInt("DeviceRecSystemDelayMS", 0);
        v.micView.timeSlider.setMS(ms);
        a.updateToolbar();
        break;
      case 8:
        if (a.saving) break;
        // Flushes a pending refresh of the time text and the tracks before the screen is left.
        // This branch is blocked while a save is running.
        if (a.needsRefresh) {
          a.needsRefresh = false;
          a.updateTimeText(Boolean.FALSE);
          a.mMTRecView.invalidateViews();
          a.mMTRecView.invalidateViews();
        }
        // Recording and the stream manager are stopped before the export screen opens.
        a.stopIfRecording();
        RMStreamManager mgr = BelvaTecActivity.currentStreamManager();
        if (mgr != null) mgr.stop();
        Intent exportIntent = new Intent();
        exportIntent.setClass(a, MTExportActivity.class);
        if (ActivityUtils.isActivityAlive(a)) {
          // Shows the ad view only when there is no network connection, and only if AdManager
          // returns one.
          if (!ActivityUtils.isNetworkConnected()) {
            AdView adView = AdManager.getAdView();
            if (adView != null) adView.show();
          }
          // The activity's liveness is checked again after the ad may have been shown, and only
          // then does the export activity start with request code 2003.
          if (ActivityUtils.isActivityAlive(a)) {
            a.startActivityForResult(exportIntent, 2003);
          }
        }
        break;
      case 9:
        if (a.isBusy()) break;
        RMAudioIndexInfo cutInfo = BelvaTecActivity.currentProject().getMTFirstActiveObj();
        // Needs a first active object with both a track index and an object index other than −1.
        // The single-track editor opens on that track, with −1 passed here and 1 in the next
        // branch.
        if ((cutInfo != null) && (cutInfo.nObjIdx != -1) && (cutInfo.nTrkIdx != -1)) {
          a.mMTRecView.restoreScroll();
          a.stopIfRecording();
          mgr = BelvaTecActivity.currentStreamManager();
          if (mgr != null) mgr.stop();
          a.openSingleTrackEditor(cutInfo.nTrkIdx, -1, false);
        }
        break;
      case 10:
        if (a.isBusy() || BelvaTecActivity.currentProject() == null) break;
        RMAudioIndexInfo divInfo = BelvaTecActivity.currentProject().getMTFirstActiveObj();
        if ((divInfo != null) && (divInfo.nObjIdx != -1) && (divInfo.nTrkIdx != -1)) {
          a.mMTRecView.restoreScroll();
          a.stopIfRecording();
          mgr = BelvaTecActivity.currentStreamManager();
          if (mgr != null) mgr.stop();
          a.openSingleTrackEditor(divInfo.nTrkIdx, 1, false);
        }
        break;
      case 11:
        if (a.isBusy()) break;
        if (a.recordService != null) a.recordService.suspendPlayback();
        RMPrj del = BelvaTecActivity.currentProject();
        if (del != null) {
          // clampHead runs only when removeActiveObjects reports true. resetUi runs after any
          // removal attempt while a project exists.
          if (del.removeActiveObjects()) a.clampHead();
          if (a.recordService != null) a.recordService.resumeIfSuspended();
          a.resetUi();
        }
        break;
      case 12:
        if (a.isBusy()) break;
        if (a.recordService != null) a.recordService.suspendPlayback();
        if (BelvaTecActivity.currentProject() != null) {
          // Cut works as copy followed by remove, with the same clamp and resume steps as delete.
          BelvaTecActivity.currentProject().copyActiveObjects();
          if (BelvaTecActivity.currentProject().removeActiveObjects()) a.clampHead();
          if (a.recordService != null) a.recordService.resumeIfSuspended();
          a.resetUi();
        }
        break;
      case 13:
        if (a.isBusy() || BelvaTecActivity.currentProject() == null) break;
        // Copy does not suspend playback. It copies the active objects, resets the UI, and
        // confirms with a toast.
        BelvaTecActivity.currentProject().copyActiveObjects();
        a.resetUi();
        ToastUtil.show(a, a.getString(R.string.succed_copy_clipbroad));
        break;
      case 14:
        if (a.isBusy()) break;
        if (a.recordService != null) a.recordService.suspendPlayback();
        if (BelvaTecActivity.currentProject() != null) {
          // pasteObjects returns 0 on success. Any other code is turned into a message through
          // RMPrj.getEditFailedMessageRes and shown as a toast, and the UI is not reset.
          int res = BelvaTecActivity.currentProject().pasteObjects();
          if (a.recordService != null) a.recordService.resumeIfSuspended();
          if (res == 0) {
            a.resetUi();
          } else {
            ToastUtil.show(a, a.getString(RMPrj.getEditFailedMessageRes(res)));
          }
        }
        break;
      case 15:
        // A split needs a loaded project for which canSplit is true. mergeRet holds the boolean
        // result of splitAtHeadCursor, and the views reset only when it is true.
        if (a.isBusy()
            || BelvaTecActivity.currentProject() == null
            || !BelvaTecActivity.currentProject().canSplit()) break;
        if (a.recordService != null) a.recordService.suspendPlayback();
        boolean mergeRet = BelvaTecActivity.currentProject().splitAtHeadCursor();
        if (a.recordService != null) a.recordService.resumeIfSuspended();
        if (mergeRet) {
          a.resetUi();
        }
        break;
      case 16:
        if (a.isBusy()) break;
        if (a.recordService != null) a.recordService.suspendPlayback();
        if (BelvaTecActivity.currentProject() != null) {
          // fadeRet holds the result code of mergeActive, where 0 means success. Codes 1 to 7 each
          // map to their own message, and any other nonzero code shows the general merge failure
          // message.
          int fadeRet = BelvaTecActivity.currentProject().mergeActive();
          if (a.recordService != null) a.recordService.resumeIfSuspended();
          if (fadeRet == 0) {
            a.resetUi();
          } else {
            int esId;
            // fmt: off
            switch (fadeRet) {
              case 1: esId = R.string.edit_failed_no_selection; break;
              case 2: esId = R.string.edit_failed_clip_limit; break;
              case 3: esId = R.string.edit_failed_cutpoint_limit; break;
              case 4: esId = R.string.edit_failed_marker_limit; break;
              case 5: esId = R.string.edit_failed_volume_point_limit; break;
              case 6: esId = R.string.edit_failed_pan_point_limit; break;
              case 7: esId = R.string.edit_failed_invalid_data; break;
              default: esId = R.string.merge_audio_failed; break;
            }
            ToastUtil.show(a, a.getString(esId));
          }
        }
        break;
      case 17:
        // 模式 3 下不检查忙碌状态
        if (a.currentMode() != 3
            ? a.isBusy()
            : false) break;
        // When the marker display setting is off, the branch shows an alert and adds no marker.
        if (!SettingsStore.sInstance.getEnableShowMarker()) {
          DialogUtils.showAlert(a, a.getString(R.string.not_enable_marker_notice), null);
          break;
        }
        if (BelvaTecActivity.currentProject() == null) break;
        long markPos = BelvaTecActivity.currentProject().getHeadCursorPos();
        // In mode 3 the tap adds a record marker to the take, otherwise a marker at the cursor;
        // the view refreshes only when the project reports a change.
        if (a.currentMode() == 3) {
          if (BelvaTecActivity.currentProject().addRecordingMarker(markPos)) {
            a.resetUi();
          }
        } else {
          if (BelvaTecActivity.currentProject().addObjMarkerWithTrackPos(markPos)) {
            a.resetUi();
          }
        }
        break;
      case 18:
        // Actions 18 to 21 need canEditAudio and a loaded project. Each one sets the track view's
        // in-operate flag for the edit and clears it afterwards.
        if (!a.canEditAudio() || BelvaTecActivity.currentProject() == null) break;
        RMAudioIndexInfo volInfo = BelvaTecActivity.currentProject().getMTFirstActiveObj();
        if ((volInfo.nObjIdx != -1) && (volInfo.nTrkIdx != -1)) {
          a.mMTRecView.setInOperate(Boolean.TRUE);
          // Action 18 passes true to editLRMute and action 19 passes false. Both use the track and
          // object indices of the first active object.
          BelvaTecActivity.currentProject().editLRMute(volInfo.nTrkIdx, volInfo.nObjIdx, true);
          a.mMTRecView.setInOperate(Boolean.FALSE);
          a.resetUi();
        }
        break;
      case 19:
        if (!a.canEditAudio() || BelvaTecActivity.currentProject() == null) break;
        RMAudioIndexInfo volUpInfo = BelvaTecActivity.currentProject().getMTFirstActiveObj();
        if ((volUpInfo.nObjIdx != -1) && (volUpInfo.nTrkIdx != -1)) {
          a.mMTRecView.setInOperate(Boolean.TRUE);
          BelvaTecActivity.currentProject().editLRMute(volUpInfo.nTrkIdx, volUpInfo.nObjIdx, false);
          a.mMTRecView.setInOperate(Boolean.FALSE);
          a.resetUi();
        }
        break;
      case 20:
        if (!a.canEditAudio() || BelvaTecActivity.currentProject() == null) break;
        RMAudioIndexInfo leftInfo = BelvaTecActivity.currentProject().getMTFirstActiveObj();
        if ((leftInfo.nObjIdx != -1) && (leftInfo.nTrkIdx != -1)) {
          a.mMTRecView.setInOperate(Boolean.TRUE);
          // Action 20 passes true to editLRSimulate and action 21 passes false, on the first
          // active object.
          BelvaTecActivity.currentProject().editLRSimulate(leftInfo.nTrkIdx, leftInfo.nObjIdx, true);
          a.mMTRecView.setInOperate(Boolean.FALSE);
          a.resetUi();
        }
        break;
      case 21:
        if (!a.canEditAudio() || BelvaTecActivity.currentProject() == null) break;
        RMAudioIndexInfo rightInfo = BelvaTecActivity.currentProject().getMTFirstActiveObj();
        if ((rightInfo.nObjIdx != -1) && (rightInfo.nTrkIdx != -1)) {
          a.mMTRecView.setInOperate(Boolean.TRUE);
          BelvaTecActivity.currentProject().editLRSimulate(rightInfo.nTrkIdx, rightInfo.nObjIdx, false);
          a.mMTRecView.setInOperate(Boolean.FALSE);
          a.resetUi();
        }
        break;
      case 22:
        // Import is not available in mode 3 or while busy. In mode 2, any recording is stopped
        // before the import screen opens.
        if (a.isBusy() || a.currentMode() == 3) break;
        if (a.needsRefresh) {
          a.needsRefresh = false;
          a.updateTimeText(Boolean.FALSE);
          a.mMTRecView.invalidateViews();
          a.mMTRecView.invalidateViews();
        }
        if (a.currentMode() == 2) {
          a.stopIfRecording();
        }
        a.openImportAudio(null, null, false);
        break;
      case 23:
        // Only the close button inflated in action 7 is wired to this id in the code shown, so the
        // panel exists by the time this runs.
        a.mSettingNavView.setVisibility(View.GONE);
        break;
      default:
        // Handles any id outside 0 to 23. The mini pan's tracks are refreshed only while the track
        // view's page refresh is not locked.
        if (a.mFXSettingView != null) a.mFXSettingView.setVisibility(View.GONE);
        if (!a.mMTRecView.pageRefreshLocked) {
          a.mMTRecView.miniPan.refreshTracks();
        }
        break;
    }
  }

}
