/*
 * Forces the level bar to draw upward whatever its shape.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.util.AttributeSet;

/** The upright level bar of a mixer strip; it always fills from the bottom. */
public class RMVerticalVUMeter extends RMVUMeter {

    public RMVerticalVUMeter(Context context) {
        super(context);
    }

    public RMVerticalVUMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isVertical() {
        // Always true, so even a short, wide strip fills upward from the bottom.
        return true;
    }
}
