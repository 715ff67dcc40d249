/*
 * Reacts to the mic simulator switch by saving MicSimulatorEnable and enabling or disabling the
 * left and right channel buttons to match. It then retints the channel group and, if the view has
 * a listener, asks that listener to refresh.
 */
package app.monitor.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.tasks.PreferenceWriter;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMicSimilatorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;

public final class MicSimulatorToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final RMMicSimilatorView simulatorView;
    /**
     * Tint applied to the channel group while the simulator is on; offTint is applied while it is
     * off.
     */
    public final int onTint;
    public final int offTint;

    public MicSimulatorToggleListener(RMMicSimilatorView simulatorView, int onTint, int offTint) {
        this.onTint = onTint;
        this.offTint = offTint;
        this.simulatorView = simulatorView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // The preference is written before the listener is called, so anything reacting to the
        // refresh reads the new state.
        PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "MicSimulatorEnable", z);
        RMMicSimilatorView rmMicSimilatorView = this.simulatorView;
        rmMicSimilatorView.leftChannelButton.setEnabled(z);
        rmMicSimilatorView.rightChannelButton.setEnabled(z);
        int tint = z ? this.onTint : this.offTint;
        rmMicSimilatorView.channelGroup.setTintColor(tint);
        if (rmMicSimilatorView.listener != null) {
            ((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("MicSimulatorEnable", false);
            ((SharedPreferences) SettingsStore.sInstance.preferences).getInt("SimulatorType", 0);
            rmMicSimilatorView.listener.onRefresh();
        }
    }
}
