/*
 * Applies a signed speed delta to the BPM view: onSpeedChanged adds it to the current bpm through
 * setBPM and then refreshes the text.
 */
package app.monitor.ui;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeBPMView;

public final class BpmAdjuster implements BpmTapListener, SpeedChangeListener {
    public final RMMetronomeBPMView bpmView;

    public BpmAdjuster(RMMetronomeBPMView bpmView) {
        this.bpmView = bpmView;
    }

    @Override
    public void onSpeedChanged(int speed) {
        RMMetronomeBPMView rmMetronomeBPMView = bpmView;
        rmMetronomeBPMView.setBPM(rmMetronomeBPMView.bpm + speed);
        rmMetronomeBPMView.updateBpmText();
    }
}
