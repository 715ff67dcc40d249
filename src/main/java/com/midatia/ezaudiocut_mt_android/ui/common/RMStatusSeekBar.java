/*
 * A seek bar whose range is 0 to 1015, reserving the first MIN_PROGRESS steps before the usable
 * 1000.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A 0..1015 status seek bar whose first MIN_PROGRESS steps lie below the start of its range
 * (SeekBarChangeAdapter mode 0 maps progress - 15 onto 0..1).
 */
public class RMStatusSeekBar extends AppCompatSeekBar {
    public static final int MIN_PROGRESS = 15;

    public RMStatusSeekBar(Context context) {
        super(context);
        // Set after the super constructor, so it overrides any max given in XML attributes.
        // Progress 515 then sits at (515 - 15) / 1000 = 0.5 of the usable range.
        setMax(1000 + MIN_PROGRESS);
    }

    public RMStatusSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(1000 + MIN_PROGRESS);
    }
}
