/*
 * Two-wheel picker for a metronome time signature. The left wheel holds the beat count directly as
 * its number, from 1 to 16. The right wheel holds an index into a fixed list of note-unit labels.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.midatia.ezaudiocut_mt_android.ui.common.TextColorNumberPicker;
import com.midatia.newstudio_android_cn.R;

public class RMMetronemeBeatPickerView extends LinearLayout {
    public TextColorNumberPicker beatPicker;
    public TextColorNumberPicker unitPicker;

    /**
     * Numeric form of the unit wheel's labels in the same order, so a unit wheel value of 3 maps
     * to BEAT_VALUES[3] = 8.
     */
    public static final Integer[] BEAT_VALUES = {1,2,4,8,16};
    public RMMetronemeBeatPickerView(Context context) {
        super(context);
        initView(context);
    }

    public RMMetronemeBeatPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMMetronemeBeatPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_metronome_beat_picker, this, true);
        beatPicker = findViewById(R.id.picker1ID);
        unitPicker = findViewById(R.id.picker2ID);

        beatPicker.setMinValue(1);
        beatPicker.setMaxValue(16);
        // 设置分割线颜色
        int dividerColor = ContextCompat.getColor(getContext(), R.color.colorGray);
        beatPicker.setNumberPickerDividerColor(dividerColor);

        String[] unitValues = {"1","2", "4", "8", "16" };

        // The labels are set before the range is widened, so the five labels always cover max -
        // min + 1 positions; the final range is 0 to 4.
        unitPicker.setDisplayedValues(unitValues);
        unitPicker.setMinValue(0);
        unitPicker.setMaxValue(unitValues.length - 1);

        beatPicker.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        unitPicker.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
    }
}
