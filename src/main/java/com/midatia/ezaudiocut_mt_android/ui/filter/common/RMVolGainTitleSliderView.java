/*
 * The outer view stacks a title over a GainSlider, both added in code by initView from every
 * constructor. The slider maps SeekBar's integer progress to a 0..1 position and reports only
 * moves the user makes to a VolumeChangeListener, passing its own view id.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import controls.VolumeChangeListener;

/**
 * A gain setting: a title above a slider whose position runs from 0 to 1.
 */
public class RMVolGainTitleSliderView extends LinearLayout {
    public TextView titleView;
    public GainSlider slider;

    public RMVolGainTitleSliderView(Context context) {
        super(context);
        initView(context);
    }

    public RMVolGainTitleSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMVolGainTitleSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        slider = new GainSlider(context);
        addView(slider, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * A slider with a 0..1 position (1000 steps). The listener hears every move the user makes,
     * with the view's id.
     */
    public static class GainSlider extends SeekBar implements SeekBar.OnSeekBarChangeListener {
        /**
         * 0.3337 is stored as 334 and read back as 0.334.
         */
        public static final int STEPS = 1000;
        public VolumeChangeListener listener;

        public GainSlider(Context context) {
            super(context);
            setMax(STEPS);
            // The slider listens to itself; setting another OnSeekBarChangeListener on it would
            // stop the listener calls.
            setOnSeekBarChangeListener(this);
        }

        public void setProgress(float position) {
            // Clamped before scaling: -0.2 becomes 0, and 1.5 becomes 1000.
            setProgress(Math.round(Math.max(0f, Math.min(1f, position)) * STEPS));
        }

        public float getPosition() {
            return getProgress() / (float) STEPS;
        }

        public void setListener(VolumeChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Changes made through setProgress are not from the user, so they never reach the
            // listener.
            if (fromUser && listener != null) {
                // getId is this slider's view id, which is View.NO_ID unless one was set.
                listener.onGainChanged(getId(), getPosition());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
