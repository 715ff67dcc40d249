/*
 * Microphone settings page: a scroll view that inflates its layout and exposes a time slider, a
 * loop-play switch, a nested MicMonitorView and a nested RMMicSimilatorView. The nested views are
 * created during inflation, so their own initView has already run and their children are ready
 * when the lookups here return.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.midatia.ezaudiocut_mt_android.ui.common.RMTimeMSSlider;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSwitchTitleView;
import com.midatia.newstudio_android_cn.R;

public class MicSettingView extends ScrollView {
    public RMTimeMSSlider timeSlider;
    public RMSwitchTitleView loopSwitch;
    public MicMonitorView micMonitorView;
    public RMMicSimilatorView micSimulatorView;

    public MicSettingView(Context context) {
        super(context);
        initView(context);
    }

    public MicSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MicSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MicSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_mic_setting, this, true);
        timeSlider = findViewById(R.id.sysTimeMSID);
        loopSwitch = findViewById(R.id.enableLoopPlayID);
        // Only the loop switch gets a title here; the other children set up their own labels or
        // leave them to the owner.
        loopSwitch.titleView.setText(R.string.enable_loop_play);
        micMonitorView = findViewById(R.id.micMonitorViewID);
        micSimulatorView = findViewById(R.id.micSimulaterID);
    }
}
