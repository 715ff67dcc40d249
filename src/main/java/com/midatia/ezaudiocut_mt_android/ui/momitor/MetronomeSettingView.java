/*
 * Metronome settings panel: a scroll view that inflates its own layout and exposes two switches,
 * three value rows and a volume slider as public fields for the owning screen to bind. Every
 * constructor calls initView right after the superclass constructor, so the children exist as soon
 * as the view is built. Titles come from string resources, while the three value rows start with
 * fixed literal text rather than stored settings, so callers must overwrite them with real values.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.midatia.ezaudiocut_mt_android.ui.common.DetailInfoCellView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSwitchTitleView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVolGainTitleSliderView;
import com.midatia.newstudio_android_cn.R;

public class MetronomeSettingView extends ScrollView {
    public RMSwitchTitleView enableMetronomeSwitch;
    public RMSwitchTitleView enableMetronomeOnlyRecSwitch;
    public DetailInfoCellView bpmSetting;
    public DetailInfoCellView beatSetting;
    public DetailInfoCellView beatSoundSetting;
    public RMVolGainTitleSliderView volumeSlider;

    public MetronomeSettingView(Context context) {
        super(context);
        initView(context);
    }

    public MetronomeSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MetronomeSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MetronomeSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Attaching the inflated layout to this view (third argument true) lets the following
     * findViewById calls find the rows. Each lookup assumes the layout contains that id with the
     * expected view type.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_metronome_setting, this, true);
        enableMetronomeSwitch = findViewById(R.id.enableMetronID);
        enableMetronomeSwitch.titleView.setText(R.string.enable_metronome);
        enableMetronomeOnlyRecSwitch = findViewById(R.id.enableMetronOnlyRecID);
        enableMetronomeOnlyRecSwitch.titleView.setText(R.string.enable_metronome_only_rec);

        bpmSetting = findViewById(R.id.rateSettingID);
        bpmSetting.titleView.setText(R.string.metronome_speed);
        bpmSetting.valueView.setText("160");

        beatSetting = findViewById(R.id.beatSettingID);
        beatSetting.titleView.setText(R.string.metronome_beat_type);
        beatSetting.valueView.setText("4/4");

        beatSoundSetting = findViewById(R.id.beatSoundSettingID);
        beatSoundSetting.titleView.setText(R.string.metronome_type);
        beatSoundSetting.valueView.setText("声音8");

        volumeSlider = findViewById(R.id.seekBarID);
        volumeSlider.titleView.setText(R.string.metronome_volume);
    }
}
