/*
 * Serves two roles chosen by mode. As a ViewAnimationListener, it shows or hides a target view
 * when an animation ends, and cancel suppresses the end action. As a TimeLineCallback, it turns
 * timeline drag gestures into cursor and selection edits on a track control: mode 3 drives an
 * STTrackControl, and the other modes cast the target to a NewSTTrackControl. A drag is expected
 * to run onScrollStart, then any number of onScrollMove calls, then onDragEnd. onScrollStart picks
 * gestureState, onScrollMove applies it and sets moved, and onDragEnd finishes it and resets the
 * state to 0. The remaining getters report cursor, bound, page and length values from the target.
 */
package app.widget;

import android.graphics.Point;
import android.widget.FrameLayout;

import androidx.appcompat.widget.ActionBarContextView;

import app.bravinix.TimeLineCallback;
import app.melmeno.TrackViewCallback;
import app.melmeno.WaveTouchHelper;
import app.melmeno.WaveformHost;
import app.editor.TrackEventListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;
import com.midatia.newstudio_code.st.NewSTTrackControl;

import compat.ViewAnimationListener;

import app.util.DensityUtil;

public final class TrackTouchHandler implements ViewAnimationListener, TimeLineCallback {

    /**
     * 3 selects the STTrackControl branches; 0 and 1 are set by the popup and button constructors;
     * any value other than 3 takes the NewSTTrackControl branches of the timeline callbacks.
     */
    public final int mode;
    public Object target;
    // 8: head cursor drag, 9/10: selection begin/end edge drag, 11: new selection
    public int gestureState;
    /**
     * Shared flag: for animation use it records a cancel, and for track use it records whether the
     * current drag moved at all.
     */
    public boolean moved;

    public TrackTouchHandler(FrameLayout trackControl, int mode) {
        this.mode = mode;
        this.target = trackControl;
        // Track handlers start at 1, not 0; onScrollMove ignores only 0, and the first
        // onScrollStart replaces this value anyway.
        this.gestureState = 1;
        this.moved = false;
    }

    public TrackTouchHandler() {
        this.mode = 2;
    }

    public TrackTouchHandler(ActionBarContextView popupContext) {
        this.mode = 0;
        this.target = popupContext;
        this.moved = false;
    }

    public TrackTouchHandler(FloatingActionButton fabOnPreDrawListener) {
        this.mode = 1;
        this.moved = false;
        this.gestureState = 0;
        this.target = fabOnPreDrawListener;
    }

    /**
     * Applies gestureState as the target's visibility value, so the button constructor's 0 makes
     * the view visible; a prior cancel skips it entirely.
     */
    @Override
    public void onRelease() {
        if (moved) {
            return;
        }
        android.view.View action = (android.view.View) target;
        action.setVisibility(gestureState);
    }

    /**
     * Only blocks the next onRelease; onRelease2 clears the flag again.
     */
    @Override
    public void cancel() {
        moved = true;
    }

    @Override
    public long getPageRange() {
        switch (mode) {
            case 3:
                return ((STTrackControl) target).getPageRange();
            default:
                return ((NewSTTrackControl) target).getPageRange();
        }
    }

    @Override
    public void onDragEnd(TimeLineView timeLineView, float f) {
        switch (mode) {
            case 3:
                STTrackControl sTTrackControl = (STTrackControl) target;
                // State 8 set in-operate mode at drag start, so ending it just clears that mode.
                if (gestureState == 8) {
                    sTTrackControl.setInOperate(false);
                } else {
                    int i = gestureState;
                    if (i == 9 || i == 10) {
                        // Commits the edge at the release point in waveform coordinates, then
                        // locks scrolling only after a begin-edge drag (state 9).
                        sTTrackControl.setSelectionEdgeDip((int) (f + sTTrackControl.trackWavView.getWavOffset().x), i == 9);
                        TrackViewCallback callback = sTTrackControl.delegate;
                        if (callback != null) {
                            callback.setScrollLock(gestureState == 9);
                        }
                    } else if (i == 11) {
                        // A moved new-selection drag was already applied by onScrollMove and only
                        // locks scrolling; an unmoved one counts as a tap and moves the head
                        // cursor to the tapped point.
                        if (moved) {
                            TrackViewCallback callback2 = sTTrackControl.delegate;
                            if (callback2 != null) {
                                callback2.setScrollLock(true);
                            }
                        } else {
                            sTTrackControl.setInOperate(true);
                            sTTrackControl.moveHeadCursor(f);
                            sTTrackControl.setInOperate(false);
                        }
                    }
                }
                // Returning to 0 makes further onScrollMove calls do nothing until the next
                // onScrollStart.
                gestureState = 0;
                return;
            default:
                NewSTTrackControl control = (NewSTTrackControl) target;
                int i2 = gestureState;
                if (i2 == 9 || i2 == 10) {
                    control.setSelectionEdge(NewSTTrackControl.xToPos(control, timeLineView, f), i2 == 9);
                    // After an edge drag, the head cursor is moved to the selection, with the
                    // begin-or-end choice following which timeline was dragged.
                    NewSTTrackControl.setCursorToSelection(control, i2 == 9);
                    TrackEventListener delegate = control.delegate;
                    if (delegate != null) {
                        delegate.setScrollLock(i2 == 9);
                    }
                } else if (i2 == 11) {
                    if (moved) {
                        NewSTTrackControl.setCursorToSelection(control, true);
                        TrackEventListener delegate2 = control.delegate;
                        if (delegate2 != null) {
                            delegate2.setScrollLock(true);
                        }
                    } else {
                        control.setInOperate(true);
                        // Tap position converted to a track position and clamped to [0, trackLen],
                        // e.g. a negative result becomes 0.
                        control.setHeadCursorPos(Math.min(Math.max(0L, NewSTTrackControl.xToPos(control, timeLineView, f)), control.getTrackLen()));
                        control.sendToolbarRefresh();
                        control.invalidateViews();
                        control.setInOperate(false);
                    }
                }
                gestureState = 0;
                return;
        }
    }

    @Override
    public float getCursorPosition(TimeLineView timeLineView) {
        switch (mode) {
            case 3:
                STTrackControl sTTrackControl = (STTrackControl) target;
                // Head cursor distance from the page start in samples, divided by samplesPerDip to
                // give dip, then converted to pixels; e.g. head 48000, page begin 0 and 100
                // samples per dip give 480 dip before conversion.
                return DensityUtil.dpToPx((sTTrackControl.getHeadCursorPos() - sTTrackControl.getPageBegin()) / sTTrackControl.samplesPerDip, sTTrackControl.getContext());
            default:
                NewSTTrackControl sTTrackControl2 = (NewSTTrackControl) target;
                return NewSTTrackControl.posToX(sTTrackControl2, timeLineView, sTTrackControl2.getHeadCursorPos());
        }
    }

    @Override
    public void onRelease2() {
        ((android.view.View) target).setVisibility(android.view.View.VISIBLE);
        this.moved = false;
    }

    @Override
    public void onScrollStart(TimeLineView timeLineView, float f) {
        switch (mode) {
            case 3:
                STTrackControl sTTrackControl = (STTrackControl) target;
                // Touch x is shifted by the waveform's scroll offset so edge detection works in
                // whole-waveform coordinates.
                int wavX = (int) f + sTTrackControl.trackWavView.getWavOffset().x;
                Point point = new Point(wavX, 0);
                WaveTouchHelper detect = sTTrackControl.trackView.getDetect();
                int classifyEdge = detect.classifyEdge(point);
                // Result 1 is split by distance to the playhead: a touch strictly within 30 dip of
                // playheadX becomes a head-cursor drag (8), anything else a new selection (11);
                // with no waveform host it is always 11.
                if (classifyEdge == 1) {
                    WaveformHost host = detect.host;
                    if (host != null) {
                        int touchRadius = DensityUtil.dpToPx(30.0F, detect.context);
                        float playheadX = host.getPlayheadX();
                        int i = point.x;
                        int i2 = (int) playheadX;
                        int abs = Math.abs(touchRadius);
                        classifyEdge = 8;
                        // E.g. playheadX 200 with a 90-pixel radius: touch 250 is inside the band
                        // 110 to 290 and stays 8, while touch 290 is on the edge and becomes 11.
                        if (i <= i2 - abs || i >= i2 + abs) {
                            classifyEdge = 11;
                        }
                    } else {
                        classifyEdge = 11;
                    }
                }
                this.gestureState = classifyEdge;
                this.moved = false;
                if (classifyEdge == 11) {
                    // The anchor is the touch point in samples, pixel to dip times samplesPerDip,
                    // clamped to [0, sampleLen], so a drag just left of the waveform anchors at 0.
                    sTTrackControl.dragAnchor = Math.min(Math.max(0L, (long) (DensityUtil.pxToDip((int) (sTTrackControl.trackWavView.getWavOffset().x + f), sTTrackControl.getContext()) * sTTrackControl.samplesPerDip)), sTTrackControl.getSampleLen());
                    return;
                } else if (classifyEdge == 8) {
                    // Held until onDragEnd clears it for state 8.
                    sTTrackControl.setInOperate(true);
                    return;
                } else {
                    return;
                }
            default:
                NewSTTrackControl control = (NewSTTrackControl) target;
                // Here the dragged timeline alone decides the gesture: the top one moves the
                // selection begin (9), and any other moves the end (10).
                if (timeLineView == control.timeLineTop) {
                    gestureState = 9;
                } else {
                    gestureState = 10;
                }
                this.moved = false;
                return;
        }
    }

    @Override
    public float getLowerBound(TimeLineView timeLineView) {
        switch (mode) {
            case 3:
                STTrackControl sTTrackControl = (STTrackControl) target;
                RMRange selRange = sTTrackControl.getSelRange();
                long pageBegin = sTTrackControl.getPageBegin();
                if (selRange != null) {
                    // Selection begin mapped to pixels the same way as the head cursor; with no
                    // selection the bound is 0.
                    return DensityUtil.dpToPx((selRange.selBegin - pageBegin) / sTTrackControl.samplesPerDip, sTTrackControl.getContext());
                }
                return 0.0f;
            default:
                NewSTTrackControl control = (NewSTTrackControl) target;
                if (timeLineView == control.timeLineTop) {
                    RMRange selRange2 = control.getSelRange();
                   if (selRange2 != null) {
                        return NewSTTrackControl.posToX(control, timeLineView, selRange2.selBegin);
                    }
                    // Only the top timeline carries the selection-begin bound; any other timeline,
                    // or no selection, gets the fixed -20000 value.
                    return -20000.0f;
               }
                return -20000.0f;
       }
    }

    @Override
    public void onScrollMove(TimeLineView timeLineView, float f) {
        switch (mode) {
            case 3:
                STTrackControl sTTrackControl = (STTrackControl) target;
                int i = gestureState;
                // Any move under an active state marks the drag as moved, which decides in
                // onDragEnd whether state 11 was a tap or a drag.
                if (i != 0) {
                    moved = true;
                    if (i == 8) {
                        sTTrackControl.moveHeadCursor(f);
                    } else if (i == 9 || i == 10) {
                        sTTrackControl.setSelectionEdgeDip((int) (f + sTTrackControl.trackWavView.getWavOffset().x), i == 9);
                    } else if (i == 11) {
                        // A new selection is stretched from the anchor stored at onScrollStart to
                        // the current point.
                        sTTrackControl.updateSelectionDip((int) (f + sTTrackControl.trackWavView.getWavOffset().x));
                    }
                }
                return;
            default:
                NewSTTrackControl control = (NewSTTrackControl) target;
                int i2 = gestureState;
                if (i2 != 0) {
                    moved = true;
                    if (i2 == 8) {
                        // Same clamp to [0, trackLen] as a tap, followed by a toolbar refresh and
                        // redraw on every move.
                        control.setHeadCursorPos(Math.min(Math.max(0L, NewSTTrackControl.xToPos(control, timeLineView, f)), control.getTrackLen()));
                        control.sendToolbarRefresh();
                        control.invalidateViews();
                    } else if (i2 == 9 || i2 == 10) {
                        control.setSelectionEdge(NewSTTrackControl.xToPos(control, timeLineView, f), i2 == 9);
                    } else if (i2 == 11) {
                        control.updateSelectionTo(NewSTTrackControl.xToPos(control, timeLineView, f));
                    }
                }
                return;
        }
    }

    @Override
    public long getTrackLength() {
        switch (mode) {
            case 3:
                return ((STTrackControl) target).getTrackLen();
            default:
                return ((NewSTTrackControl) target).getTrackLen();
        }
    }

    @Override
    public float getMinValue(TimeLineView timeLineView) {
        switch (mode) {
            case 3:
                STTrackControl sTTrackControl = (STTrackControl) target;
                RMRange selRange = sTTrackControl.getSelRange();
                long pageBegin = sTTrackControl.getPageBegin();
                if (selRange != null) {
                    return DensityUtil.dpToPx((selRange.selEnd - pageBegin) / sTTrackControl.samplesPerDip, sTTrackControl.getContext());
                }
                return 0.0f;
            default:
                NewSTTrackControl control = (NewSTTrackControl) target;
                // Mirror of getLowerBound: only the bottom timeline reports the selection end;
                // otherwise the fixed -20000 value is returned.
                if (timeLineView == control.timeLineBottom) {
                    RMRange selRange2 = control.getSelRange();
                        if (selRange2 != null) {
                        return NewSTTrackControl.posToX(control, timeLineView, selRange2.selEnd);
                        }
                    return -20000.0f;
                }
                return -20000.0f;
        }
    }

    @Override
    public long getPageBegin() {
        switch (mode) {
            case 3:
                return ((STTrackControl) target).getPageBegin();
            default:
                return ((NewSTTrackControl) target).getPageBegin();
        }
    }
}
