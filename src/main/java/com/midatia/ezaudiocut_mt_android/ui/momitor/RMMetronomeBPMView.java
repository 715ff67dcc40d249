/*
 * Metronome tempo control combining a tap-tempo view with a drag slider that has up and down
 * buttons. The bpm field is seeded from SettingsStore by a field initializer, which runs before
 * the constructor body calls initView, so updateBpmText shows the stored value. Taps, slider drags
 * and both step buttons each get a listener built around this view. setBPM clamps a value and
 * forwards it to the registered BpmChangeListener.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

import app.monitor.ui.BpmAdjuster;
import app.monitor.ui.BpmChangeListener;
import app.monitor.ui.BpmStepListener;

public class RMMetronomeBPMView extends FrameLayout {

    public TapSpeedTestView tapSpeedTestView;
    public RMMetronomrBPMSlider bpmSlider;
    public int bpm = SettingsStore.sInstance.getMetronomeBPM();
    public BpmChangeListener listener;

    public RMMetronomeBPMView(Context context) {
        super(context);
        initView(context);
    }

    public RMMetronomeBPMView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMMetronomeBPMView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_metronome_bpm, this, true);

        tapSpeedTestView = findViewById(R.id.TapSpeedTestID);
        bpmSlider = findViewById(R.id.bpmSliderID);

        // Tap 控制 → 调整 BPM
        tapSpeedTestView.setBpmChangeListener(new BpmAdjuster(this));

        // Slider 上下按钮
        bpmSlider.downButton.setOnClickListener(new BpmStepListener(this, 0));
        bpmSlider.upButton.setOnClickListener(new BpmStepListener(this, 1));

        // 滑块上下拖动
        bpmSlider.setListener(new BpmAdjuster(this));

        updateBpmText();
    }

    public final void updateBpmText() {
        bpmSlider.bpmLabel.setText(String.format("%d", bpm));
    }

    public void setBPM(int bpm){
        // Clamps to 30..250, so 260 becomes 250 and 12 becomes 30. The label is not refreshed
        // here; that happens only through updateBpmText.
        this.bpm = Math.max(30, Math.min(250, bpm));
        if(listener != null) {
            listener.onBpmChanged(this.bpm);
        }
    }

    public void setListerner(BpmChangeListener listerner){
        this.listener = listerner;
    }
}
