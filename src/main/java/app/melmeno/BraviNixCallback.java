/*
 * Serves the single-clip editor activity it holds as one callback object for track-view scroll
 * lock, press and release gestures, item animation choices and task completion. The mode given at
 * construction only changes what completion does. In mode 2, onComplete refreshes the track views
 * and posts message 15 to the UI handler, but only when the activity can update its UI. Any other
 * mode just refreshes. Choosing item 1 builds a second instance in mode 2 and hands it to a new
 * ClipProcessDelegate, so the end of that export comes back through onComplete.
 */
package app.melmeno;

import android.os.Message;

import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;

import app.anim.AnimationCallback;
import app.audio.processing.TaskCompletionListener;
import app.audio.processing.ClipProcessDelegate;

public final class BraviNixCallback implements TrackViewCallback, AnimationCallback, TaskCompletionListener {
    public final ClipSingleEditActivity activity;
    public final int mode;

    @Override
    public void setScrollLock(boolean atLeftEdge) {
        ClipSingleEditActivity activity = this.activity;
        // This acts only in record state 2. The cursor jumps to the selection begin when
        // atLeftEdge is true, and to the selection end otherwise.
        if (activity.getRecordState() != 2) {
            return;
        }

        RMRange selection = activity.getProject().getSelRange();
        long targetPos = atLeftEdge ? selection.selBegin : selection.selEnd;

        // Playback is paused around the cursor move and resumed afterwards.
        activity.pausePlayback();
        activity.getProject().setHeadCursorPos(targetPos);
        activity.resumePlayback();
    }

    private void notifyAnimationCallback() {
        switch (this.mode) {
            case 2: {
                int unused = ClipSingleEditActivity.UNSET_FLAG;
                if (this.activity.canUpdateUi()) {
                    this.activity.refreshTrackViews();
                    Message msg = new Message();
                    msg.what = 15;
                    this.activity.uiHandler.sendMessage(msg);
                }
                return;
            }
            default: {
                this.activity.refreshTrackViews();
                return;
            }
        }
    }

    @Override
    public void onPress() {
        this.activity.pausePlayback();
        this.activity.updateToolbarState();
    }

    @Override
    public void onRelease() {
        this.activity.resumePlayback();
        this.activity.updateToolbarState();
    }

    @Override
    public void onItemAnimate(int which) {
        ClipSingleEditActivity activity = this.activity;
        // The back-press callback is dismissed first and cleared at the end whatever item was
        // chosen. A value other than 0 or 1 does nothing else.
        activity.backPressCallback.dismiss();
        if (which == 0) {
            activity.resetVolumeThenPlay();
        } else if (which == 1) {
            ClipProcessDelegate engine = new ClipProcessDelegate(activity, new BraviNixCallback(activity, 2));
            engine.exportAudio();
        }
        activity.backPressCallback = null;
    }

    public BraviNixCallback(ClipSingleEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        notifyAnimationCallback();
    }
}
