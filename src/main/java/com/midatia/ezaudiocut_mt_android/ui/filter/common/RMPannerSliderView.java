/*
 * Sets up the shared vertical seek bar for panning: a range of -1 to 1, filled from the zero
 * point. Value changes are sent to a PanChangeListener.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.util.AttributeSet;

import com.midatia.ezaudiocut_mt_android.ui.common.RMVerticalSeekBarEx;

import mixer.PanChangeListener;

/**
 * The pan slider of a mixer strip: -1 (left) to 1 (right), filled from the centre to the value,
 * with a mark at the centre. Each move by touch is told to the listener with the new value.
 */
public class RMPannerSliderView extends RMVerticalSeekBarEx {
    public PanChangeListener listener;

    public RMPannerSliderView(Context context) {
        this(context, null);
    }

    public RMPannerSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These base fields are set in the constructor, so they are in place before any value is
        // set or drawn.
        minValue = -1f;
        maxValue = 1f;
        snapToZero = false;
        fillFromZero = true;
    }

    public void setListener(PanChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the pan (clamped to -1..1) without telling the listener. */
    public void setValue(float newValue) {
        setProgress(newValue);
    }

    public float getValue() {
        return value;
    }

    @Override
    protected void notifyValueChanged() {
        if (listener != null) {
            // Nothing is reported until a listener is set; the listener receives this view
            // together with the value.
            listener.onPanChanged(this, value);
        }
    }
}
