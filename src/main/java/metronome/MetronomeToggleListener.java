/*
 * Stores the state of one of three settings switches, chosen by kind, and tells the rest of the
 * app with a broadcast. Kind 0 is the microphone monitor output, kind 1 the metronome enable
 * switch, and any other kind the setting for using the metronome only while recording. The two
 * metronome switches send the same METRONOME_STATUS_CHANGE action, so a receiver cannot tell from
 * the action which one changed. The monitor switch can be refused and reset by the listener
 * itself.
 */
package metronome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.setting.EditSettingView;

import app.tasks.PreferenceWriter;
import app.project.ActiveProject;

/**
 * Persists the microphone monitor and metronome switches and broadcasts the changes.
 */
public final class MetronomeToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 for microphone monitoring, 1 for metronome enable, any other value for
     * metronome-only-while-recording.
     */
    public final int kind;
    public final EditSettingView settingView;

    public MetronomeToggleListener(EditSettingView settingView, int kind) {
        this.kind = kind;
        this.settingView = settingView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonCompat, boolean z) {
        switch (kind) {
        default:
            PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "isMetronomeEnableOnlyRec", z);
            Intent metronomeEnableStatusChangeIntent = new Intent("METRONOME_STATUS_CHANGE");
            settingView.getContext().sendBroadcast(metronomeEnableStatusChangeIntent);
            break;
        case 1:
            boolean checked = z;
            PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "isMetronomeEnable", checked);
            Intent vbsEnableStatusChangeIntent = new Intent("METRONOME_STATUS_CHANGE");
            settingView.getContext().sendBroadcast(vbsEnableStatusChangeIntent);
            break;
        case 0:
            // Turning monitoring on is refused when ActiveProject.canMonitor returns false;
            // setChecked(false) re-enters this listener with false, so that nested call also
            // stores false and broadcasts before this call does the same.
            if (z && !ActiveProject.canMonitor(settingView.getContext())) {
                z = false;
                buttonCompat.setChecked(false);
                Toast.makeText(settingView.getContext(), settingView.getContext().getString(R.string.monitor_notice), Toast.LENGTH_SHORT).show();
            }
            // commit finishes the write before MIC_MONITOR_STATUS_CHANGE is sent, so receivers
            // that read "isMicphoneOut" get the stored value.
            SharedPreferences.Editor editor = ((SharedPreferences) SettingsStore.sInstance.preferences).edit();
            editor.putBoolean("isMicphoneOut", z);
            editor.commit();
            Intent outputChangeIntent = new Intent("MIC_MONITOR_STATUS_CHANGE");
            settingView.getContext().sendBroadcast(outputChangeIntent);
            break;
        }
    }
}
