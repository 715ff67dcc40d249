/*
 * Routes touches on one audio track between pinch zoom, long press and dragging of items hit in
 * the waveform. dispatchTouchEvent feeds every event to the scale detector and, unless scale-only
 * mode or a missing helper or host turns it off, to the long-press handler. onInterceptTouchEvent
 * hit-tests the down point in waveform coordinates and claims the gesture only for a draggable
 * hit. onTouchEvent then passes each move to the host as an offset from the down point.
 * touchedHit, touchedMarker, dragging and dragStarted carry state across the events of one
 * gesture, and setSTrackViewDetect resets them when the helper is cleared.
 */
package com.midatia.newstudio_code.st;

import app.touch.LongPressHandler;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.midatia.newstudio_android_cn.R;

import java.util.ArrayList;

import app.belvatec.ZoomGestureListener;

import app.bravinix.DragState;

import app.glue.DispatchAdapter;

import app.melmeno.WaveTouchHelper;
import app.melmeno.WaveformHost;

import com.midatia.core.RMAudioClipMarkerInfo;

public class NewSTTrackView extends FrameLayout{
    public static final int DEFAULT_STATE = 0;
    public WaveTouchHelper detect = null;
    public NewSTTrackWavView wavView;
    public ScaleGestureDetector scaleDetector;
    public Boolean dragging = Boolean.FALSE;
    /**
     * Hit found on ACTION_DOWN; onTouchEvent measures every offset from its point and clears it
     * when the gesture ends.
     */
    public DragState touchedHit;
    /* 按下点所在的标记旗（DispatchAdapter 6），抬起时弹出删除 */
    public DispatchAdapter touchedMarker;
    /**
     * Set once a phase-5 hit has moved on both axes; until then, moves of that hit are not
     * forwarded to the host.
     */
    public boolean dragStarted = false;
    /**
     * Scratch list that the host refills on each qualifying down, just before the marker lookup
     * reads it.
     */
    public final ArrayList<Object> pendingItems = new ArrayList<>();
    public LongPressHandler longPressHandler;
    /* 仅做缩放：不转发给长按处理 */
    public boolean scaleOnlyInteraction = false;

    public NewSTTrackView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes ){
        super(context, attrs, defStyleAttr, defStyleRes);
        initHandlers();
    }
    public NewSTTrackView(Context context,
                              AttributeSet attrs,
                              int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initHandlers();
    }
    public NewSTTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandlers();
    }    
    public NewSTTrackView(Context context) {
        super(context);
        initHandlers();
    }
    /**
     * Called from every constructor, so both handlers exist before the first touch event arrives.
     */
    public final void initHandlers() {
        // 1. 缩放手势识别
        scaleDetector = new ScaleGestureDetector(getContext(), new ZoomGestureListener(this, 3));

        // 2. 长按处理
        longPressHandler = new LongPressHandler(new DispatchAdapter(12, this));
    }
    /** 仅做缩放：禁止长按转发 */
    public void setScaleOnlyInteraction(boolean only) {
        scaleOnlyInteraction = only;
    }
    public WaveTouchHelper getDetect() {
        return detect;
    }
    /**
     * 这个函数只负责：
     * 1. 把事件交给缩放手势识别
     * 2. longPress handler处理
     * 3. 最后，走正常的事件分发流程
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        // Every event reaches the scale detector, including those the long-press handler is kept
        // out of below.
        scaleDetector.onTouchEvent(ev);
        // 仅缩放或没有 detect/host 时，取消长按
        if (scaleOnlyInteraction || (detect == null) || (detect.host == null))
            longPressHandler.cancel();
        else
            longPressHandler.handleTouchEvent(ev);
        
        // The base dispatch still runs, so the intercept and touch callbacks below see the same
        // event.
        return super.dispatchTouchEvent(ev);
    }

    public NewSTTrackWavView getWavView(){
        // Looked up once and cached; it stays null if the layout has no child with this id.
        if(wavView == null){
            wavView =   findViewById(R.id.trackWavID);
        }
        return wavView;
    }
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        DragState hitTest = null;
        int action = ev.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                {
                    int evX = (int) ev.getX() ;
                    int evY = (int) ev.getY();
                    WaveTouchHelper helper = detect;
                    touchedMarker = null;

                    //
                    //  1. Point wavOfs track可见区域左上角的坐标
                    //  2. wav绝对坐标=显示坐标+wavOfs
                    //

                    if ((helper != null) && (helper.host != null)) {
                        NewSTTrackWavView wavView = getWavView();
                        if ((wavView != null)) {

                            // 传过来的ev坐标是相对此track的坐标，需要加上wavOfs，
                            //   以便在wav矩阵里找到正确的区域
                            Point wavOfs = wavView.getWavOffset();
                            // Example: a touch at (40, 10) with an offset of (300, 0) is
                            // hit-tested at (340, 10).
                            evX = evX + wavOfs.x;
                            evY = evY + wavOfs.y;

                            // 1. 只有在选取状态，才可以拖动
                            // 2. 判断当前点击的是否有拖放区域
                            if (helper.host.isSelecting()) {
                                hitTest = helper.hitTest(evX, evY);
                                // 3. 判断是否按在标记旗上
                                pendingItems.clear();
                                helper.host.fillVolumePoints(pendingItems);
                                touchedMarker = helper.findMarkerAt(new Point(evX, evY), pendingItems);
                            }
                        }
                    }

                     // 保存触摸点
                    touchedHit = hitTest;
                    // 8、9、10 三种状态按 1 处理
                    if ((hitTest != null) &&
                            ((hitTest.phase == 8) ||
                                    (hitTest.phase == 9) ||
                                    (hitTest.phase == 10)))
                        hitTest.phase = 1;

                    // 有可拖动的 hitTest 时拦截事件
                    dragging = (hitTest != null) && (hitTest.phase != 1);
                    break;
                }
            case MotionEvent.ACTION_MOVE:
            {
                break;
            }
            case MotionEvent.ACTION_UP:
                // A marker flag tapped, with no scroll in between (a scroll takes the rest of the
                // gesture away from here) and shorter than a long press (which adds a volume
                // point): its popup offers to delete the marker.
                if ((touchedMarker != null) && (detect != null) && (detect.host != null) && isTap(ev)) {
                    Point wavOfs = getWavView().getWavOffset();
                    detect.host.moveMarker((RMAudioClipMarkerInfo) touchedMarker.target, new Point((int) ev.getX() + wavOfs.x, (int) ev.getY() + wavOfs.y));
                }
            // ACTION_UP falls through to here, so both ending actions clear the marker and stop
            // intercepting.
            case MotionEvent.ACTION_CANCEL:
            {
                touchedMarker = null;
                dragging = false;
                break;
            }
        }
        // True takes the rest of the gesture from the children and sends it to onTouchEvent;
        // misses and phase-1 hits stay with the children.
        return dragging;


    }
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);

        int action = ev.getAction();
        WaveTouchHelper helper = detect;
        WaveformHost host = (helper == null) ? null : helper.host;
        // Without a hit from the down event, or without a host, the state is reset and false tells
        // the parent this view does not want the rest of the gesture.
        if ((touchedHit == null) || (host == null)) {
            touchedHit = null;
            dragging = false;
            dragStarted = false;
            return false;
        }

        // Uses the same offset conversion as onInterceptTouchEvent, so the hit point and these
        // coordinates share one space. Example: a hit at (340, 10) and a touch now at (352, 14)
        // give movedPt (12, 4).
        Point wavOfs = getWavView().getWavOffset();
        int evX = (int) (ev.getX()+wavOfs.x);
        int evY = (int) (ev.getY()+wavOfs.y);
        Point touchedPt = new Point(evX, evY);

        // 相对于按下点的位移
        Point movedPt = new Point(evX-touchedHit.point.x, evY-touchedHit.point.y);

        // Masking the action lets a second finger's ACTION_POINTER_DOWN end the drag the same way
        // an up does.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                {
                    dragStarted =false;
                    // Phase-5 hits skip this call here and make it only once they start to move.
                    if ((touchedHit != null) && (touchedHit.phase != 5)){
                        host.onDragEnd(touchedHit, movedPt);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                {
                    if  (touchedHit != null){
                        // 状态 5 时，x、y 都变化后才开始拖动
                        if ((touchedHit.phase == 5) && (!dragStarted) &&
                                ((touchedHit.point.x != touchedPt.x) && (touchedHit.point.y != touchedPt.y))){
                            // Both axes must change: moving only sideways, from (340, 10) to (360,
                            // 10), leaves dragStarted false.
                            dragStarted = true;
                            host.onDragEnd(touchedHit, movedPt);
                        }

                        if ((touchedHit.phase == 5) && (!dragStarted))
                            break;

                        // Hits in other phases forward every move; phase-5 hits forward moves only
                        // after dragStarted is set.
                        host.onDragStart(touchedHit, movedPt);
                     }
                    break;
                }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                {
                    if (touchedHit != null){
                        // A volume point tapped (not dragged): its popup offers to delete it (or
                        // recover the first or last one).
                        if ((touchedHit.phase == 5) && (!dragStarted) && ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) && isTap(ev))
                            host.moveVolumePoint(helper.findVolumePointAt(touchedHit.point, helper.scratchList).pointInfo, touchedPt);
                        host.onDragMove(touchedHit, movedPt);

                        // Cleared so that any later event in this gesture takes the reset path at
                        // the top.
                        touchedHit = null;
                    }
                    break;
                }
        }
        return true;
    }


    /** An up event that ends a press shorter than a long press. */
    public static boolean isTap(MotionEvent ev) {
        // Measured from the gesture's down time, so a press held past the system long-press
        // timeout is not a tap, however little it moved.
        return ev.getEventTime() - ev.getDownTime() < ViewConfiguration.getLongPressTimeout();
    }

    public void setSTrackViewDetect(WaveTouchHelper fnDetect) {
        // A null helper also stops any long press already pending, so no half-finished drag
        // survives the swap.
        detect = fnDetect;

        // detect 被清空时，中止拖动状态
        if (detect == null) {
            touchedHit = null;
            dragging = false;
            dragStarted = false;
            if (longPressHandler != null)
                longPressHandler.cancel();
        }
    }
}
