/*
 * Single-channel microphone simulator control: a switch that turns the feature on or off, plus a
 * segmented left/right channel choice. The initial state is read from the SettingsStore
 * preferences keys "MicSimulatorEnable" and "SimulatorType". It is applied to the switch, the
 * group tint and the enabled state of both channel buttons. Listeners are attached only after the
 * initial values are applied, and the toggle listener receives both tint colors. A
 * SimulatorRefreshListener can be set through setLisener.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import app.audio.ui.CheckedChangeListener;

import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSwitchTitleView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

import app.monitor.ui.MicSimulatorToggleListener;
import app.monitor.ui.SimulatorRefreshListener;

import info.hoang8f.android.segmented.SegmentedGroup;

public class RMMicSimilatorView extends LinearLayout {
    public RMSwitchTitleView switchView;
    public SegmentedGroup channelGroup;
    public RadioButton leftChannelButton;
    public RadioButton rightChannelButton;
    public SimulatorRefreshListener listener;

    public RMMicSimilatorView(Context context) {
        super(context);
        initView(context);
    }

    public RMMicSimilatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMMicSimilatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RMMicSimilatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.view_mic_similator, this, true);
        switchView = findViewById(R.id.micSimulatorSwitch);
        switchView.titleView.setText(R.string.force_use_single_channel);

        channelGroup = findViewById(R.id.micSimulatorGroupID);
        leftChannelButton = findViewById(R.id.micSimulatorLLID);
        rightChannelButton = findViewById(R.id.micSimulatorRRID);

        // Both keys fall back when absent: the simulator starts disabled, and the channel type
        // starts at 0.
        SharedPreferences settings = (SharedPreferences) SettingsStore.sInstance.preferences;
        boolean enable = settings.getBoolean("MicSimulatorEnable", false);

        int enableColor = ContextCompat.getColor(getContext(), R.color.coloriOSBlue);
        int disableColor = ContextCompat.getColor(getContext(), R.color.coloriOSBlue_Disable);
        // Determine the appropriate tint color
        int tintColor = enable ? enableColor : disableColor;

        channelGroup.setTintColor(tintColor);
        switchView.switchView.setChecked(enable); // 坑点：优先应用初始值
        // Because setChecked ran before this listener was attached, restoring the stored state
        // does not invoke the toggle listener.
        switchView.switchView.setOnCheckedChangeListener(new MicSimulatorToggleListener(this, enableColor, disableColor));

        int channelSel = settings.getInt("SimulatorType", 0);
        // Only a stored type of 1 selects the right channel; 0 or any other value selects the
        // left.
        int radioButtonID = channelSel == 1?R.id.micSimulatorRRID: R.id.micSimulatorLLID;

        leftChannelButton.setEnabled(enable);
        rightChannelButton.setEnabled(enable);
        // SegmentedGroup is a RadioGroup, so checking before the listener is attached restores the
        // stored channel without firing the change listener.
        channelGroup.check(radioButtonID);
        // 监听选中项变化
        channelGroup.setOnCheckedChangeListener(new CheckedChangeListener(1, this));
    }

    public void setLisener(SimulatorRefreshListener lisener) {
        this.listener = lisener;
    }
}
