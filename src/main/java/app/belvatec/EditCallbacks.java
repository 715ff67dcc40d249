package app.belvatec;

import android.util.Log;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.momitor.MicSettingView;
import com.midatia.newstudio_code.mt.BelvaTecActivity;
import com.midatia.newstudio_code.mt.setting.EditSettingNavView;

import recorder.service.RecordCallback;
import recorder.service.RecordEventListener;
import app.share.DialogUtils;
import app.ui.MultiActionHandler;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;

/** 编辑页回调适配层。 */
public final class EditCallbacks
    implements EditListener, CountdownTimer, RecordEventListener, RecordCallback {

  /**
   * Each callback forwards to this activity; none keeps state of its own here.
   */
  public final BelvaTecActivity activity;

  public EditCallbacks(BelvaTecActivity a) {
    this.activity = a;
  }

@Override
  public void onFlagChanged(boolean visible) {
    int mode = BelvaTecActivity.sMode;
    View hv = activity.hintView;
    if (hv != null) hv.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

@Override
  public void onLevelChanged(short peakL, short peakR) {
    BelvaTecActivity a = activity;
EditSettingNavView nav = a.settingNavView;
    // Meters update only when the settings panel, its monitor view and the mic settings are all
    // present and visible; otherwise the peaks are dropped.
    if ((nav != null)
        && (nav.getMonitorView() != null)
        && (a.settingNavView.getMonitorView().micSettingView != null)
        && (a.settingNavView.getVisibility() == View.VISIBLE)
        && (a.settingNavView.getMonitorView().getVisibility() == View.VISIBLE)) {
MicSettingView msv = a.settingNavView.getMonitorView().micSettingView;
      if ((msv != null) && (msv.getVisibility() == View.VISIBLE)) {
        msv.micMonitorView.micSimulatorLeft.setPcm(peakL);
        msv.micMonitorView.micSimulatorRight.setPcm(peakR);
      }
    }
  }

@Override
  public void onLevelUpdate(int trackIdx, short levelL, short levelR) {
    BelvaTecActivity a = activity;
    if (a.trackControl.isTrackDisabled(trackIdx)) {
      a.trackControl.miniPan.setLevel(trackIdx, levelL, levelR);
    } else {
      a.trackControl.miniPan.setLevel(trackIdx, (short) 0, (short) 0);
    }
  }

@Override
  public void onToggled(boolean b) {
    BelvaTecActivity a = activity;
    a.trackControl.refreshViews();
    BelvaTecActivity.resetRange(a);
    a.trackControl.invalidateViews();
    a.setHeadCursorActive(Boolean.TRUE);
    if (b) Log.e("BelvaTecActivity", "updateMaxLen");
  }

@Override
  public void onStopped() {
    BelvaTecActivity a = activity;
    BelvaTecActivity.resetRange(a);
    a.updateCursor();
    a.trackControl.invalidateViews();
    a.setHeadCursorActive(Boolean.TRUE);
  }

@Override
  public void onCountdownFinished(boolean start) {
    // Only the start notice matters, and it is ignored once the activity is finishing or
    // destroyed, since its views may be gone.
    if (!start) return;
    BelvaTecActivity a = activity;
    if (a.isFinishing() || a.isDestroyed()) return;
    a.trackControl.setInRecord(true);
    a.trackControl.refreshViews();
    a.updateEditMenu();
    a.updateTimeline();
    a.updateCursor();
    a.updateViews();
  }

@Override
  public void onPlaybackDone() {
    BelvaTecActivity a = activity;
    // Only mode 2 reacts. With loop play on, playback restarts from 0; otherwise the cursor parks
    // at the project end, or 0 with no project, and the meters reset.
    if (a.getEditMode() == 2) {
      if (SettingsStore.instance.getMTLoopPlay()) {
        if (a.recordBinder != null) a.recordBinder.seekAndPlay(0L);
      } else {
        a.prepareSeek();
        long pos = 0L;
        if (BelvaTecActivity.getProject() != null) {
          pos = BelvaTecActivity.getProject().getLength();
          BelvaTecActivity.getProject().setCursorPos(pos);
        }
        a.trackControl.refreshViews();
        a.trackControl.setHeadCursorWithCenterModel(pos);
        a.trackControl.invalidateViews();
        a.updateCursor();
        a.updateTimeline();
        a.setHeadCursorActive(Boolean.FALSE);
        a.updateLevels((short) 0, (short) 0);
      }
    }
  }

@Override
  public void onPeakChanged(short peakL, short peakR) {
    activity.updateLevels(peakL, peakR);
  }

@Override
  public void onRecordingState(boolean active, boolean saving) {
    BelvaTecActivity a = activity;
    // The handler is created on the first recording-state event and reused afterward.
    if (a.multiActionHandler == null) {
      a.multiActionHandler = new MultiActionHandler(a);
    }
    a.multiActionHandler.showSavingDialog(active, saving);
  }

@Override
  public void onMessage(String msg) {
    DialogUtils.showDialog(activity, msg, null);
  }
}
