/*
 * Linear layout that inflates the microphone monitor layout into itself. It exposes a title, a
 * volume slider, a monitor switch, and left and right level meters as public fields. All four
 * constructors route through initView, so the fields are set once construction returns. Only the
 * switch gets its title here; the title text, slider label and meter levels are left for the owner
 * to set.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSwitchTitleView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVUMeter;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVolGainTitleSliderView;
import com.midatia.newstudio_android_cn.R;

public class MicMonitorView extends LinearLayout {
    public TextView titleView;
    public RMVolGainTitleSliderView volumeSlider;
    public RMSwitchTitleView monitorSwitch;

    public RMVUMeter leftMeter;
    public RMVUMeter rightMeter;

    public MicMonitorView(Context context) {
        super(context);
        initView(context);
    }

    public MicMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MicMonitorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MicMonitorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_mic_monitor, this, true);
        titleView = findViewById(R.id.titleID);
        volumeSlider = findViewById(R.id.seekBarID);
        monitorSwitch = findViewById(R.id.switchViewID);
        // The switch title comes from a string resource; the slider's title is not set here.
        monitorSwitch.titleView.setText(R.string.monitor_device);

        TextView monitorDetailTitle = findViewById(R.id.monitorDetailID);
        leftMeter = findViewById(R.id.leftVUID);
        rightMeter = findViewById(R.id.rightVUID);
    }
}
