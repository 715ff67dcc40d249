package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.util.AttributeSet;

import com.midatia.ezaudiocut_mt_android.ui.common.RMVerticalSeekBarEx;

import mixer.PanChangeListener;

/**
 * The volume slider of a mixer strip: a horizontal track filled from the left up to the progress
 * (0..1). Each move by touch is told to the listener with the new progress.
 */
public class RMVolumeSliderView extends RMVerticalSeekBarEx {
    public float progress = 0f;
    public PanChangeListener listener;

    public RMVolumeSliderView(Context context) {
        this(context, null);
    }

    public RMVolumeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxValue = 1f;
        showZeroMark = false;
        snapToZero = false;
    }

    public void setListener(PanChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the progress (clamped to 0..1) without telling the listener. */
    @Override
    public void setProgress(float value) {
        super.setProgress(value);
        progress = this.value;
    }

    @Override
    protected void notifyValueChanged() {
        if (listener != null) {
            listener.onVolumeChanged(this, progress);
        }
    }
}
