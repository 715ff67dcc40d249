/*
 * Hosts a track's wave view and handles touches on it in two ways. Every touch goes to a
 * pinch-zoom detector, and unless scale-only mode is set it also goes to a tap detector. When a
 * down lands on something that detect.hitTest returns, the view intercepts the gesture and drags
 * that object through beginDrag, updateDrag and endDrag on detect.layout. Touch points are shifted
 * by the wave view's offset before hit testing. Dragging happens only after setDetect has supplied
 * a tester.
 */
package com.midatia.newstudio_code.mt;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.midatia.newstudio_android_cn.R;

import app.bravinix.DragState;
import app.bravinix.EnvelopeHitTester;
import app.belvatec.TapGestureListener;
import app.belvatec.ZoomGestureListener;

public class NewMTTrackView extends FrameLayout {
    public static final int MODE_NONE = 0;
    public NewMTTrackWav wavView;

    /**
     * Null until setDetect is called, and null turns hit testing and dragging off.
     */
    public EnvelopeHitTester detect;

    /**
     * Looks the wave view up again if the field is still null, so callers can use it before or
     * after initViews has set it.
     */
    public NewMTTrackWav getWavView() {
        if (wavView == null) {
            wavView = (NewMTTrackWav) findViewById(R.id.trackWavID);
        }
        return wavView;
    }

    public NewMTTrackView(Context context) {
        super(context);

        initViews(context);
    }

    public NewMTTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public NewMTTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    public NewMTTrackView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.new_mt_track, this, true);
        wavView = (NewMTTrackWav) findViewById(R.id.trackWavID);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Touch slop is in pixels scaled for the screen density; onTouchEvent uses it to tell a
        // drag from a press.
        touchSlop = configuration.getScaledTouchSlop();
        //初始化放大缩小手势识别器
        scaleDetector = new ScaleGestureDetector(getContext(), new ZoomGestureListener(this, 0));
        TapGestureListener listener = new TapGestureListener(this, 0);
        gestureDetector = new GestureDetector(getContext(), listener);


    }

    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public int touchSlop;
    public float downX;
    public float downY;
    public boolean moved = false;

    /**
     * Set on a down and kept until up or cancel, so every event in between returns the same answer
     * from onInterceptTouchEvent.
     */
    public Boolean intercepting = false;
    /**
     * The object under the finger, set on a down in onInterceptTouchEvent and cleared when a drag
     * ends.
     */
    public DragState selected;

    public boolean scaleOnly = false;

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // The offset converts view coordinates into wave-content coordinates. Example: a
                // touch at x 100 with offset.x 400 is hit-tested at 500.
                Point offset = getWavView().getWavOffset();
                x += offset.x;
                y += offset.y;

                this.selected = null;
                // A hit test runs only when a tester is set and its layout's canUndo() returns
                // true; otherwise nothing is selected.
                if (detect != null && detect.layout.canUndo()) {
                    this.selected = detect.hitTest(x, y);
                }
                // Returning true takes the gesture from the children, so this down and the events
                // after it reach onTouchEvent.
                this.intercepting = selected != null;
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.intercepting = false;
            break;
        }

        return intercepting;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();




        // The zoom detector sees every event, including intercepted drags and scale-only mode.
        scaleDetector.onTouchEvent(ev);

        // Both branches end in super.dispatchTouchEvent; scale-only mode only skips the tap
        // detector.
        if (scaleOnly) {
            return super.dispatchTouchEvent(ev);
        }else{
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }



    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent runs first and its result is ignored; the return value comes from the
        // drag handling below.
        super.onTouchEvent(event);
        int action = event.getAction();

        //没有选中对象时不处理事件。
        if (this.selected == null) {
            return false;
        }

        Point offset = getWavView().getWavOffset();
        float x = event.getX() + offset.x;
        float y = event.getY() + offset.y;
        Point point = new Point((int) x, (int) y);

        // downOffset is the current point minus the selected object's point, and the same value
        // goes to beginDrag, updateDrag and endDrag. Example: a point of (500,120) and
        // selected.point of (480,100) gives (20,20).
        Point downOffset = new Point(point.x - this.selected.point.x,
                point.y - this.selected.point.y);

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                // The down position is kept in raw view coordinates, without the offset, because
                // it is used only for the slop distance.
                this.downX = event.getX();
                this.downY = event.getY();

                break;
            case MotionEvent.ACTION_UP:
            // A second finger going down ends the drag the same way as lifting does. endDrag is
            // called only if beginDrag was, and the selection is cleared either way.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:

                if (this.selected != null) {
                    if (moved)
                        detect.layout.endDrag(selected, downOffset);
                    this.selected = null;
                    moved = false;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (this.selected != null) {
                    if (!moved) {
                        // Example: with touchSlop 24, a move of (10,10) is about 14.1 pixels, so
                        // the event is consumed without starting a drag.
                        double dist = Math.hypot(event.getX() - downX, event.getY() - downY);
                        if (dist < touchSlop) {
                            return true;
                        }
                        detect.layout.beginDrag(selected, downOffset);
                        moved = true;
                    }
                    // updateDrag also runs on the same move that called beginDrag, so the object
                    // follows the finger from the first move past the slop.
                    detect.layout.updateDrag(selected, downOffset);
                }
        }
        return true;
    }

    /**
     * 设置是否只响应放大缩小操作
     */
    public void setScaleOnlyInteraction(boolean scaleOnly) {
        // While true, taps go unhandled and only pinch zoom and hit-tested drags remain.
        this.scaleOnly = scaleOnly;
    }

    public void setDetect(EnvelopeHitTester detect) {
        this.detect = detect;
    }
}
