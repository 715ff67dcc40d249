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
import util.ActivityUtils;
import util.ToastUtil;
import ads.AdManager;
import progress.LoadingDialog;
import adview.AdView;
import clips.ClipInsertHelper;

import java.util.Date;

/** 编辑页通用单击事件分发（按钮索引）。 */
public final class EditActionListener implements View.OnClickListener {
  /**
   * Selects the switch branch in onClick; an id without its own case falls to the default branch.
   */
  public final int actionId;
  public final BelvaTecActivity activity;

  /**
   * One listener per button; the branch is fixed at construction and never changes.
   */
  public EditActionListener(BelvaTecActivity activity, int actionId) {
    this.actionId = actionId;
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    BelvaTecActivity a = activity;
    switch (actionId) {
      case 0:
        activity.showMainMenu();
        break;
      case 1:
        long now = System.currentTimeMillis();
        // A click within 600 ms of the last accepted one is dropped, and lastClickTime moves only
        // on accepted clicks, so tapping every 500 ms lets through only every other tap.
        if (now - a.lastClickTime > 600L) {
          a.lastClickTime = now;
          a.updateCursorPosition();
        }
        break;
      case 2:
        // Ignored while the track control reports an operation in progress or no project is open.
        if (a.trackControl.getInOperate() || BelvaTecActivity.getProject() == null) break;
        NewTrackControl tc = a.trackControl;
        if (tc.scrollView != null && tc.scrollView.isContentScrollable && tc.scrollView != null) {
          // Re-issues the current offset as a programmatic scroll before the cursor moves.
          tc.scrollView.scrollToOffset(
              tc.scrollView.getContentOffsetXDip(),
              tc.scrollView.getContentOffsetYDip(),
              ScrollReason.PROGRAMMATIC);
        }
        if (EZAudioCutMTAPP.instance.projectManager.isProjectLoaded()) {
          int nMode = EZAudioCutMTAPP.instance.projectManager.mode;
          // Only modes 1 and 2 react; any other mode leaves the cursor untouched.
          if (nMode == 1 || nMode == 2) {
            long lSeekPos = BelvaTecActivity.getProject().getCursorPos();
            lSeekPos = BelvaTecActivity.getProject().snapPos(BelvaTecActivity.getProject().getSnapMode(), lSeekPos);
            if (nMode == 2) {
              Date now2 = new Date();
              // 短时间内在同一位置重复点击时，向前回退后重新吸附
              if ((a.lastSaveTime != null)
                  && (now2.getTime() - a.lastSaveTime.getTime() < 800L)
                  && (a.lastSeekPos == lSeekPos)
                  && (lSeekPos > 0L)) {
                // A second tap within 800 ms on the same snapped position steps back 4096 and
                // snaps again instead of replaying the same spot; 10000 becomes 5904 before
                // snapping, and anything below 4096 goes to 0.
                lSeekPos = Math.max(0L, lSeekPos - 4096L);
                lSeekPos = BelvaTecActivity.getProject().snapPos(BelvaTecActivity.getProject().getSnapMode(), lSeekPos);
              }
              if (a.recordBinder != null) a.recordBinder.seekAndPlay(lSeekPos);
              // Both are updated on every mode 2 tap, so the 800 ms window counts from the
              // previous tap.
              a.lastSeekPos = lSeekPos;
              a.lastSaveTime = now2;
            } else {
              BelvaTecActivity.getProject().setCursorPos(lSeekPos);
              a.trackControl.setHeadCursorWithCenterModel(lSeekPos);
              // Set again after setHeadCursorWithCenterModel so the project cursor ends at
              // lSeekPos whatever that call did to it.
              BelvaTecActivity.getProject().setCursorPos(lSeekPos);
              BelvaTecActivity.getProject().updateViewRange();
              long lViewLen = BelvaTecActivity.getProject().getViewLength();
              // Centers the view on the cursor, but the start never goes below minus half the view
              // length; with a length of 1000, a cursor at 200 gives -300, and a cursor at -100
              // gives -600, clamped to -500.
              long lViewStart = lSeekPos - (lViewLen / 2L);
              lViewStart = Math.max(-(lViewLen / 2L), lViewStart);
              BelvaTecActivity.getProject().setViewStart(lViewStart);
              a.trackControl.refreshLayout();
              a.updateCursor();
              a.updateTimeline();
              a.setHeadCursorActive(Boolean.FALSE);
            }
          }
        }
        break;
      case 3:
        a.stopStream();
        break;
      case 4:
        if (a.isBusyState()) break;
        // Playback is suspended around the undo and resumed once the project has changed.
        if (a.recordBinder != null) a.recordBinder.suspendPlayback();
        RMPrj rec = BelvaTecActivity.getProject();
        if (rec != null) {
          // Negative lengths count as 0, so the test below only sees empty versus non-empty.
          long oldLen = Math.max(0L, rec.getLength());
          int track = rec.undo();
          long newLen = Math.max(0L, rec.getLength());
          // Length is readjusted only when a track changed and the project went from empty to
          // non-empty or back; 0 to 48000 qualifies, 48000 to 96000 does not.
          boolean adjusted = (track > 0) && ((oldLen == 0L) != (newLen == 0L));
          if (adjusted) BelvaTecActivity.adjustLength(rec, newLen);
          if (a.recordBinder != null) a.recordBinder.resumeIfSuspended();
          a.updateLevels((short) 0, (short) 0);
          if (track > 0) {
            a.updateLoop(adjusted);
            // The last argument is false for undo and true for redo.
            ClipInsertHelper.insertClips(track, a, false);
          }
        }
        break;
      case 5:
        if (a.isBusyState()) break;
        if (a.recordBinder != null) a.recordBinder.suspendPlayback();
        RMPrj rec2 = BelvaTecActivity.getProject();
        if (rec2 != null) {
          long lenBefore = Math.max(0L, rec2.getLength());
          // Same flow as undo, with redo in its place.
          int trackId = rec2.redo();
          long lenAfter = Math.max(0L, rec2.getLength());
          boolean lenChanged = (trackId > 0) && ((lenBefore == 0L) != (lenAfter == 0L));
          if (lenChanged) BelvaTecActivity.adjustLength(rec2, lenAfter);
          if (a.recordBinder != null) a.recordBinder.resumeIfSuspended();
          a.updateLevels((short) 0, (short) 0);
          if (trackId > 0) {
            a.updateLoop(lenChanged);
            ClipInsertHelper.insertClips(trackId, a, true);
          }
        }
        break;
      case 6:
        // Refused while a save is running; saving is set before the dialog appears, so a second
        // tap in between is refused too.
        if (a.isSaving() || a.saving) break;
        a.saving = true;
        a.saveCounter++;
        String msg = a.getString(R.string.saving_clip);
        LoadingDialog dialog = LoadingDialog.create(a);
        dialog.configure();
        dialog.setMessage(msg);
        dialog.setIndeterminate();
        dialog.show();
        a.savingDialog = dialog;
        // Each save gets a new sequence number that travels with its dialog to whichever path
        // completes it.
        long mySave = ++a.saveSeq;
        if (a.recordBinder != null) {
          a.recordBinder.requestRecord(false, true, new SaveExitCallback(a, mySave, dialog, 0));
        } else {
          // Without the audio service the stream is stopped locally and the save is finished at
          // once.
          Log.w("NewStudio", "保存退出时音频服务未连接，依靠本地停止和恢复缓存兜底");
          a.stopStream();
          RMStreamManager mgr = BelvaTecActivity.getStreamManager();
          if (mgr != null) mgr.stopAll();
          a.finishSave(mySave, dialog);
        }
        break;
      case 7:
        // The stub is inflated on first open only and then cleared, since a ViewStub cannot be
        // inflated twice; the close button is wired to id 23 at that point.
        if (a.settingNavView == null) {
          a.settingNavView = (EditSettingNavView) a.settingStub.inflate();
          a.settingStub = null;
          a.settingNavView.getMonitorView()
              .closeButton
              .setOnClickListener(new EditActionListener(a, 23));
        }
        EditSettingNavView nav = a.settingNavView;
        nav.setVisibility(View.VISIBLE);
        EditSettingView monitor = nav.getMonitorView();
        // Meters start from zero each time the panel opens, not from the last reading.
        monitor.micSettingView.micMonitorView.micSimulatorRight.setPcm(0);
        monitor.micSettingView.micMonitorView.micSimulatorLeft.setPcm(0);
        EditSettingView v = nav.getMonitorView();
        v.getClass();
        // Stored record delay in milliseconds; 0 when the key has never been written.
        int ms =
            ((SharedPreferences) SettingsStore.instance.prefs)
                .getInt("DeviceRecSystemDelayMS", 0);
        v.micSettingView.timeSlider.setMS(ms);
        a.updateEditMenu();
        break;
      case 8:
        if (a.isSaving()) break;
        // A pending refresh is flushed once and its flag cleared before leaving for export.
        if (a.needsRefresh) {
          a.needsRefresh = false;
          a.updateTimeline();
          a.updateViews();
          a.updateViews();
        }
        // Playback and all streams stop before the export screen starts.
        a.stopStream();
        RMStreamManager mgr = BelvaTecActivity.getStreamManager();
        if (mgr != null) mgr.stopAll();
        Intent exportIntent = new Intent();
        exportIntent.setClass(a, MTExportActivity.class);
        // The export screen starts only if the activity is alive both before and after the ad
        // step; 2003 is the request code handed back to onActivityResult.
        if (ActivityUtils.isActivityAlive(a)) {
          if (!ActivityUtils.isNetworkConnected()) {
            AdView adView = AdManager.getAdView();
            if (adView != null) adView.show();
          }
          if (ActivityUtils.isActivityAlive(a)) {
            a.startActivityForResult(exportIntent, 2003);
          }
        }
        break;
      case 9:
        if (a.isBusyState()) break;
        RMAudioIndexInfo cutInfo = BelvaTecActivity.getProject().getSelectedIndexInfo();
        // Acts only when both an object and a track are selected; -1 in either index means none.
        if ((cutInfo != null) && (cutInfo.nObjIdx != -1) && (cutInfo.nTrkIdx != -1)) {
          a.trackControl.restoreScroll();
          a.stopStream();
          mgr = BelvaTecActivity.getStreamManager();
          if (mgr != null) mgr.stopAll();
          a.selectTrack(cutInfo.nTrkIdx, -1, false);
        }
        break;
      case 10:
        if (a.isBusyState() || BelvaTecActivity.getProject() == null) break;
        RMAudioIndexInfo divInfo = BelvaTecActivity.getProject().getSelectedIndexInfo();
        // Same checks as case 9; only the second selectTrack argument differs.
        if ((divInfo != null) && (divInfo.nObjIdx != -1) && (divInfo.nTrkIdx != -1)) {
          a.trackControl.restoreScroll();
          a.stopStream();
          mgr = BelvaTecActivity.getStreamManager();
          if (mgr != null) mgr.stopAll();
          a.selectTrack(divInfo.nTrkIdx, 1, false);
        }
        break;
      case 11:
        if (a.isBusyState()) break;
        if (a.recordBinder != null) a.recordBinder.suspendPlayback();
        RMPrj del = BelvaTecActivity.getProject();
        if (del != null) {
          // removeSelected runs only when deleteSelection reports that something was removed.
          if (del.deleteSelection()) a.removeSelected();
          if (a.recordBinder != null) a.recordBinder.resumeIfSuspended();
          a.refreshTrackView();
        }
        break;
      case 12:
        if (a.isBusyState()) break;
        if (a.recordBinder != null) a.recordBinder.suspendPlayback();
        if (BelvaTecActivity.getProject() != null) {
          // Cut is a copy followed by a delete, in that order, so the clipboard holds the
          // selection before it is removed.
          BelvaTecActivity.getProject().copySelection();
          if (BelvaTecActivity.getProject().deleteSelection()) a.removeSelected();
          if (a.recordBinder != null) a.recordBinder.resumeIfSuspended();
          a.refreshTrackView();
        }
        break;
      case 13:
        if (a.isBusyState() || BelvaTecActivity.getProject() == null) break;
        BelvaTecActivity.getProject().copySelection();
        a.refreshTrackView();
        ToastUtil.showToast(a, a.getString(R.string.succed_copy_clipbroad));
        break;
      case 14:
        if (a.isBusyState()) break;
        if (a.recordBinder != null) a.recordBinder.suspendPlayback();
        if (BelvaTecActivity.getProject() != null) {
          int res = BelvaTecActivity.getProject().pasteClipboard();
          if (a.recordBinder != null) a.recordBinder.resumeIfSuspended();
          // 0 means success; any other code is turned into a message by RMPrj.getErrorStringId.
          if (res == 0) {
            a.refreshTrackView();
          } else {
            ToastUtil.showToast(a, a.getString(RMPrj.getErrorStringId(res)));
          }
        }
        break;
      case 15:
        // Merging is attempted only when the project reports canMerge.
        if (a.isBusyState()
            || BelvaTecActivity.getProject() == null
            || !BelvaTecActivity.getProject().canMerge()) break;
        if (a.recordBinder != null) a.recordBinder.suspendPlayback();
        boolean mergeRet = BelvaTecActivity.getProject().mergeSelection();
        if (a.recordBinder != null) a.recordBinder.resumeIfSuspended();
        if (mergeRet) {
          a.refreshTrackView();
        }
        break;
      case 16:
        if (a.isBusyState()) break;
        if (a.recordBinder != null) a.recordBinder.suspendPlayback();
        if (BelvaTecActivity.getProject() != null) {
          int fadeRet = BelvaTecActivity.getProject().mixdownSelection();
          if (a.recordBinder != null) a.recordBinder.resumeIfSuspended();
          if (fadeRet == 0) {
            a.refreshTrackView();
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
            ToastUtil.showToast(a, a.getString(esId));
          }
        }
        break;
      case 17:
        // 模式 3 下不检查忙碌状态
        if (a.getEditMode() != 3
            ? a.isBusyState()
            : false) break;
        // With markers disabled the user gets a notice and nothing changes.
        if (!SettingsStore.instance.getEnableShowMarker()) {
          DialogUtils.showDialog(a, a.getString(R.string.not_enable_marker_notice), null);
          break;
        }
        long markPos = BelvaTecActivity.getProject().getCursorPos();
        // In mode 3 the tap removes the marker at the cursor, otherwise it adds one; the view
        // refreshes only when the project reports a change.
        if (a.getEditMode() == 3) {
          if (BelvaTecActivity.getProject().deleteMarkerAt(markPos)) {
            a.refreshTrackView();
          }
        } else {
          if (BelvaTecActivity.getProject().addMarkerAt(markPos)) {
            a.refreshTrackView();
          }
        }
        break;
      case 18:
        if (!a.canEditTrack() || BelvaTecActivity.getProject() == null) break;
        RMAudioIndexInfo volInfo = BelvaTecActivity.getProject().getSelectedIndexInfo();
        if ((volInfo.nObjIdx != -1) && (volInfo.nTrkIdx != -1)) {
          // The in-operate flag is held only for the duration of the adjustment; while it is set,
          // case 2 ignores taps.
          a.trackControl.setInOperate(Boolean.TRUE);
          BelvaTecActivity.getProject().adjustVolume(volInfo.nTrkIdx, volInfo.nObjIdx, true);
          a.trackControl.setInOperate(Boolean.FALSE);
          a.refreshTrackView();
        }
        break;
      case 19:
        if (!a.canEditTrack() || BelvaTecActivity.getProject() == null) break;
        RMAudioIndexInfo volUpInfo = BelvaTecActivity.getProject().getSelectedIndexInfo();
        if ((volUpInfo.nObjIdx != -1) && (volUpInfo.nTrkIdx != -1)) {
          a.trackControl.setInOperate(Boolean.TRUE);
          // Same as case 18 with the flag false.
          BelvaTecActivity.getProject().adjustVolume(volUpInfo.nTrkIdx, volUpInfo.nObjIdx, false);
          a.trackControl.setInOperate(Boolean.FALSE);
          a.refreshTrackView();
        }
        break;
      case 20:
        if (!a.canEditTrack() || BelvaTecActivity.getProject() == null) break;
        RMAudioIndexInfo leftInfo = BelvaTecActivity.getProject().getSelectedIndexInfo();
        if ((leftInfo.nObjIdx != -1) && (leftInfo.nTrkIdx != -1)) {
          a.trackControl.setInOperate(Boolean.TRUE);
          // Fade adjust follows the volume pattern; true here, false in case 21.
          BelvaTecActivity.getProject().adjustFade(leftInfo.nTrkIdx, leftInfo.nObjIdx, true);
          a.trackControl.setInOperate(Boolean.FALSE);
          a.refreshTrackView();
        }
        break;
      case 21:
        if (!a.canEditTrack() || BelvaTecActivity.getProject() == null) break;
        RMAudioIndexInfo rightInfo = BelvaTecActivity.getProject().getSelectedIndexInfo();
        if ((rightInfo.nObjIdx != -1) && (rightInfo.nTrkIdx != -1)) {
          a.trackControl.setInOperate(Boolean.TRUE);
          BelvaTecActivity.getProject().adjustFade(rightInfo.nTrkIdx, rightInfo.nObjIdx, false);
          a.trackControl.setInOperate(Boolean.FALSE);
          a.refreshTrackView();
        }
        break;
      case 22:
        // Ignored while busy and in mode 3; in mode 2 playback stops before the selection is
        // cleared.
        if (a.isBusyState() || a.getEditMode() == 3) break;
        if (a.needsRefresh) {
          a.needsRefresh = false;
          a.updateTimeline();
          a.updateViews();
          a.updateViews();
        }
        if (a.getEditMode() == 2) {
          a.stopStream();
        }
        a.changeSelection(null, null, false);
        break;
      case 23:
        // The close button wired in case 7 sends this id, and it is wired only after
        // settingNavView has been inflated.
        a.settingNavView.setVisibility(View.GONE);
        break;
      default:
        // Any unlisted id hides the overlay and refreshes the mini panel unless page refresh is
        // locked.
        if (a.overlayView != null) a.overlayView.setVisibility(View.GONE);
        if (!a.trackControl.pageRefreshLocked) {
          a.trackControl.miniPan.refresh();
        }
        break;
    }
  }

}
