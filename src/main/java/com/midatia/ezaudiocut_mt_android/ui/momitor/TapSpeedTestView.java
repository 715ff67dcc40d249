/*
 * Button that estimates a tempo from taps. Each touch-down stores a timestamp in a window of the
 * last four. Once the window is full, the time span of the kept taps becomes beats per minute,
 * clamped to 30..250 and written into the BPM view of the attached listener. Every tap also
 * reschedules one delayed message on the main-thread handler, whose handling lives in
 * MessageCallback.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import app.tasks.PreferenceWriter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import app.handlers.MessageCallback;

import app.monitor.ui.BpmAdjuster;
import app.monitor.ui.BpmTapListener;

import java.util.ArrayList;
import java.util.Date;

public class TapSpeedTestView extends AppCompatButton {
    /**
     * Tap times, oldest first, never more than four after a touch-down.
     */
    public final ArrayList<Date> tapTimes = new ArrayList<>();
    /**
     * Bound to the main looper, so the delayed message is handled on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new MessageCallback(6, this));
    public BpmTapListener bpmChangeListener;

    public TapSpeedTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TapSpeedTestView(Context context) {
        super(context);
    }

    public TapSpeedTestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Calling super first keeps the normal press and click behaviour; its result is returned
        // unchanged.
        boolean result = super.onTouchEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Trimming to three before adding keeps a sliding window of four taps, which means
                // three gaps.
                while (tapTimes.size() >= 4) {
                    tapTimes.remove(0);
                }
                tapTimes.add(new Date());
                if (tapTimes.size() >= 4) {
                    float timeInterval = (((Date) PreferenceWriter.elementFromEnd(tapTimes, 1)).getTime() -
                            tapTimes.get(0).getTime()) / 1000f;
                    // Beats (the gaps between the taps) per second times 60. If the span is
                    // 1.5 s: 3 / 1.5 * 60 = 120. A span of 0 gives Infinity, which the cast turns
                    // into Long.MAX_VALUE and the clamp turns into 250.
                    long bpmResult = (long) ((float) (tapTimes.size() - 1) / timeInterval * 60f);
                    // Example: a 2 s span gives 3 / 2 * 60 = 90 and is kept; a 0.5 s span gives
                    // 360 and is cut to 250.
                    bpmResult = Math.max(30, bpmResult);
                    bpmResult = Math.min(250, bpmResult);

                    // 回馈结果
                    if (bpmChangeListener != null) {
                        // The listener must be a BpmAdjuster; any other implementation makes this
                        // cast throw.
                        RMMetronomeBPMView bpmView = ((BpmAdjuster) bpmChangeListener).bpmView;
                        bpmView.setBPM((int) bpmResult);
                        bpmView.updateBpmText();
                    }

                    Log.e("BPM", String.format("%d", bpmResult));
                }

                // restart the delayed message
                handler.removeMessages(1);
                // removeMessages first leaves only one pending message, firing 60 * 35 = 2100 ms
                // after the latest tap.
                handler.sendEmptyMessageDelayed(1, 60 * 35);

                break;
        }

        return result;
    }

    public void setBpmChangeListener(BpmTapListener bpmChangeListener) {
        this.bpmChangeListener = bpmChangeListener;
    }
}
