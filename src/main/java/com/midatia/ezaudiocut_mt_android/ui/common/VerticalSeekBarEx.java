/*
 * Wraps a VerticalSeekBar that fills the frame and converts between its integer progress and a
 * float value between min and max.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.midatia.newstudio_android_cn.R;

public class VerticalSeekBarEx extends android.widget.FrameLayout {

	public static final int MIN_PROGRESS = 0;

	public VerticalSeekBar seekBar;

	/**
	 * The defaults give an inverted range. With min 100 and max 0, setProgress(25) gives round((25
	 * - 100) * 100 / (0 - 100)) = 75, and getProgress then returns 100 + (0 - 100) * 0.75 = 25.
	 */
	public float min = 100.0F;

	public float max = 0.0F;

	public VerticalSeekBarEx(Context context) {
		super(context);
		initSeekBar(context);
	}

	public VerticalSeekBarEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSeekBar(context);
	}

	public VerticalSeekBarEx(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initSeekBar(context);
	}

	public final void initSeekBar(Context context) {
		seekBar = new VerticalSeekBar(context);
		ColorStateList csl = getContext().getColorStateList(R.color.colorGray);
		seekBar.setProgressBackgroundTintList(csl);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		seekBar.setLayoutParams(params);
		addView(seekBar);

		// The change listener is attached in mode 1 and given this wrapper.
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter(this, 1));
	}

	public void setOnRMSeekBarChangeListener(RMSeekBarChangeListener rmSeekBarChangeListener) {

	}

	// Maps the value range onto the seek bar's 0..100 progress
	public void setProgress(float value) {
		int p = Math.round((value - min) * 100f / (max - min));
		seekBar.setProgress(p);
	}

	/**
	 * Reverses setProgress; a value survives the round trip only to one hundredth of the range.
	 */
	public float getProgress() {
		int p = seekBar.getProgress();
		float per = p / 100f;
		float v = min + (max - min) * per;
		return v;
	}

	/**
	 * Changing a bound does not move the bar; the next getProgress reinterprets its current
	 * position.
	 */
	public void setMax(float value) {
		max = value;
	}

	public void setMin(float value) {
		min = value;
	}

	}
