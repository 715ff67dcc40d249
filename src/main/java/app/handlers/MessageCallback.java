/*
 * Routes the messages of main-looper handlers to the object each one serves, taking the branch
 * from kind and then the message code from msg.what. Each branch reads or writes fields of its
 * target directly. It returns true only for codes it knows, so unknown codes fall back to the
 * Handler's own handling. The progress and playback branches push state cached on the target into
 * views or a listener, and the record branch unpacks level pairs carried in arg1 and arg2. The
 * scroll-view branches settle whether a fling is still running.
 */
package app.handlers;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackHScrollView;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackVScrollView;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackHScrollView;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.momitor.TapSpeedTestView;

import recorder.service.AudioPlaybackHolder;
import recorder.service.RecordEventListener;
import recorder.service.RecordServiceBinder;

/**
 * Handler.Callback for the main-looper handlers of several owners, chosen by kind:
 * 1 the application (no messages), 3 ProgressDialog2, 4 AudioPlaybackHolder,
 * 5 RecordServiceBinder, 6 TapSpeedTestView, 9/10 the track scroll views, 11 the ST scroll view.
 */
public final class MessageCallback implements Handler.Callback {
    /**
     * Chooses the branch in handleMessage; kind 1 and any kind without a case handle nothing.
     */
    public final int kind;
    /**
     * The object the branch casts to and updates; null when built with the one-argument
     * constructor.
     */
    public final Object target;

    /**
     * For owners with no target, such as the application's handler.
     */
    public MessageCallback(int kind) {
        this(kind, null);
    }

    public MessageCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (kind) {
            case 3:
                // Kinds 3 to 5 pass to a method for that owner, which switches on msg.what.
                return handleProgress((ProgressDialog2) target, msg);
            case 4:
                return handlePlayback((AudioPlaybackHolder) target, msg);
            case 5:
                return handleRecord((RecordServiceBinder) target, msg);
            case 6:
                // No tap for 2.1 s: the next tap starts a new measurement.
                if (msg.what == 1) {
                    ((TapSpeedTestView) target).tapTimes.clear();
                    return true;
                }
                return false;
            // Horizontal multi-track scroll: a check message lets the view decide whether it is
            // still flinging.
            case 9: {
                MTTrackHScrollView view = (MTTrackHScrollView) target;
                if (msg.what != 1) {
                    return false;
                }
                // Scrolling stopped 80 ms ago: still moving by itself means flinging goes on.
                if (!view.touchActive) {
                    view.flinging = view.isScrolling();
                    if (!view.flinging) {
                        // Once motion has fully stopped, moved is cleared for the next gesture.
                        view.moved = false;
                    }
                }
                return true;
            }
            case 10: {
                MTTrackVScrollView view = (MTTrackVScrollView) target;
                if (msg.what != 1) {
                    return false;
                }
                // Vertical scroll: with no finger down, the fling state follows whether the view
                // is still scrolling. Unlike kind 9, no moved flag is reset.
                if (!view.touching) {
                    view.flinging = view.isScrolling();
                }
                return true;
            }
            case 11: {
                STTrackHScrollView view = (STTrackHScrollView) target;
                if (msg.what != 1) {
                    return false;
                }
                // Single-track scroll: checked regardless of touch, from the view's scroller
                // alone.
                view.flinging = view.isScrollerRunning();
                return true;
            }
            // Kind 1 and unknown kinds leave every message to the Handler.
            default:
                return false;
        }
    }

    /** 1 redraws the progress (0..1 shown on a 0..1000 bar), 2 shows the pending detail text. */
    private static boolean handleProgress(ProgressDialog2 dialog, Message msg) {
        switch (msg.what) {
            case 1: {
                // Clears the flag that marks a redraw as queued, so the next redraw can be queued.
                dialog.updateScheduled.set(false);
                // Clamps the stored progress so values out of range cannot overfill the bar or
                // show more than 100%.
                float progress = Math.max(0f, Math.min(1f, dialog.progress));
                if (dialog.progressBar != null) {
                    // 0.4567 gives 456 of 1000 on the bar and 45% as text, because the casts
                    // truncate.
                    dialog.progressBar.setProgress((int) (progress * 1000f));
                }
                if (dialog.progressText != null) {
                    dialog.progressText.setText((int) (progress * 100f) + "%");
                }
                return true;
            }
            case 2:
                if (dialog.detailText != null) {
                    // Shows whatever pendingDetail holds when the message runs, so only the latest
                    // text appears.
                    dialog.detailText.setText(dialog.pendingDetail);
                }
                return true;
            default:
                return false;
        }
    }

    /** 1 reports the play position to the listener, 2 reports the play state. */
    private static boolean handlePlayback(AudioPlaybackHolder holder, Message msg) {
        switch (msg.what) {
            case 1: {
                MediaPlayer player = holder.player;
                // The player is asked only in state 2; in any other state the last stored position
                // is reported again.
                if (player != null && holder.state == 2) {
                    holder.position = player.getCurrentPosition();
                }
                // The listener may be absent; the position is still stored.
                if (holder.listener != null) {
                    holder.listener.onProgressStateChanged(holder.position);
                }
                return true;
            }
            case 2:
                if (holder.listener != null) {
                    // Reports the raw state code held by the holder.
                    holder.listener.onStatusChanged(holder.state);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * 12 reports recorded samples, 13 the packed output levels, 14 the packed input peak levels and
     * 15 one track's packed levels (arg1 track, arg2 levels), 16 the play progress. A pair is
     * packed as left << 16 | right.
     */
    private static boolean handleRecord(RecordServiceBinder binder, Message msg) {
        switch (msg.what) {
            case 12:
                binder.reportProgress();
                return true;
            case 13: {
                RecordEventListener cb = binder.callback;
                if (cb != null) {
                    // arg1 carries left in the high 16 bits and right in the low 16 bits:
                    // 0x00640032 gives left 100 and right 50. The short casts keep each half
                    // signed.
                    cb.onLevelChanged((short) (msg.arg1 >> 16), (short) msg.arg1);
                }
                return true;
            }
            case 14: {
                RecordEventListener cb = binder.callback;
                if (cb != null) {
                    cb.onPeakChanged((short) (msg.arg1 >> 16), (short) msg.arg1);
                }
                return true;
            }
            case 15: {
                RecordEventListener cb = binder.callback;
                if (cb != null) {
                    // arg1 is the track index and arg2 the packed left/right pair, unpacked the
                    // same way.
                    cb.onLevelUpdate(msg.arg1, (short) (msg.arg2 >> 16), (short) msg.arg2);
                }
                return true;
            }
            case 16:
                binder.reportPlayProgress();
                return true;
            default:
                // Any other code is left to the Handler.
                return false;
        }
    }
}
