/*
 * Click handler for the BPM step buttons that moves the attached BPM view by one beat and redraws
 * its text.
 */
package app.monitor.ui;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeBPMView;

public final class BpmStepListener implements View.OnClickListener {
    public final int step;
    public final RMMetronomeBPMView bpmView;

    public BpmStepListener(RMMetronomeBPMView bpmView, int step) {
        this.step = step;
        this.bpmView = bpmView;
    }

    @Override
    public final void onClick(View view) {
        // A step of 0 decrements by one and any other value increments by one, so bpm 120 is
        // passed to setBPM as 119 or 121.
        switch(step) {
            case 0:
                RMMetronomeBPMView rmMetronomeBPMView = bpmView;
                rmMetronomeBPMView.setBPM(rmMetronomeBPMView.bpm - 1);
                rmMetronomeBPMView.updateBpmText();
                break;
            default:
                RMMetronomeBPMView rmMetronomeBPMView2 = bpmView;
                rmMetronomeBPMView2.setBPM(rmMetronomeBPMView2.bpm + 1);
                rmMetronomeBPMView2.updateBpmText();
                break;
        }
    }
}
