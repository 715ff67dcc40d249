/*
 * Sets up the shared vertical seek bar for volume: a maximum of 1, no zero mark and no snapping.
 * Changes are sent to onVolumeChanged of a PanChangeListener.
 */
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

    @Override
    protected void notifyValueChanged() {
        if (listener != null) {
            // Nothing is reported until a listener is set; the listener receives this view
            // together with the value.
            listener.onVolumeChanged(this, value);
        }
    }
}
