/*
 * A seek bar listener whose behaviour depends on mode. In mode 0, a user drag whose mapped value
 * lands within 0.03 of two-thirds is snapped to progress 682. In every other mode, and in the
 * start and stop callbacks, it makes no change to the bar.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.ViewGroup;
import android.widget.SeekBar;

public final class SeekBarChangeAdapter implements SeekBar.OnSeekBarChangeListener {
	public final int mode;

	public SeekBarChangeAdapter(final ViewGroup viewGroup, int mode) {
		this.mode = mode;
	}

	@Override public void onStartTrackingTouch(final SeekBar seekBar) {
		switch(this.mode){
			case 0:
				break;
			case 1:
			default:
				int minProgress = VerticalSeekBarEx.MIN_PROGRESS;
				break;
		}
	}

	@Override public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		switch(this.mode){
			case 0:
				if(fromUser) {
					int minProgress = RMStatusSeekBar.MIN_PROGRESS;
					// Maps progress to 0..1 after an offset of 15: progress 15 gives 0, and 1015
					// or more gives 1. The snap window covers progress 652 through 711; for
					// example, 680 maps to 0.665 and is set to 682.
					final float n = Math.max(0.0f, Math.min(0.0f + (progress - 15) / 1000.0f, 1.0f));
					// Snap to the two-thirds position when the user drags close to it
					if(Math.abs(n - 0.6666667f) < 0.03) {
						seekBar.setProgress(682);
					}
				}
			case 1:
			default:
				break;
		}
	}

	@Override public void onStopTrackingTouch(final SeekBar seekBar) {
		switch(this.mode){
			case 0:
				break;
			case 1:
			default:
				int minProgress = VerticalSeekBarEx.MIN_PROGRESS;
				break;
		}
	}

	private void handleStart(final SeekBar seekBar) {
	}

	private void handleProgress(final SeekBar seekBar, final int progress, final boolean fromUser) {
	}

	private void handleStop(final SeekBar seekBar) {
	}
}
