/*
 * Frame around a track's waveform that lets the user drag envelope points, while every event is
 * also fed to a scale detector and a tap detector. A down is translated into waveform content
 * coordinates by adding the waveform offset. When detector.layout.canUndo() returns true, the
 * point is hit-tested, and a hit makes the view intercept the gesture. onTouchEvent then waits
 * until the finger passes the system touch slop, calls beginDrag once, and calls updateDrag on
 * each move. endDrag is called on lift, cancel or a second finger. Each call receives the touch
 * offset from the hit target's point.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.bravinix.DragState;
import app.bravinix.EnvelopeHitTester;
import app.belvatec.TapGestureListener;
import app.belvatec.ZoomGestureListener;

import com.midatia.newstudio_android_cn.R;

public class MTTrackView extends FrameLayout {
    /**
     * Must be set through setDetect before envelope dragging can start; while it is null every
     * down hit-tests to nothing.
     */
    public EnvelopeHitTester detector;

    public void setDetect(EnvelopeHitTester detect){
        detector        = detect;
    }

    public MTTrackWavView wavView;
    /**
     * Looks up the child with id trackWavID on first use and caches it.
     */
    public MTTrackWavView getWavView(){
        if (wavView == null){
            wavView     = findViewById(R.id.trackWavID);
        }


        return wavView;
    }

    public MTTrackView(Context context) {
        super(context);
        init(context);
    }

    public final void init(Context context){
        // Slop, in pixels for this display, that a finger must travel from the down point before a
        // drag begins.
        touchSlop   = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector   = new ScaleGestureDetector(getContext(), new ZoomGestureListener(this, 1));
        gestureDetector = new GestureDetector(getContext(), new TapGestureListener(this, 1));
    }

    public MTTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MTTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MTTrackView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    public static final int NONE    = 0;
    public Boolean intercepting    = false;

    public ScaleGestureDetector    scaleDetector;
    public GestureDetector         gestureDetector;

    public int touchSlop;
    public float downX,downY;
    public boolean dragging = false;

    @Override
    public final boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        int action      = ev.getAction();
        // Both detectors see every event, including events that are later intercepted for an
        // envelope drag.
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public DragState dragTarget = null;

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        int evt = event.getAction();
        // Uses the raw getAction(), so only the single-pointer codes match here.
        switch (evt){
            case MotionEvent.ACTION_DOWN:
            {
                int touchx  = (int)event.getX();
                int touchy  = (int)event.getY();
                Point point = getWavView().getWavOffset();
                touchx      += point.x;
                touchy      += point.y;

                DragState dragstate     = null;
                if (detector != null && detector.layout.canUndo()){
                    dragstate   = detector.hitTest(touchx,touchy);
                }
                dragTarget          = dragstate;
                // A hit keeps intercepting true until lift or cancel, which routes the gesture to
                // onTouchEvent instead of the children.
                intercepting        = dragTarget != null;
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                intercepting    = false;
                break;
        }
        return intercepting;     // We might be handling some of the touches
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        int evtAction = event.getAction();

        // Without a hit target the event is not consumed.
        if (dragTarget == null){
            return false;
        } else {
            Point wavOffset         = getWavView().getWavOffset();
            int touchX              = (int)(event.getX() + wavOffset.x);
            int touchY              = (int)(event.getY() + wavOffset.y);
            final Point touchpt     = new Point(touchX,touchY);
            Point center            = dragTarget.point;
            // Offset of the touch from the target's point, in content coordinates. Example: target
            // at (300, 120) and touch at (310, 100) give (10, -20).
            Point point1            = new Point(touchpt.x - center.x, touchpt.y - center.y);
            switch (evtAction & MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_DOWN:
                    dragging            = false;
                    downX = event.getX();
                    downY = event.getY();
                    break;
                // A second finger going down ends the drag the same way lift and cancel do, and
                // endDrag runs only if a drag had actually begun.
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                {
                    if (dragTarget != null){
                        if (dragging){
                            detector.layout.endDrag(dragTarget, point1);
                        }
                        dragTarget          = null;
                        dragging            = false;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                {
                    if (dragTarget != null){
                        if (!dragging){
                            // The slop is measured in view coordinates from the down point.
                            // Example: with a slop of 16, a move 10 px away is consumed without
                            // starting a drag.
                            if (Math.hypot((double) (event.getX() - downX), (double) (event.getY() - downY)) < ((double) touchSlop)) {
                                return true;
                            }
                            // beginDrag runs once, on the first move beyond the slop, and that
                            // same move is then passed to updateDrag.
                            detector.layout.beginDrag(dragTarget,point1);
                            dragging    = true;
                        }
                        detector.layout.updateDrag(dragTarget, point1);
                    }
                    break;
                }
            }
        }
        return true;
    }
}
