/*
 * Receives record/playback service events and forwards them to the owning ClipSingleEditActivity's
 * views and transport. When playback completes in record state 2, it either loops by seeking to 0
 * or stops and rewinds the head cursor. Stop and toggle events call autoScrollIfNeeded and, when
 * needed, redraw the wave and timeline views unless the track control was released. Level changes
 * drive the two VU meters, and the message, level-update and peak callbacks are ignored.
 */
package app.melmeno;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import indicator.RecordStateIndicator;
import recorder.service.RecordEventListener;
import recorder.service.RecordServiceBinder;

public final class BraviNixListener implements RecordEventListener {
    public final ClipSingleEditActivity activity;

    public BraviNixListener(ClipSingleEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackDone() {
        // Completion is handled only in record state 2, and any other state ignores it.
        if (activity.getRecordState() == 2) {
            boolean loopPlay = SettingsStore.sInstance.getMTLoopPlay();
            RecordServiceBinder binder = activity.playbackEngine;
            // Restart from the beginning when looping, otherwise stop and rewind
            if (loopPlay) {
                // When looping is on but no binder is bound, nothing happens at all: no seek and
                // no rewind.
                if (binder != null) {
                    binder.seekAndPlay(0L);
                    return;
                }
            } else {
                if (binder != null) {
                    // On the stop path, the cursor reset and transport refresh below still run
                    // when the binder is null.
                    binder.requestRecord(false, false, null);
                }
                activity.trackControl.setHeadCursorPos(0L);
                activity.updateTransportState();
            }
        }
    }

    @Override
    public void onStopped() {
        // When this returns false, the wave view and timeline are invalidated here instead.
        boolean synced = ClipSingleEditActivity.autoScrollIfNeeded(activity);
        activity.updateTimeDisplay();
        if (!synced) {
            STTrackControl trackControl = activity.trackControl;
            // Once the track control is released, its views are left untouched.
            if (!trackControl.released) {
                trackControl.trackWavView.invalidate();
                trackControl.timeLine.invalidate();
            }
        }
        activity.updateToolbarState();
    }

    @Override
    public void onRecordingState(boolean saving, boolean recording) {
        // The indicator is created on the first recording-state event and reused after that.
        if (activity.recordStateIndicator == null) {
            activity.recordStateIndicator = new RecordStateIndicator(activity);
        }
        activity.recordStateIndicator.update(saving, recording);
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onLevelUpdate(int cursorPos, short pcmL, short pcmR) {
    }

    @Override
    public void onPeakChanged(short pcmL, short pcmR) {
    }

    @Override
    public void onLevelChanged(short pcmL, short pcmR) {
        // Left and right samples drive separate meters.
        activity.transportView.leftVuMeter.setPcm(pcmL);
        activity.transportView.rightVuMeter.setPcm(pcmR);
    }

    @Override
    public void onToggled(boolean checked) {
        ClipSingleEditActivity.autoScrollIfNeeded(activity);
        // Unchecked refreshes the track views and toolbar, while checked only refreshes the
        // transport state.
        if (!checked) {
            STTrackControl trackControl = activity.trackControl;
            if (!trackControl.released) {
                trackControl.trackWavView.invalidate();
                trackControl.timeLine.invalidate();
            }
            activity.updateToolbarState();
            return;
        }
        activity.updateTransportState();
    }
}
