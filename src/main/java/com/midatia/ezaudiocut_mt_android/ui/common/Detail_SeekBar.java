/*
 * Lays out a fixed-width title, a slider that takes the remaining width, and a fixed-width value
 * label. The two setters keep the slider position and the label text in step.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of a title, a slider and the slider's value as text. */
public class Detail_SeekBar extends LinearLayout {
    public TextView titleText;
    public RMVerticalSeekBarEx slider;
    public TextView valueText;

    public Detail_SeekBar(Context context) {
        super(context);
        init(context);
    }

    public Detail_SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Sizes are given in dp and converted to pixels: at density 3, the title is 240 px wide,
        // the slider 96 px tall and the value 192 px wide.
        float density = context.getResources().getDisplayMetrics().density;
        titleText = new TextView(context);
        addView(titleText, new LayoutParams((int) (80 * density), LayoutParams.WRAP_CONTENT));
        slider = new RMVerticalSeekBarEx(context);
        addView(slider, new LayoutParams(0, (int) (32 * density), 1f));
        valueText = new TextView(context);
        valueText.setGravity(Gravity.END);
        addView(valueText, new LayoutParams((int) (64 * density), LayoutParams.WRAP_CONTENT));
    }

    /** Moves the slider to {@code value} and shows it as a whole number. */
    public void setProgress(float value) {
        slider.setProgress(value);
        // Math.round rounds halves up: 2.5 shows "3" and -2.5 shows "-2".
        valueText.setText(String.valueOf(Math.round(value)));
    }

    /** Moves the slider to {@code value} and shows it with {@code unit}, e.g. "500ms". */
    public void setValueWithUnit(String unit, float value) {
        slider.setProgress(value);
        // Rounds to one decimal place, for example 1.26 → 12.6 → 13 → 1.3.
        float rounded = Math.round(value * 10f) / 10f;
        // A whole result loses its ".0": 500.0 shows "500", while 1.3 shows "1.3".
        String number = rounded == (long) rounded ? String.valueOf((long) rounded) : String.valueOf(rounded);
        valueText.setText(number + unit);
    }
}
