/*
 * Horizontal scroll view that can be told to swallow all touches and that tracks whether a finger
 * is down and whether a fling continued after the finger lifted. Every scroll change restarts an
 * 80 ms delayed message 1 on a main-thread handler whose callback is built with this view, so that
 * message arrives only after scrolling has been quiet for 80 ms.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import app.handlers.MessageCallback;

import java.lang.reflect.Field;

import app.bravinix.HScrollDelegate;

public class STTrackHScrollView extends HorizontalScrollView {

    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL.
     */
    public boolean touching = false;
    /**
     * Sampled when the finger lifts: true if the scroller was still moving at that moment.
     */
    public boolean flinging = false;

    public final Handler handler = new Handler(Looper.getMainLooper(), new MessageCallback(11, this));

    /**
     * When false, onTouchEvent consumes every event without scrolling.
     */
    public boolean touchEnabled = true;
    public STTrackHScrollView(Context context) {
        super(context);
        setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
    }

    public STTrackHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
    }

    public STTrackHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
    }

    public void setDelegate(HScrollDelegate delegate){

    }

    public void setActionTouch(boolean enabled)
    {
        touchEnabled = enabled;
    }

    // 通过反射读取父类的 mScroller，判断是否仍在惯性滚动
    public boolean isScrollerRunning()
    {
        try {
            Field field = this.getClass().getSuperclass().getDeclaredField("mScroller");
            field.setAccessible(true);
            Object scroller = field.get(this);
            if (scroller instanceof OverScroller) {
                return !((OverScroller) scroller).isFinished();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 如果是禁止操作，就直接返回True
        if(!touchEnabled) {
            return true;
        }

        boolean bResult = super.onTouchEvent(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                flinging = isScrollerRunning();
                break;
            default:
                break;
        }
        return bResult;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        onTouchEvent(ev);
        return true;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        handler.removeMessages(1);
        // Restarting the delay on each change means message 1 is delivered only once no scroll
        // change has come for 80 ms.
        handler.sendEmptyMessageDelayed(1, 80);
    }

}
