/*
 * Contract between the effect sliders and whoever applies their values: delay parameters come with
 * the slider itself, speed comes with an index.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

/**
 * Told when one of the effect sliders moves: a delay parameter slider (tagged 0 to 3) or the
 * speed slider at an index.
 */
public interface OnSeekBarExChangeListener {
    void onDelayParamChanged(RMVerticalSeekBarEx seekBar, float value);

    void onSpeedChanged(int index, float value);
}
