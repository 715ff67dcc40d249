/*
 * Receives results from the metronome sound, BPM, gain and mic simulator pages. It saves what
 * needs saving to the shared preferences and broadcasts a matching intent so other components pick
 * up the change. The monitor view's own text is refreshed only for sound and BPM changes.
 */
package app.monitor.ui;

import android.content.Intent;
import android.content.SharedPreferences;

import app.launcher.AppLauncher;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import controls.VolumeChangeListener;
import app.helpers.IntentFactory;

public final class MonitorSettingsListener implements VolumeChangeListener, BpmChangeListener, SoundChooseCallback, SimulatorRefreshListener {
    public final RMMonitorView monitorView;

    public MonitorSettingsListener(RMMonitorView monitorView) {
        this.monitorView = monitorView;
    }

    @Override
    public void onSoundChanged() {
        RMMonitorView rMMonitorView = this.monitorView;
        rMMonitorView.updateVoiceText();
        Intent intent = new Intent("METRONOME_TYPE_CHANGE");
        rMMonitorView.getContext().sendBroadcast(intent);
    }

    @Override
    public void onBpmChanged(int bpm) {
        // The row text is read back from SettingsStore after saving, so it shows the stored value
        // rather than the raw argument.
        IntentFactory.putInt((SharedPreferences) SettingsStore.sInstance.preferences, "MetronomeBPM", bpm);
        Intent intent = new Intent("METRONOME_SPEED_CHANGE");
        RMMonitorView rMMonitorView = this.monitorView;
        rMMonitorView.getContext().sendBroadcast(intent);
        String bpmText = SettingsStore.sInstance.getMetronomeBPM().toString();
        rMMonitorView.metronomeSettingView.bpmSetting.valueView.setText(bpmText);
    }

    @Override
    public void onRefresh() {
        // Only broadcasts MIC_SIMULTOR_STATUS_CHANGE; nothing is saved here.
        Intent intent = new Intent("MIC_SIMULTOR_STATUS_CHANGE");
        this.monitorView.getContext().sendBroadcast(intent);
    }

    @Override
    public void onGainChanged(int id, float volume) {
        // The volume is converted to decibels before it is stored, so MetronomeGainDB holds
        // decibels; id is not used.
        float gainDb = AppLauncher.toDecibels(volume);
        SharedPreferences.Editor editorEdit = ((SharedPreferences) SettingsStore.sInstance.preferences).edit();
        editorEdit.putFloat("MetronomeGainDB", gainDb);
        editorEdit.commit();
        Intent intent = new Intent("METRONOME_GAIN_CHANGE");
        this.monitorView.getContext().sendBroadcast(intent);
    }
}
