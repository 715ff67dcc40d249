/*
 * Turns recorder, playback and operation callbacks into UI updates on one activity. When recording
 * starts, it refreshes the track, record state, play buttons and toolbar. Save status goes to a
 * prompt that is created on first use. Peak and level samples feed the meters. When playback ends,
 * it either restarts from zero or resets to the start. Stop and toggle events reset record state
 * and redraw. Besides the activity reference, it keeps no state of its own.
 */
package app.bravinix;

import android.view.View;

import app.ui.MultiActionHandler;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.momitor.MicSettingView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorNavView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;

import belvatec.OperateListener;
import com.midatia.core.RMRecordInfo.RecordCallback;
import recorder.service.RecordEventListener;

/**
 * Routes recorder and playback events to one BraviNixActivity. Every handler works directly on
 * that activity's public fields.
 */
public final class BraviNixActionListener implements RecordEventListener, RecordCallback, OperateListener
{
    /**
     * Set once in the constructor; every callback reads and writes through this reference.
     */
    public final BraviNixActivity activity;

    public BraviNixActionListener(BraviNixActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean inRecording)
    {
        // Only the change into recording is handled; a false value does nothing here.
        if (inRecording)
        {
            // Skips all UI work once the activity is finishing or destroyed.
            if (!activity.isFinishing() && !activity.isDestroyed())
            {
                // Set first, so the update calls that follow run with the track control already in
                // record mode.
                activity.trackControl.setInRecord(true);
                activity.updateRecordState();
                activity.updatePlayButtons();
                activity.updateToolbar();
            }
        }
    }

    @Override
    public void onRecordingState(boolean recordingInProgress, boolean isError)
    {
        // The prompt is built on first use and stored on the activity, so later calls reuse the
        // same instance.
        if (activity.recordStatusPrompt == null)
        {
            activity.recordStatusPrompt = new MultiActionHandler(activity);
        }
        activity.recordStatusPrompt.showSavingDialog(recordingInProgress, isError);
    }

    /**
     * Per-sample level updates are ignored; the meters are driven by onPeakChanged and
     * onLevelChanged instead.
     */
    @Override
    public void onLevelUpdate(int count, short left, short right)
    {
    }

    @Override
    public void onPeakChanged(short left, short right)
    {
        activity.updateLevelMeter(left, right);
    }

    @Override
    public void onMessage(String message)
    {
    }


    @Override
    public void onLevelChanged(short left, short right)
    {
        // Meters are fed only while the monitor dialog is showing and its nav view reference still
        // holds a view; otherwise the values are dropped.
        boolean isDialogOpened = false;
        if (activity.monitorDialog != null && activity.monitorNavViewRef != null && activity.monitorNavViewRef.get() != null)
            isDialogOpened = activity.monitorDialog.isShowing();

        if (isDialogOpened)
        {
            // The reference is read again and null-checked because it may no longer hold the view
            // it held during the check above.
            RMMonitorNavView monitorView = (RMMonitorNavView) activity.monitorNavViewRef.get();
            if (monitorView != null)
            {
                MicSettingView micSettingView = monitorView.getMonitorView().micSettingView;
                // The mic meters are written only while the mic setting view is visible.
                if (micSettingView.getVisibility() == View.VISIBLE)
                {
                    micSettingView.micMonitorView.leftMeter.setPcm(left);
                    micSettingView.micMonitorView.rightMeter.setPcm(right);
                }
            }
        }
    }

    @Override
    public void onPlaybackDone()
    {
        // Acts only when the play state is 2; any other play state ignores the end of playback.
        if (activity.getPlayState() != 2)
        {
            return;
        }

        // With loop play on, playback restarts at sample 0. Otherwise recording is reset, the head
        // cursor goes back to 0 and the project view is refreshed.
        boolean loopPlay = SettingsStore.sInstance.getMTLoopPlay();
        if (loopPlay)
        {
            if (activity.recordService != null)
                activity.recordService.seekAndPlay(0L);
        }
        else
        {
            if (activity.recordService != null)
                activity.recordService.resetRecording();
            BraviNixActivity.currentProject().setHeadCursorPos(0L);
            activity.refreshProject();
        }
    }

    @Override
    public void onStopped()
    {
        // Record state is cleared before the redraws, so the toolbar, tracks and time label all
        // show the stopped state.
        BraviNixActivity.resetRecordState(activity);
        activity.updateToolbar();
        activity.trackControl.invalidateViews();
        activity.updateTimeLabel();
    }

    @Override
    public void onFlagChanged(boolean value)
    {
        View loadingView = activity.loadingView;
        if (loadingView != null)
        {
            // True shows the loading view and false sets it to GONE, so it takes no layout space;
            // nothing happens when loadingView is null.
            loadingView.setVisibility(value?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void onToggled(boolean flag)
    {
        // True triggers a full project refresh; false only redraws the tracks and the time label.
        BraviNixActivity.resetRecordState(activity);
        if (flag)
            activity.refreshProject();
        else
        {
            activity.trackControl.invalidateViews();
            activity.updateTimeLabel();
        }
    }
}
