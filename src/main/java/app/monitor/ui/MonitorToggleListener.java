/*
 * Handles the three monitor switches by toggleId. A toggleId of 0 saves isMicphoneOut and
 * broadcasts MIC_MONITOR_STATUS_CHANGE. A value of 1 saves isMetronomeEnable and any other value
 * saves isMetronomeEnableOnlyRec, and both of these broadcast METRONOME_STATUS_CHANGE. Each path
 * saves its preference before broadcasting, so receivers read the new value.
 */
package app.monitor.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.tasks.PreferenceWriter;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

public final class MonitorToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int toggleId;
    public final RMMonitorView monitorView;

    public MonitorToggleListener(RMMonitorView monitorView, int toggleId) {
        this.toggleId = toggleId;
        this.monitorView = monitorView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int toggle = this.toggleId;
        // The monitor view is used only for its Context.
        View view = this.monitorView;
        switch (toggle) {
            case 0:
                // Mic monitoring can only be switched on when the monitor output is available.
                if (z && !RMMonitorView.hasHeadsetConnected(view.getContext())) {
                    // Sets the local value to false as well as unchecking the switch, so false is
                    // what gets saved. setChecked(false) can re-enter this listener with false,
                    // and that call takes the plain save path.
                    z = false;
                    compoundButton.setChecked(false);
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(view.getContext(), view.getContext().getString(R.string.monitor_notice), 0).show();
                }
                SharedPreferences.Editor editorEdit = ((SharedPreferences) SettingsStore.sInstance.preferences).edit();
                editorEdit.putBoolean("isMicphoneOut", z);
                editorEdit.commit();
                Intent intent = new Intent("MIC_MONITOR_STATUS_CHANGE");
                view.getContext().sendBroadcast(intent);
                break;
            case 1:
                PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "isMetronomeEnable", z);
                Intent intent2 = new Intent("METRONOME_STATUS_CHANGE");
                view.getContext().sendBroadcast(intent2);
                break;
            default:
                PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "isMetronomeEnableOnlyRec", z);
                Intent intent3 = new Intent("METRONOME_STATUS_CHANGE");
                view.getContext().sendBroadcast(intent3);
                break;
        }
    }
}
