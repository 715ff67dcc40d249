/*
 * Vertical scroller for tracks that turns over-scroll off, can stop its own scrolling on demand,
 * and records touch and fling state for other code to poll. Each event is first fed to
 * onTouchEvent, where the base class scrolls and touching and flinging are updated, and then
 * passed on to the normal ScrollView dispatch. Each scroll change cancels and re-posts message 1
 * on scrollHandler with an 80 ms delay, so delivery waits until scrolling has paused for 80 ms.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;
import android.widget.ScrollView;

import app.handlers.MessageCallback;
import app.bravinix.VScrollDelegate;

import java.lang.reflect.Field;

public class MTTrackVScrollView extends ScrollView {
    public boolean         touchEnabled  = true;
    public boolean         touching      = false;
    public boolean         flinging      = false;

    /**
     * Delayed messages are handled on the main thread by the MessageCallback given at
     * construction.
     */
    public final Handler scrollHandler = new Handler(Looper.getMainLooper(), new MessageCallback(10, this));

    /**
     * Reports true while the base class's private mScroller, read by reflection, is an
     * OverScroller that has not finished. A missing or unreadable field, or any other type, gives
     * false.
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

    public void setDelegate(VScrollDelegate delegate) {}

    @Override
    public final boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        int action  = ev.getAction();
        // onTouchEvent runs ahead of normal dispatch, so the touch flags are updated before
        // children or interception see the event. Normal dispatch still runs afterwards.
        onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public MTTrackVScrollView(android.content.Context context) {
        super(context);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        scrollHandler.removeMessages(1);
        // Because the pending message is removed first, continuous scrolling keeps postponing
        // delivery until 80 ms after the last change.
        scrollHandler.sendEmptyMessageDelayed(1,80);
    }

    /**
     * 触摸事件，参照系统自带
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean     result;
        // With touch disabled this view's handling skips the base class and reports true, so it
        // does not scroll.
        if (!touchEnabled){
            result  = true;
        } else {
            result      = super.onTouchEvent(event);
            int evtAction   = event.getAction();

            switch (evtAction & MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_DOWN:
                    touching    = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touching    = false;
                    // Sampled at lift: a scroller still running here means the base class has
                    // started a fling.
                    flinging    = isScrolling();
                    break;
                case  MotionEvent.ACTION_MOVE:
                    touching    = true;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    public MTTrackVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public MTTrackVScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
