/*
 * Forwards reverb slider moves and preset picks to static methods on ReverbFxView, which do the
 * actual work.
 */
package fx.ui;

import com.midatia.ezaudiocut_mt_android.ui.common.RMVerticalSeekBarEx;
import com.midatia.ezaudiocut_mt_android.ui.common.VerticalProgressListener;
import com.midatia.newstudio_code.mt.fx.ReverbFxView;

import fx.listener.SeekPresetListener;

public final class ReverbFxSeekListener implements VerticalProgressListener, SeekPresetListener {
    public final ReverbFxView view;

    public ReverbFxSeekListener(ReverbFxView view) { this.view = view; }

    /* VerticalSeekListener */
    @Override public void onValueChanged(RMVerticalSeekBarEx bar, float value) {
        // The slider's tag carries the reverb parameter index, which is passed on together with
        // the raw slider value.
        int param_ind = (int)bar.getTag();
        ReverbFxView.applyParamChange(view, param_ind, value);
    }

    /* SeekPresetListener */
    @Override public void onPresetSelected(int presetAbsIdx) {
        ReverbFxView.selectPreset(view, presetAbsIdx);
    }
}
