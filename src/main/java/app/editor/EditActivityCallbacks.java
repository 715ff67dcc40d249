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

import recorder.service.RecordCallback;
import recorder.service.RecordEventListener;
import recorder.service.RecordServiceBinder;

/**
 * One object serves many listener interfaces. mode picks the onComplete path; onDialogResult
 * creates mode 5 for export.
 */
public final class EditActivityCallbacks implements EditorCallback, RecordEventListener, TrackEventListener, DownloadCompleteListener, AnimationCallback, TaskCompletionListener, RecordCallback {
    public final int mode;
    public final STEditActivity activity;

    public EditActivityCallbacks(STEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onRecordReady(boolean recordInitialized) {
        // Ignored once the activity is finishing or destroyed, so views are not touched after
        // teardown.
        if (recordInitialized && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
            this.activity.trackControl.setInRecord(true);
            this.activity.trackControl.refreshData();
            this.activity.refreshControls();
            this.activity.refreshTimeLabel();
        }
    }

    @Override
    public void onPress() {
        this.activity.resumePlayback();
    }

    @Override
    public void onRelease() {
        this.activity.pausePlayback();
    }

    /**
     * While playing (state 2), playback pauses, moves and resumes so it continues from the edge.
     * Otherwise only the cursor moves.
     */
    @Override
    public void setScrollLock(boolean updateTrackUI) {
        RMRange range = this.activity.getProject().getSelRange();
        long targetPosition;
        if (updateTrackUI) {
            targetPosition = range.selBegin;
        } else {
            targetPosition = range.selEnd;
        }

        if (this.activity.getPlayState() == 2) {
            this.activity.pausePlayback();
            this.activity.getProject().setPlayPos(targetPosition);
            this.activity.resumePlayback();
        } else {
            this.activity.trackControl.setHeadCursorWithCenterModel(targetPosition);
            this.activity.refreshCursor();
        }
    }

    @Override
    public void onRecordingState(boolean isRecording, boolean isPaused) {
        // Created lazily on the first recording state.
        if (this.activity.actionHandler == null) {
            this.activity.actionHandler = new MultiActionHandler(this.activity);
        }

        this.activity.actionHandler.update(isRecording, isPaused);
    }

    @Override
    public void onLevelUpdate(int duration, short left, short right) {
    }

    @Override
    public void onLevelChanged(short pcmLeft, short pcmRight) {
    }

    @Override
    public void onMessage(String str) {
        DialogUtils.showMessage(this.activity, str, null);
    }

    @Override
    public void onPeakChanged(short pcmLeft, short pcmRight) {
        this.activity.leftMeter.setPcm(pcmLeft);
        this.activity.rightMeter.setPcm(pcmRight);
    }

    @Override
    public void onComplete() {
        STEditActivity editor = this.activity;
        switch (this.mode) {
            case 5:
                int state = STEditActivity.sStateId;
                // Mode 5 reloads only if the activity can refresh, then posts message 15 to its
                // handler.
                if (editor.canRefresh()) {
                    editor.reloadTracks();
                    Message msg = new Message();
                    msg.what = 15;
                    editor.handler.sendMessage(msg);
                }
                break;
            default:
                editor.reloadTracks();
        }
    }

    @Override
    public void onPlaybackDone() {
        // Acts only in play state 2. Looping seeks the service to 0. Otherwise the position resets
        // to the project start (0 without a project) and the meters drop to 0.
        if (this.activity.getPlayState() == 2) {
            boolean loopPlay = SettingsStore.sInstance.getMTLoopPlay();
            if (loopPlay) {
                RecordServiceBinder recordService = this.activity.recordService;
                if (recordService != null) {
                    recordService.seekAndPlay(0L);
                }
            } else {
                this.activity.stopPlayback();
                long pos = 0L;
                if (this.activity.getProject() != null) {
                    pos = this.activity.getProject().getStartPos();
                    this.activity.getProject().setPlayPos(pos);
                }
                this.activity.trackControl.refreshData();
                this.activity.trackControl.setHeadCursorWithCenterModel(pos);
                this.activity.trackControl.refreshView();
                this.activity.refreshTimeLabel();
                this.activity.refreshControls();
                this.activity.setPlayingUi(false);
                this.activity.leftMeter.setPcm((short) 0);
                this.activity.rightMeter.setPcm((short) 0);
            }
        }
    }

    @Override
    public void onDialogResult(int resultCode) {
        this.activity.optionDialog.dismiss();
        // 0 saves and 1 exports. The dialog is dismissed and cleared for any result.
        if (resultCode == 0) {
            this.activity.saveChanges();
        } else if (resultCode == 1) {
            (new ClipProcessDelegate(this.activity, new EditActivityCallbacks(this.activity, 5))).exportAudio();
        }

        this.activity.optionDialog = null;
    }

    @Override
    public void onFlagChanged(boolean isRhythmDetected) {
        int state = STEditActivity.sStateId;
        View rhythmIndicator = this.activity.indicatorView;
        if (rhythmIndicator != null) {
            // 0 is VISIBLE and 8 is GONE.
            rhythmIndicator.setVisibility(isRhythmDetected ? 0 : 8);
        }
    }

    @Override
    public void onDetectBpm() {
        // Skipped in play state 3. In state 2, playback is halted before detection starts.
        if (this.activity.getPlayState() != 3) {
            if (this.activity.getPlayState() == 2) {
                this.activity.haltPlayback();
            }

            (new BpmDetector(this.activity)).start(new DispatchAdapter(13, this));
        }
    }

    @Override
    public void onStopped() {
        STEditActivity.updateMaxLen(this.activity);
        this.activity.refreshTimeLabel();
        this.activity.trackControl.refreshView();
    }

    @Override
    public void onToggled(boolean lengthChanged) {
        this.activity.trackControl.refreshData();
        STEditActivity.updateMaxLen(this.activity);
        this.activity.trackControl.refreshView();
        this.activity.setPlayingUi(true);
        if (lengthChanged) {
            Log.e("STEditActivity", "updateMaxLen");
        }

    }
}
