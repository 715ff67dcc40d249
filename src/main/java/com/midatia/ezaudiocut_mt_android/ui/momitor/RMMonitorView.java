/*
 * Builds the monitor settings panel from view_monitor. A segmented control switches between a
 * microphone page and a metronome page. initView reads every control's starting value from
 * SettingsStore and its preferences, then attaches the listeners that handle later changes. Each
 * listener is given this view and an integer code. The update* and set*DeviceName methods rebuild
 * labels after a setting changes, and getNavView returns the RMMonitorNavView kept in the tag.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.audio.ui.CheckedChangeListener;

import com.midatia.ezaudiocut_mt_android.ui.common.LoopPlayCheckListener;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordSeekBarListener;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

import app.monitor.ui.MonitorMenuClickListener;
import app.monitor.ui.MonitorSettingsListener;
import app.monitor.ui.MonitorToggleListener;

import app.launcher.AppLauncher;

import app.ui.MultiActionHandler;

import info.hoang8f.android.segmented.SegmentedGroup;

public class RMMonitorView extends FrameLayout {

    public MicSettingView micSettingView;
    public MetronomeSettingView metronomeSettingView;
    public SegmentedGroup modeGroup;

    public RMMonitorView(Context context) {
        super(context);
        initView(context);
    }

    public RMMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMMonitorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_monitor, this, true);

        modeGroup = findViewById(R.id.segmentedControl);
        micSettingView = findViewById(R.id.micViewID);
        metronomeSettingView = findViewById(R.id.metronViewID);

        // Stored page index; anything outside 0..2 falls back to 0. Example: a stored 5 becomes 0
        // and the mic page is shown.
        var lastMTSettingLayoutIndex = ((SharedPreferences) SettingsStore.sInstance.preferences).getInt("MTSettingIndex", 0);
        if (lastMTSettingLayoutIndex < 0 || lastMTSettingLayoutIndex > 2) {
            lastMTSettingLayoutIndex = 0;
        }

        // Only 1 selects the metronome page; 0 and 2 both leave the layout's visibility alone and
        // check the mic segment.
        if (lastMTSettingLayoutIndex == 1) {
            // 节拍器设置
            micSettingView.setVisibility(GONE);
            metronomeSettingView.setVisibility(VISIBLE);
            modeGroup.check(R.id.tempoSettingID);
        } else {
            // 麦克风设置
            modeGroup.check(R.id.micSettingID);
        }

        // The listener is registered after the initial check, so restoring the saved page does not
        // reach it.
        modeGroup.setOnCheckedChangeListener(new CheckedChangeListener(2, this));

        // Recording system delay in milliseconds; it defaults to 0 when it has never been saved.
        var systemDelayMS = ((SharedPreferences) SettingsStore.sInstance.preferences).getInt("DeviceRecSystemDelayMS", 0);
        micSettingView.timeSlider.setMS(systemDelayMS);
        micSettingView.timeSlider.setOnValueChange(new RecordSeekBarListener(this, 2));

        var enableMicphoneOut = SettingsStore.sInstance.isMicphoneOut();
        // Without a headphone-type output the switch starts unchecked. This only changes the local
        // value, not the stored setting.
        if (!hasHeadsetConnected(getContext())) enableMicphoneOut = false;
        micSettingView.micMonitorView.monitorSwitch.switchView.setChecked(enableMicphoneOut);
        micSettingView.micMonitorView.monitorSwitch.switchView.setOnCheckedChangeListener(new MonitorToggleListener(this, 0));

        var micphoneGain = SettingsStore.sInstance.getMicphoneGainDB();
        micSettingView.micMonitorView.titleView.setText(getContext().getString(R.string.inputdevice) + ": ");
        // The slider is positioned through AppLauncher.dbToProgress. The label uses formatGainDb,
        // so a gain of 3 dB reads "<label>:  +3.0dB".
        micSettingView.micMonitorView.volumeSlider.slider.setProgress(AppLauncher.dbToProgress(micphoneGain));
        var gainLabel = getContext().getString(R.string.inputgain) + ": ";
        micSettingView.micMonitorView.volumeSlider.titleView.setText(gainLabel + formatGainDb(micphoneGain));
        // The handler is given the same label prefix that is used for the initial text.
        micSettingView.micMonitorView.volumeSlider.slider.setListener(new MultiActionHandler(this, gainLabel, 6, false));

        // Monitor Device
        var monitorName = getContext().getString(R.string.monitor_device) + ": ";
        // setTextSize(float) takes scaled pixels, so the label follows the user's font size.
        micSettingView.micMonitorView.monitorSwitch.titleView.setTextSize(14);
        micSettingView.micMonitorView.monitorSwitch.titleView.setText(monitorName);

        var loopPlayState = SettingsStore.sInstance.getMTLoopPlay();
        micSettingView.loopSwitch.switchView.setChecked(loopPlayState);
        micSettingView.loopSwitch.switchView.setOnCheckedChangeListener(new LoopPlayCheckListener(2));

        micSettingView.micSimulatorView.setLisener(new MonitorSettingsListener(this));

        // metronome
        var enableMetronome = SettingsStore.sInstance.isMetronomeEnable();
        metronomeSettingView.enableMetronomeSwitch.switchView.setChecked(enableMetronome);
        metronomeSettingView.enableMetronomeSwitch.switchView.setOnCheckedChangeListener(new MonitorToggleListener(this, 1));

        var enableMetronomeOnlyRec = SettingsStore.sInstance.isMetronomeEnableOnlyRec();
        metronomeSettingView.enableMetronomeOnlyRecSwitch.switchView.setChecked(enableMetronomeOnlyRec);
        metronomeSettingView.enableMetronomeOnlyRecSwitch.switchView.setOnCheckedChangeListener(new MonitorToggleListener(this, 2));

        metronomeSettingView.bpmSetting.setOnClickListener(new MonitorMenuClickListener(this, 2));
        metronomeSettingView.beatSoundSetting.setOnClickListener(new MonitorMenuClickListener(this, 0));
        metronomeSettingView.beatSetting.setOnClickListener(new MonitorMenuClickListener(this, 1));

        var gainDB = SettingsStore.sInstance.getMetronomeGainDB();
        // The metronome volume uses the same dB-to-progress conversion as the input gain.
        metronomeSettingView.volumeSlider.slider.setProgress(AppLauncher.dbToProgress(gainDB));
        metronomeSettingView.volumeSlider.slider.setListener(new MonitorSettingsListener(this));

        String bpm = SettingsStore.sInstance.getMetronomeBPM().toString();
        metronomeSettingView.bpmSetting.valueView.setText(bpm);

        // Fills the beat and sound rows, which are not set above.
        updateBpmText();
        updateVoiceText();
    }

    /**
     * Returns true as soon as any output is wired, Bluetooth A2DP/SCO, USB, HDMI, IP or line. The
     * built-in speaker and earpiece are not in the list, so a phone alone gives false, as does a
     * missing AudioManager.
     */
    public static boolean hasHeadsetConnected(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo device : devices) {
                if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                        device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                        device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                        device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                        device.getType() == AudioDeviceInfo.TYPE_USB_HEADSET ||
                        device.getType() == AudioDeviceInfo.TYPE_USB_DEVICE ||
                        device.getType() == AudioDeviceInfo.TYPE_HDMI ||
                        device.getType() == AudioDeviceInfo.TYPE_HDMI_ARC ||
                        device.getType() == AudioDeviceInfo.TYPE_IP ||
                        device.getType() == AudioDeviceInfo.TYPE_LINE_DIGITAL ||
                        device.getType() == AudioDeviceInfo.TYPE_LINE_ANALOG
                ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Leading space, an explicit plus for zero and above, and one decimal: 0 gives " +0.0dB" and
     * -6 gives " -6.0dB". The default locale is used, so the decimal mark may be a comma.
     */
    public static String formatGainDb(float db) {
        return db >= 0 ? String.format(" +%.1fdB", db) : String.format(" %.1fdB", db);
    }

    // Metronome settings
    public final void updateBpmText() {
        // Shown as B/C; for example, 3 and 4 read "3/4".
        var b = SettingsStore.sInstance.getMetronoTypeB();
        var c = SettingsStore.sInstance.getMetronoTypeC();
        var beatString = b.toString() + "/" + c.toString();
        metronomeSettingView.beatSetting.valueView.setText(beatString);
    }

    public final void updateVoiceText() {
        var typeString = SettingsStore.sInstance.getMetronomeType();
        // %d needs an integral value from getMetronomeType; any other type makes String.format
        // throw. The label's string ends in its separator.
        var text = getContext().getString(R.string.metronome_voice)
                +
                String.format("%d", typeString);
        metronomeSettingView.beatSoundSetting.valueView.setText(text);
    }

    public MetronomeSettingView getMetronomeSettingView() {
        return metronomeSettingView;
    }

    public MicSettingView getMicSettingView() {
        return micSettingView;
    }

    /**
     * Returns null if no tag is set and throws ClassCastException if the tag is anything other
     * than an RMMonitorNavView.
     */
    public RMMonitorNavView getNavView() {
        return (RMMonitorNavView) this.getTag();
    }

    /**
     * Rebuilds the whole label from the resource prefix, so the name replaces the one shown
     * earlier rather than being appended to it.
     */
    public void setMicDeviceName(String name) {
        String deviceName = getContext().getString(R.string.inputdevice) + ": ";
        micSettingView.micMonitorView.titleView.setText(deviceName + name);
    }

    /**
     * Same pattern for the monitor switch title; it replaces the bare prefix that initView set.
     */
    public void setOutputDeviceName(String name) {
        String deviceName = getContext().getString(R.string.monitor_device) + ": ";
        micSettingView.micMonitorView.monitorSwitch.titleView.setText(deviceName + name);
    }
}
