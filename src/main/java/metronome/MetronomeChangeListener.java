/*
 * Serves as a single listener for four monitor-page callback interfaces, turning each UI event
 * into a broadcast that tells other components a metronome or simulator setting changed. Gain and
 * BPM changes write their preference before broadcasting. Sound changes and simulator refreshes
 * write nothing here and only refresh text or broadcast.
 */
package metronome;

import android.content.Intent;
import android.content.SharedPreferences;

import app.monitor.ui.BpmChangeListener;
import app.monitor.ui.SimulatorRefreshListener;
import app.monitor.ui.SoundChooseCallback;

import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_code.mt.setting.EditSettingView;

import app.launcher.AppLauncher;
import app.helpers.IntentFactory;
import controls.VolumeChangeListener;

/**
 * Adapts monitor UI callbacks to metronome preference writes and broadcasts.
 */
public final class MetronomeChangeListener implements VolumeChangeListener, BpmChangeListener,
        SoundChooseCallback, SimulatorRefreshListener {
    /**
     * Owning settings screen, used for the broadcast Context and to refresh its displayed texts.
     */
    public final EditSettingView settingView;

    public MetronomeChangeListener(EditSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onSoundChanged() {
        settingView.updateMetronomeVoiceText();
        Intent intent = new Intent("METRONOME_TYPE_CHANGE");
        settingView.getContext().sendBroadcast(intent);
    }

    @Override
    public void onGainChanged(int gain, float gainDB) {
        // The incoming gainDB goes through AppLauncher.toDecibels, and that converted value is
        // what gets stored under "MetronomeGainDB".
        float db = AppLauncher.toDecibels(gainDB);
        SharedPreferences.Editor editor = ((SharedPreferences) SettingsStore.sInstance.preferences).edit();
        editor.putFloat("MetronomeGainDB", db);
        editor.commit();
        Intent intent = new Intent("METRONOME_GAIN_CHANGE");
        settingView.getContext().sendBroadcast(intent);
    }

    @Override
    public void onBpmChanged(int newBpm) {
        // The value is stored before the broadcast, and the label is then filled from
        // SettingsStore.getMetronomeBPM rather than from newBpm, so it shows whatever the store
        // returns after the write.
        IntentFactory.putInt((SharedPreferences) SettingsStore.sInstance.preferences, "MetronomeBPM", newBpm);
        Intent intent = new Intent("METRONOME_SPEED_CHANGE");
        settingView.getContext().sendBroadcast(intent);
        String bpm = SettingsStore.sInstance.getMetronomeBPM().toString();
        settingView.metronomeView.bpmSetting.valueView.setText(bpm);
    }

    @Override
    public void onRefresh() {
        // Only announces the change; no preference is written for it.
        Intent intent = new Intent("MIC_SIMULTOR_STATUS_CHANGE");
        settingView.getContext().sendBroadcast(intent);
    }
}
