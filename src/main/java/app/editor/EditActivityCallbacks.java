/*
 * Routes recorder, playback, track, animation and task events into one STEditActivity. Most
 * handlers refresh the track control, time text and transport buttons after a state change. The
 * mode given at construction is read only in onComplete, where mode 5 also posts message 15 to the
 * activity's UI handler. In transport mode 2, a seek suspends playback around the cursor move, and
 * the end of playback either loops from zero or stops and rewinds to the project start.
 * onItemAnimate creates a mode 5 instance to receive the completion of an export.
 */
package app.editor;

import android.os.Message;
import android.util.Log;
import android.view.View;

import app.anim.AnimationCallback;
import app.audio.processing.BpmDetector;
import app.audio.processing.ClipProcessDelegate;
import app.audio.processing.TaskCompletionListener;
import app.callbacks.EditorCallback;
import app.glue.DispatchAdapter;
import app.share.DialogUtils;
import app.ui.MultiActionHandler;

import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_code.st.STEditActivity;

import com.midatia.core.RMRecordInfo.RecordCallback;
import recorder.service.RecordEventListener;
import recorder.service.RecordServiceBinder;

public final class EditActivityCallbacks implements EditorCallback, RecordEventListener, TrackEventListener, AnimationCallback, TaskCompletionListener, RecordCallback {
    public final int mode;
    public final STEditActivity activity;

    public EditActivityCallbacks(STEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean recordInitialized) {
        // Acts only when initialization succeeded and the activity is neither finishing nor
        // destroyed, so views of a dying activity are not touched.
        if (recordInitialized && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
            this.activity.trackControl.setInRecord(true);
            this.activity.trackControl.refreshCacheModel();
            this.activity.updateTransportSelection();
            this.activity.updateTimeText(false);
        }
    }

    @Override
    public void onPress() {
        this.activity.resumePlayback();
    }

    @Override
    public void onRelease() {
        this.activity.suspendPlayback();
    }

    @Override
    public void setScrollLock(boolean updateTrackUI) {
        // The flag picks the selection start when true and its end otherwise; e.g. a selection
        // 1000..5000 with true puts the head at 1000.
        RMRange range = this.activity.getProject().getSelRange();
        long targetPosition;
        if (updateTrackUI) {
            targetPosition = range.selBegin;
        } else {
            targetPosition = range.selEnd;
        }

        // In transport mode 2 the project cursor is moved with playback suspended around the
        // change; otherwise only the track view is recentred and redrawn.
        if (this.activity.getTransportMode() == 2) {
            this.activity.suspendPlayback();
            this.activity.getProject().setHeadCursorPos(targetPosition);
            this.activity.resumePlayback();
        } else {
            this.activity.trackControl.setHeadCursorWithCenterModel(targetPosition);
            this.activity.refreshViews();
        }
    }

    @Override
    public void onRecordingState(boolean isRecording, boolean isPaused) {
        // The handler is created on the first recording-state event and reused afterwards.
        if (this.activity.actionHandler == null) {
            this.activity.actionHandler = new MultiActionHandler(this.activity);
        }

        this.activity.actionHandler.showSavingDialog(isRecording, isPaused);
    }

    @Override
    public void onLevelUpdate(int duration, short left, short right) {
    }

    @Override
    public void onLevelChanged(short pcmLeft, short pcmRight) {
    }

    @Override
    public void onMessage(String str) {
        DialogUtils.showAlert(this.activity, str, null);
    }

    /**
     * Peak values, not the two level callbacks above, drive the VU meters.
     */
    @Override
    public void onPeakChanged(short pcmLeft, short pcmRight) {
        this.activity.vuLeft.setPcm(pcmLeft);
        this.activity.vuRight.setPcm(pcmRight);
    }

    @Override
    public void onComplete() {
        STEditActivity editor = this.activity;
        // Mode 5 instances come from the export path in onItemAnimate; they refresh only while the
        // activity is alive and then post message 15, while every other mode refreshes
        // unconditionally.
        switch (this.mode) {
            case 5:
                int state = STEditActivity.BASE_FLAGS;
                if (editor.isAlive()) {
                    editor.refreshAfterEdit();
                    Message msg = new Message();
                    msg.what = 15;
                    editor.uiHandler.sendMessage(msg);
                }
                break;
            default:
                editor.refreshAfterEdit();
        }
    }

    @Override
    public void onPlaybackDone() {
        if (this.activity.getTransportMode() == 2) {
            // Loop play restarts from sample 0 through the record service and does nothing when no
            // service is set.
            boolean loopPlay = SettingsStore.sInstance.getMTLoopPlay();
            if (loopPlay) {
                RecordServiceBinder recordService = this.activity.recordService;
                if (recordService != null) {
                    recordService.seekAndPlay(0L);
                }
            } else {
                // Without looping, the transport is stopped and the head returns to the project
                // start, or 0 with no project; the views, time text, transport buttons, playing UI
                // and both meters are then reset.
                this.activity.stopRecordingAndRefresh();
                long pos = 0L;
                if (this.activity.getProject() != null) {
                    pos = this.activity.getProject().getPrjStart();
                    this.activity.getProject().setHeadCursorPos(pos);
                }
                this.activity.trackControl.refreshCacheModel();
                this.activity.trackControl.setHeadCursorWithCenterModel(pos);
                this.activity.trackControl.invalidateViews();
                this.activity.updateTimeText(false);
                this.activity.updateTransportSelection();
                this.activity.setPlayingUi(false);
                this.activity.vuLeft.setPcm((short) 0);
                this.activity.vuRight.setPcm((short) 0);
            }
        }
    }

    @Override
    public void onItemAnimate(int resultCode) {
        // Result 0 resets volume and pan, result 1 starts an export reported to a new mode 5
        // instance, and any other code only closes the holder; the holder is dismissed and cleared
        // in every case.
        this.activity.animatedHolder.dismiss();
        if (resultCode == 0) {
            this.activity.resetVolumeAndPan();
        } else if (resultCode == 1) {
            (new ClipProcessDelegate(this.activity, new EditActivityCallbacks(this.activity, 5))).exportAudio();
        }

        this.activity.animatedHolder = null;
    }

    @Override
    public void onFlagChanged(boolean isRhythmDetected) {
        int state = STEditActivity.BASE_FLAGS;
        View rhythmIndicator = this.activity.recordAutoSaveIndicator;
        if (rhythmIndicator != null) {
            // 0 and 8 are View.VISIBLE and View.GONE, so the hidden indicator takes no layout
            // space.
            rhythmIndicator.setVisibility(isRhythmDetected ? 0 : 8);
        }
    }

    @Override
    public void onDetectBpm() {
        // Detection is skipped in transport mode 3, and in mode 2 the recording state is reset
        // first; the detector reports back through a DispatchAdapter tagged 13 that wraps this
        // instance.
        if (this.activity.getTransportMode() != 3) {
            if (this.activity.getTransportMode() == 2) {
                this.activity.resetRecordingState();
            }

            (new BpmDetector(this.activity)).start(new DispatchAdapter(13, this));
        }
    }

    @Override
    public void onStopped() {
        this.activity.trackControl.refreshScrollRange();
        this.activity.updateTimeText(false);
        this.activity.trackControl.invalidateViews();
    }

    @Override
    public void onToggled(boolean lengthChanged) {
        this.activity.trackControl.refreshCacheModel();
        this.activity.trackControl.refreshScrollRange();
        this.activity.trackControl.invalidateViews();
        // Besides the track refresh, this switches the activity into its playing UI; a length
        // change is only logged.
        this.activity.setPlayingUi(true);
        if (lengthChanged) {
            Log.e("STEditActivity", "updateMaxLen");
        }

    }
}
