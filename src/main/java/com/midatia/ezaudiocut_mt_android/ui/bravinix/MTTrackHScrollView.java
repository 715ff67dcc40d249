/*
 * Horizontal scroller for track content that turns over-scroll off, can swallow every touch, and
 * records touch, move and fling state for other code to poll. Each touch goes from
 * dispatchTouchEvent straight into onTouchEvent, which lets the base class scroll first and then
 * updates touchActive, moved and flinging. Each scroll change cancels and re-posts message 1 on
 * scrollHandler with an 80 ms delay, so that message is only delivered after 80 ms with no further
 * scroll change.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import app.handlers.MessageCallback;
import app.bravinix.HScrollDelegate;

import com.midatia.newstudio_android_cn.R;

import java.lang.reflect.Field;

public class MTTrackHScrollView extends HorizontalScrollView {
    /**
     * 禁用此控件的任何触摸感应（影响到所有子控件）
     */

    public boolean         touchEnabled  = true;

    /**
     * 是否正在触摸此控件
     */
    public boolean         touchActive   = false;
    /**
     * 是否正在滑动
     */
    public boolean         flinging      = false;

    /**
     * 是否正在移动（加速到一定值后就会变为滑动）
     */
    public boolean         moved         = false;

    /**
     * Messages posted here are handled on the main thread by the MessageCallback given at
     * construction.
     */
    public final Handler scrollHandler = new Handler(Looper.getMainLooper(), new MessageCallback(9, this));

    /**
     * Reads the base class's private mScroller by reflection and reports true while that
     * OverScroller is still running. The field is looked up on the superclass of the runtime
     * class. If it is missing, cannot be read or is not an OverScroller, the result is false.
     */
    public final boolean isScrolling(){
        Field scroller;
        try {
            scroller = this.getClass().getSuperclass().getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Object value = scroller.get(this);
            if (value instanceof OverScroller){
                return !((OverScroller)value).isFinished();
            }
        } catch (NoSuchFieldException ex1){
            ex1.printStackTrace();
        } catch (IllegalAccessException ex2){
            ex2.printStackTrace();
        }
        return false;
    }

    /**
     * 拦截所有的触摸感应
     */
    public void setActionTouch(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDelegate(HScrollDelegate delegate) {}

    @Override
    public final boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        // super.dispatchTouchEvent is never called, so child views receive no touch events and
        // every event is reported as consumed, whether or not scrolling used it.
        onTouchEvent(ev);
        return true;
    }

    public MTTrackHScrollView(android.content.Context context) {
        super(context);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        MTTrackWavView graphView    = findViewById(R.id.trackWavID);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Dropping the pending message before re-posting means a steady stream of scroll changes
        // keeps pushing delivery back. For example, changes at 0, 50 and 100 ms give one delivery
        // at about 180 ms.
        scrollHandler.removeMessages(1);
        scrollHandler.sendEmptyMessageDelayed(1,80);
    }

    /**
     * 触摸事件，参照系统自带
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // With touch disabled the event is swallowed (true) without reaching the base class, so
        // the view neither scrolls nor flings.
        if (touchEnabled){
            boolean result  = super.onTouchEvent(event);
            int     evvOut  = event.getAction();
            int     evv     = evvOut & MotionEvent.ACTION_MASK;
            switch (evv){
                case  MotionEvent.ACTION_DOWN:
                {
                    touchActive = true;
                    moved       = false;
                    new Point((int)event.getX(), (int)getY());
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    if (!moved){
                        moved = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchActive = false;

                    if (moved){
                        moved   = false;
                    }

                    // Sampled when the finger lifts: if the scroller is still running at that
                    // moment, the base class has started a fling.
                    flinging = isScrolling();
                    break;
            }

            return result;
        }
        return true;
    }

    public MTTrackHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        MTTrackWavView graphView    = findViewById(R.id.trackWavID);
    }

    public MTTrackHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        MTTrackWavView graphView    = findViewById(R.id.trackWavID);
    }
}
