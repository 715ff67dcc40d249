/*
 * A vertical pair of a text label over a 0..1000 seek bar, used to pick a millisecond value. setMS
 * is the way to set the value from code: it stores ms, moves the bar and rewrites the label
 * together, so the three stay in step. The bar's own change listener is a RecordSeekBarListener
 * built with this slider. The listener given to setOnValueChange is only kept in a field here for
 * others to read.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.midatia.newstudio_android_cn.R;

/**
 * A labelled slider for a time in milliseconds (the record latency offset, 0..1000 ms). The label
 * reads "<Device_Rec_Latency>:<ms>ms"; changes go on to the listener set by setOnValueChange.
 */
public class RMTimeMSSlider extends LinearLayout {
    public int ms;
    public TextView valueLabel;
    public SeekBar seekBar;
    public SeekBar.OnSeekBarChangeListener listener;

    public RMTimeMSSlider(Context context) {
        super(context);
        init(context);
    }

    public RMTimeMSSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The label must exist before showLabel runs at the end, which shows "...:0ms" until setMS is
     * called.
     */
    void init(Context context) {
        setOrientation(VERTICAL);
        valueLabel = new TextView(context);
        addView(valueLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setMax(1000);
        // RecordSeekBarListener gets this slider and the number 1; what it does with them is
        // defined in that class.
        seekBar.setOnSeekBarChangeListener(new RecordSeekBarListener(this, 1));
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showLabel();
    }

    void showLabel() {
        // The label text is built from the string resource plus the stored ms, not from the bar's
        // progress.
        valueLabel.setText(getContext().getString(R.string.Device_Rec_Latency) + ":" + ms + "ms");
    }

    public void setMS(int value) {
        ms = value;
        // SeekBar keeps progress within 0..max, while ms keeps the value as given.
        seekBar.setProgress(value);
        showLabel();
    }

    public int getMS() {
        return ms;
    }

    public void setOnValueChange(SeekBar.OnSeekBarChangeListener listener) {
        this.listener = listener;
    }
}
