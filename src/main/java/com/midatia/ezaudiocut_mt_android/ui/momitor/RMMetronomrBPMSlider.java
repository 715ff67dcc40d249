/*
 * Metronome tempo slider made of up and down buttons and a BPM label drawn with a font loaded from
 * the app's assets. onInterceptTouchEvent watches touch events on their way to the children and
 * records the last touch point. It turns each vertical drag movement anywhere over the view into a
 * signed value for the SpeedChangeListener.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midatia.newstudio_android_cn.R;

import java.util.Locale;

import app.monitor.ui.SpeedChangeListener;

public class RMMetronomrBPMSlider extends FrameLayout {

    public ImageButton upButton;
    public ImageButton downButton;
    public TextView bpmLabel;

    public SpeedChangeListener listener;
    public Point lastTouchPoint;

    public RMMetronomrBPMSlider(Context context) {
        super(context);
        initView(context);
    }

    public RMMetronomrBPMSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMMetronomrBPMSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RMMetronomrBPMSlider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_metronome_bpm_slider, this, true);

        upButton = findViewById(R.id.upBtnID);
        downButton = findViewById(R.id.downBtnID);
        bpmLabel = findViewById(R.id.bpmTitleID);

        // The font is loaded from assets/fonts/timefont.ttf.
        AssetManager am = context.getAssets();
        // Typeface.createFromAsset throws if the font file is missing from assets, which would
        // make construction of this view fail.
        Typeface typeface = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "timefont.ttf"));
        bpmLabel.setTypeface(typeface);
    }

    public void setListener(SpeedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction is compared unmasked, so pointer-down and pointer-up events for extra fingers
        // match no case and are ignored.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchPoint = new Point((int)ev.getX(), (int)ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if(ev.getX() != lastTouchPoint.x || ev.getY() != lastTouchPoint.y)
                {
                    Log.d("Move dis", String.format("%d", (int)ev.getY() - lastTouchPoint.y));
                    if(listener != null)
                    {
                        // The y delta is negated so that dragging up reports a positive value:
                        // moving from y 200 to y 190 reports 10, and from 200 to 215 reports -15.
                        listener.onSpeedChanged(-((int)ev.getY() - lastTouchPoint.y));
                    }
                    // Resetting the reference point makes each report the distance since the
                    // previous move event rather than since the first touch.
                    lastTouchPoint = new Point((int)ev.getX(), (int)ev.getY());
                }
                break;
        }
        // The interception decision is left to FrameLayout, so the buttons underneath still
        // receive their taps.
        return super.onInterceptTouchEvent(ev);
    }
}
