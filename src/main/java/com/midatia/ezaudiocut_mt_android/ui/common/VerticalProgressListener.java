/*
 * A callback that reports a new float position from an RMVerticalSeekBarEx.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public interface VerticalProgressListener {
	void onValueChanged(RMVerticalSeekBarEx bar, float position);
}
