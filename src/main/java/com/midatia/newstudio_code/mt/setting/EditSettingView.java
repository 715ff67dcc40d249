/*
 * Builds the settings panel with three pages (editing options, microphone and metronome), chosen
 * by a segmented control. initViews inflates the layout and restores the last selected page from
 * the AuMTSettingIndex preference. It then loads stored values from SettingsStore into the
 * switches and sliders and attaches listener objects that receive this view.
 * updateTimeSignatureText and updateMetronomeVoiceText rebuild the metronome labels from the store
 * and can be called again to refresh them. getNavView reaches the navigator through the tag that
 * EditSettingNavView sets.
 */
package com.midatia.newstudio_code.mt.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import app.audio.ui.CheckedChangeListener;
import app.core.TypedHolder;

import com.midatia.ezaudiocut_mt_android.ui.common.LoopPlayCheckListener;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordSeekBarListener;
import com.midatia.ezaudiocut_mt_android.ui.momitor.MetronomeSettingView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.MicSettingView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

import app.project.ActiveProject;

import app.launcher.AppLauncher;

import info.hoang8f.android.segmented.SegmentedGroup;

import metronome.MetronomeChangeListener;
import metronome.MetronomeSettingClickListener;
import metronome.MetronomeToggleListener;

public class EditSettingView extends RelativeLayout {
    public ImageButton closeButton;
    public SegmentedGroup segmentedControl;

    public EditOptSettingView optView;
    public MicSettingView micView;
    public MetronomeSettingView metronomeView;

    public EditSettingView(Context context) {
        super(context);
        initViews(context);
    }

    public EditSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EditSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.edit_setting_view, this, true);

        this.closeButton = findViewById(R.id.closeID);
        this.segmentedControl = findViewById(R.id.segmentedControl);
        this.optView = findViewById(R.id.optViewID);
        this.micView = findViewById(R.id.micViewID);
        this.metronomeView = findViewById(R.id.metronViewID);

        int lastSelectIndex = ((SharedPreferences) SettingsStore.sInstance.preferences).getInt("AuMTSettingIndex", 0);
        // The listener is attached before the saved page is checked, so restoring the page goes
        // through the same listener as a tap. Stored index 0, 1 or 2 selects the options, mic or
        // tempo button; any other value leaves nothing checked.
        this.segmentedControl.setOnCheckedChangeListener(new CheckedChangeListener(9,this));
        if (lastSelectIndex == 0) {
            this.segmentedControl.check(R.id.optSettingID);
        } else if (lastSelectIndex == 1) {
            this.segmentedControl.check(R.id.micSettingID);
        } else if (lastSelectIndex == 2) {
            this.segmentedControl.check(R.id.tempoSettingID);
        }

        // The stored recording delay in milliseconds, defaulting to 0.
        int delayMS = ((SharedPreferences) SettingsStore.sInstance.preferences).getInt("DeviceRecSystemDelayMS", 0);
        this.micView.timeSlider.setMS(delayMS);
        this.micView.timeSlider.setOnValueChange(new RecordSeekBarListener(this, 5));

        boolean micphoneOut = SettingsStore.sInstance.isMicphoneOut();
        boolean isHost = ActiveProject.canMonitor(getContext());
        // The switch appears on only when the stored setting is on and ActiveProject.canMonitor
        // allows monitoring; the stored value itself is left unchanged here.
        if (isHost == false) {
            micphoneOut = false;
        }
        // The switch state is set before its listener is attached, so restoring it does not fire
        // the toggle listener. The loop and metronome switches below follow the same order.
        this.micView.micMonitorView.monitorSwitch.switchView.setChecked(micphoneOut);
        this.micView.micMonitorView.monitorSwitch.switchView.setOnCheckedChangeListener(new MetronomeToggleListener(this, 0));

        float gainDB = SettingsStore.sInstance.getMicphoneGainDB();
        // The slider works in progress units, so the stored dB value goes through
        // AppLauncher.dbToProgress. The title shows the dB value itself via formatGainDb.
        float progress = AppLauncher.dbToProgress(gainDB);

        String inputString = getContext().getString(R.string.inputdevice) + ": ";
        this.micView.micMonitorView.titleView.setText(inputString);
        this.micView.micMonitorView.volumeSlider.slider.setProgress(progress);
        String gainString = getContext().getString(R.string.inputgain) + ": ";
        this.micView.micMonitorView.volumeSlider.titleView.setText(gainString + formatGainDb(gainDB));
        // The slider listener receives the gain label prefix along with this view.
        this.micView.micMonitorView.volumeSlider.slider.setListener(new TypedHolder(this, gainString, 24, false));

        String outputString = getContext().getString(R.string.monitor_device) + ": ";
        // setTextSize(float) uses scaled pixels.
        this.micView.micMonitorView.monitorSwitch.titleView.setTextSize(14);
        this.micView.micMonitorView.monitorSwitch.titleView.setText(outputString);

        boolean loopPlay = SettingsStore.sInstance.getMTLoopPlay();
        this.micView.loopSwitch.switchView.setChecked(loopPlay);
        this.micView.loopSwitch.switchView.setOnCheckedChangeListener(new LoopPlayCheckListener(3));
        // The simulator view and the metronome volume slider each get their own
        // MetronomeChangeListener instance.
        this.micView.micSimulatorView.setLisener(new MetronomeChangeListener(this));

        boolean enableMetronome = SettingsStore.sInstance.isMetronomeEnable();
        this.metronomeView.enableMetronomeSwitch.switchView.setChecked(enableMetronome);
        this.metronomeView.enableMetronomeSwitch.switchView.setOnCheckedChangeListener(new MetronomeToggleListener(this, 1));

        boolean onlyRecording = SettingsStore.sInstance.isMetronomeEnableOnlyRec();
        this.metronomeView.enableMetronomeOnlyRecSwitch.switchView.setChecked(onlyRecording);
        this.metronomeView.enableMetronomeOnlyRecSwitch.switchView.setOnCheckedChangeListener(new MetronomeToggleListener(this, 2));

        // The three metronome rows share one listener class and are told apart by the int
        // argument.
        this.metronomeView.bpmSetting.setOnClickListener(new MetronomeSettingClickListener(this, 2));
        this.metronomeView.beatSoundSetting.setOnClickListener(new MetronomeSettingClickListener(this, 0));
        this.metronomeView.beatSetting.setOnClickListener(new MetronomeSettingClickListener(this, 1));

        Float metronomegainDB = SettingsStore.sInstance.getMetronomeGainDB();
        float metronomegainV = AppLauncher.dbToProgress(metronomegainDB);
        this.metronomeView.volumeSlider.slider.setProgress(metronomegainV);
        this.metronomeView.volumeSlider.slider.setListener(new MetronomeChangeListener(this));

        // The BPM row shows the getter's value through toString.
        String bmpString = SettingsStore.sInstance.getMetronomeBPM().toString();
        this.metronomeView.bpmSetting.valueView.setText(bmpString);

        // The labels are filled last, once metronomeView has been bound.
        updateTimeSignatureText();

        this.updateMetronomeVoiceText();
    }


    /**
     * Joins the two stored values with a slash; for example, 3 and 4 give "3/4".
     */
    public final void updateTimeSignatureText() {
        Integer highBeat = SettingsStore.sInstance.getMetronoTypeB();
        Integer lowBeat = SettingsStore.sInstance.getMetronoTypeC();

        String text = highBeat.toString() + "/" + lowBeat.toString();
        this.metronomeView.beatSetting.valueView.setText(text);
    }


    /**
     * The number is appended directly after the resource string with no space. For example, voice
     * 2 gives the metronome_voice text followed by "2".
     */
    public final void updateMetronomeVoiceText() {
        Integer editVoice = SettingsStore.sInstance.getMetronomeType();
        String voiceString = getContext().getString(R.string.metronome_voice);
        String text = voiceString + String.format("%d", editVoice);
        this.metronomeView.beatSoundSetting.valueView.setText(text);
    }

    /**
     * Adds a leading space and one decimal, with an explicit plus sign for zero and above. For
     * example, 3 gives " +3.0dB", 0 gives " +0.0dB" and -6.5 gives " -6.5dB". The decimal
     * separator follows the default locale.
     */
    static public String formatGainDb(float gainDB) {
        if (gainDB >= 0) {
            return String.format(" +%.1fdB", gainDB);
        } else {
            return String.format(" %.1fdB", gainDB);
        }
    }

    /**
     * Returns null when no tag is set, and the cast throws ClassCastException if the tag holds
     * some other object.
     */
    public EditSettingNavView getNavView() {
        Object item = this.getTag();
        EditSettingNavView navView = (EditSettingNavView) item;
        return navView;
    }

    /**
     * Replaces the whole title, using the same prefix that initViews writes.
     */
    public void setMicDeviceName(String deviceName) {
        String text  = getContext().getString(R.string.inputdevice) + ": " + deviceName;
        this.micView.micMonitorView.titleView.setText(text);
    }

    public void setOutputDeviceName(String deviceName) {
        String text  = getContext().getString(R.string.monitor_device) + ": " + deviceName;
        this.micView.micMonitorView.monitorSwitch.titleView.setText(text);
    }
}
