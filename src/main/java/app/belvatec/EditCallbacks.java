/*
 * Passes events from four listener interfaces (operations, track dragging, the record service, and
 * record info) on to the edit activity. Each callback updates views through the single activity
 * reference: level meters, cursor and head refreshes, the auto-save indicator, end-of-playback
 * handling, the saving dialog, and alerts. The class keeps no state of its own, so all state
 * changes land on the activity.
 */
package app.belvatec;

import android.util.Log;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.momitor.MicSettingView;
import com.midatia.newstudio_code.mt.BelvaTecActivity;
import com.midatia.newstudio_code.mt.setting.EditSettingNavView;

import belvatec.OperateListener;
import belvatec.TrackDragListener;
import com.midatia.core.RMRecordInfo.RecordCallback;
import recorder.service.RecordEventListener;
import app.share.DialogUtils;
import app.ui.MultiActionHandler;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;

/** 编辑页回调适配层。 */
public final class EditCallbacks
    implements OperateListener, TrackDragListener, RecordEventListener, RecordCallback {

  public final BelvaTecActivity activity;

  public EditCallbacks(BelvaTecActivity a) {
    this.activity = a;
  }

@Override
  public void onFlagChanged(boolean visible) {
    int mode = BelvaTecActivity.sharedState;
    View hv = activity.mRecordAutoSaveIndicator;
    // The auto-save indicator is shown or hidden from the flag, and the call does nothing when the
    // indicator view is null.
    if (hv != null) hv.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

@Override
  public void onLevelChanged(short peakL, short peakR) {
    BelvaTecActivity a = activity;
EditSettingNavView nav = a.mSettingNavView;
    // Meter updates are skipped unless the settings panel, its monitor view and the mic view all
    // exist and are visible. The panel is null until the settings button first inflates it.
    if ((nav != null)
        && (nav.getMonitorView() != null)
        && (a.mSettingNavView.getMonitorView().micView != null)
        && (a.mSettingNavView.getVisibility() == View.VISIBLE)
        && (a.mSettingNavView.getMonitorView().getVisibility() == View.VISIBLE)) {
MicSettingView msv = a.mSettingNavView.getMonitorView().micView;
      if ((msv != null) && (msv.getVisibility() == View.VISIBLE)) {
        msv.micMonitorView.leftMeter.setPcm(peakL);
        msv.micMonitorView.rightMeter.setPcm(peakR);
      }
    }
  }

@Override
  public void onLevelUpdate(int trackIdx, short levelL, short levelR) {
    BelvaTecActivity a = activity;
    // A disabled track gets levels of zero, so its meters drop to zero and do not keep the last
    // reading.
    if (!a.mMTRecView.isTrackDisabled(trackIdx)) {
      a.mMTRecView.miniPan.updateVuMeters(trackIdx, levelL, levelR);
    } else {
      a.mMTRecView.miniPan.updateVuMeters(trackIdx, (short) 0, (short) 0);
    }
  }

@Override
  public void onToggled(boolean b) {
    BelvaTecActivity a = activity;
    a.mMTRecView.refreshViews();
    a.clampHead();
    a.mMTRecView.invalidateViews();
    BelvaTecActivity.syncCursorFromProject(a);
    if (b) Log.e("BelvaTecActivity", "updateMaxLen");
  }

@Override
  public void onStopped() {
    BelvaTecActivity a = activity;
    a.clampHead();
    a.refreshHead(false);
    a.mMTRecView.invalidateViews();
    a.refreshHead(Boolean.TRUE);
  }

@Override
  public void onStateChanged(boolean start) {
    // Only a start event is handled. It is also ignored once the activity is finishing or
    // destroyed, so views are not touched after teardown.
    if (!start) return;
    BelvaTecActivity a = activity;
    if (a.isFinishing() || a.isDestroyed()) return;
    a.mMTRecView.setInRecord(true);
    a.mMTRecView.refreshViews();
    a.updateToolbar();
    a.updateTimeText(Boolean.FALSE);
    a.refreshHead(false);
    a.mMTRecView.invalidateViews();
  }

@Override
  public void onPlaybackDone() {
    BelvaTecActivity a = activity;
    // Runs only in mode 2. With loop play on, playback restarts at 0. Otherwise the recording
    // state resets and the cursor moves to the project's end, or to 0 with no project, and the
    // meters go to zero.
    if (a.currentMode() == 2) {
      if (SettingsStore.sInstance.getMTLoopPlay()) {
        if (a.recordService != null) a.recordService.seekAndPlay(0L);
      } else {
        a.resetRecordingState();
        long pos = 0L;
        if (BelvaTecActivity.currentProject() != null) {
          pos = BelvaTecActivity.currentProject().getPrjLen();
          BelvaTecActivity.currentProject().setHeadCursorPos(pos);
        }
        a.mMTRecView.refreshViews();
        a.mMTRecView.setHeadCursorWithCenterModel(pos);
        a.mMTRecView.invalidateViews();
        a.refreshHead(false);
        a.updateTimeText(Boolean.FALSE);
        a.refreshHead(Boolean.FALSE);
        a.setLevels((short) 0, (short) 0);
      }
    }
  }

@Override
  public void onPeakChanged(short peakL, short peakR) {
    activity.setLevels(peakL, peakR);
  }

@Override
  public void onRecordingState(boolean active, boolean saving) {
    BelvaTecActivity a = activity;
    // The handler is created on the first recording-state event and reused after that.
    if (a.multiActionHandler == null) {
      a.multiActionHandler = new MultiActionHandler(a);
    }
    a.multiActionHandler.showSavingDialog(active, saving);
  }

@Override
  public void onMessage(String msg) {
    DialogUtils.showAlert(activity, msg, null);
  }
}
