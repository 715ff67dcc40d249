/*
 * Touch layer over the single-track waveform. On ACTION_DOWN it hit-tests the touch, moved into
 * waveform coordinates, against the current selection through its WaveTouchHelper. A hit whose
 * phase is not 1 makes it take over the gesture and feed the host's drag callbacks as the finger
 * moves and lifts. Every event also passes through a pinch-zoom detector, and, while a helper with
 * a host is set, through a long-press handler.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Context;

import app.util.DensityUtil;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.midatia.newstudio_android_cn.R;

import java.util.ArrayList;

import app.belvatec.ZoomGestureListener;

import app.bravinix.DragState;

import app.glue.DispatchAdapter;

import app.melmeno.WaveTouchHelper;
import app.melmeno.WaveformHost;

import app.touch.LongPressHandler;

// 响应触摸的View
public class STTrackView extends FrameLayout {
	public static final int STATE_NONE = 0;
    public STTrackWavView wavView = null;
    public WaveTouchHelper detect = null;
    /**
     * True while this view keeps the gesture from its children; reset on up, cancel, or when the
     * helper is removed.
     */
    public Boolean intercepting = false;
    /**
     * Hit recorded on ACTION_DOWN; its point is the origin for every move offset until up, cancel
     * or a second finger clears it.
     */
    public DragState hitResult = null;
    /**
     * For phase 5 hits: whether the finger has moved enough for the drag to begin.
     */
    public boolean dragStarted = false;
    public final ArrayList trackList = new ArrayList<>();
    public ScaleGestureDetector scaleDetector = null;
    public LongPressHandler touchDispatcher = null;

    public STTrackView(Context context) {
        super(context);
        initGestures();
    }

    public STTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures();
    }

    public STTrackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestures();
    }

    public STTrackView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initGestures();
    }

	/**
	 * Passing null also drops any gesture in progress and cancels a pending long press, so no
	 * callback reaches a removed helper.
	 */
	public void setSTrackViewDetect(WaveTouchHelper d){
		detect = d;
        if (d == null) {
            hitResult = null;
            intercepting = false;
            dragStarted = false;
            if (touchDispatcher != null) {
                touchDispatcher.cancel();
            }
        }
	}

	public WaveTouchHelper getDetect(){
		return detect;
	}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            int pointX = (int) ev.getX();
            int pointY = (int) ev.getY();
            DragState hit = null;
            if (detect != null && detect.host != null) {
                STTrackWavView wav = getWavView();
                if (wav != null) {
                    Point offset = wav.getWavOffset();
                    pointX += offset.x;
                    pointY += offset.y;
                    if (detect.host.isSelecting()) {
                        hit = detect.hitTest(pointX, pointY);
                    }
                }
            }
            hitResult = hit;
            intercepting = hitResult != null
                    && hitResult.phase != 1;
            break;
        }
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            intercepting = false;
            break;
        default:
            break;
        }
        return intercepting;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        super.onTouchEvent(ev);

        int action = ev.getAction();
        final WaveformHost host = detect == null ? null : detect.host;
        // With no recorded hit or no host, the gesture state is reset and false is returned, so
        // this view does not consume the event.
        if (hitResult == null || host == null) {
            hitResult = null;
            intercepting = false;
            dragStarted = false;
            return false;
        }

        Point offset = getWavView().getWavOffset();
        Point currentPoint = new Point(
                (int) (ev.getX() + offset.x),
                (int) (ev.getY() + offset.y));
        // Offset of the finger from the point where the hit was recorded.
        final Point move = new Point(currentPoint.x - hitResult.point.x,
                currentPoint.y - hitResult.point.y);
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            dragStarted = false;
            if (hitResult.phase != 5) {
                host.onDragEnd(hitResult, move);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // A phase 5 hit begins only once the finger has moved on both the x and y axes; moves
            // before that are consumed without calling the host.
            if (hitResult.phase == 5
                    && !dragStarted
                    && hitResult.point.x != currentPoint.x
                    && hitResult.point.y != currentPoint.y) {
                dragStarted = true;
                host.onDragEnd(hitResult, move);
            }
            if (hitResult.phase == 5 && !dragStarted) {
                return true;
            }
            host.onDragStart(hitResult, move);
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
        // A second finger ends the gesture in the same way as lifting or cancelling.
        case MotionEvent.ACTION_POINTER_DOWN:
            host.onDragMove(hitResult, move);
            hitResult = null;
            break;
        default:
            break;
        }
        return true;
    }

    public void initGestures() {
        scaleDetector = new ScaleGestureDetector(
                getContext(),
                new ZoomGestureListener(this, 2)
        );
        touchDispatcher = new LongPressHandler(new DispatchAdapter(7, this));
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        if (detect != null && detect.host != null) {
            touchDispatcher.handleTouchEvent(ev);
        } else {
            touchDispatcher.cancel();
        }
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Looks up the waveform child once and caches it.
	 */
	public STTrackWavView getWavView() {
        if(wavView == null) {
            wavView = (STTrackWavView)findViewById(R.id.trackWavID);
        }
        return wavView;
	}

    /** The shortest page the track may show: 144 samples per dp of its width. */
    public int getMinPageSample() {
        // Example: 720 px at density 2 is 360 dp, giving 51840 samples.
        return DensityUtil.pxToDipInt(getWidth(), getContext()) * 144;
    }
}
