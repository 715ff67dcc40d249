/*
 * Drives the EQ panel from two inputs: choosing a preset replaces view.curInfo, and dragging a
 * band slider edits view.flatInfo. Both paths refresh the sliders through setInfoToView and then
 * report the active EQ info to view.listener, where null means EQ is off.
 */
package fx.ui;

import android.view.View;

import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.ezaudiocut_mt_android.ui.common.RMVerticalSeekBarEx;
import com.midatia.ezaudiocut_mt_android.ui.common.VerticalProgressListener;
import com.midatia.newstudio_code.mt.fx.EQFxView;

import fx.listener.SeekPresetListener;

public final class EQFxSeekListener implements VerticalProgressListener, SeekPresetListener {
    public final EQFxView view;

    public EQFxSeekListener(EQFxView view) { this.view = view; }

    @Override public void onPresetSelected(int index) {
        EQFxView view = this.view;

        // Index 0 means no EQ and index 1 means the flat info; an index n of 2 or more maps to
        // presets[n - 2], so index 4 picks presets[2]. An index past the array leaves curInfo
        // unchanged.
        if (index == 0) {
            // 无 EQ
            view.curInfo = null;
        }
        else if (index == 1) {
            // 平直 EQ
            view.curInfo = view.flatInfo;
        }
        else {
            // 其他预设
            int pset_idx = index - 2;
            if (pset_idx >= 0 && pset_idx < EQFxView.presets.length) {
                view.curInfo = EQFxView.presets[pset_idx];
            }
        }

        // 根据是否启用音效来配置透明效果
        boolean enabled = view.curInfo != null;
        // With no EQ the cover view is shown and the sliders are dimmed to 0.4 alpha; any selected
        // info hides the cover and restores full alpha.
        float groupAlpha = 0.4f;
        if (enabled) {
            view.coverView.setVisibility(View.GONE);
            groupAlpha = 1f;
        }
        else {
            view.coverView.setVisibility(View.VISIBLE);
        }
        view.sliderGroup.setAlpha(groupAlpha);

        // 更新滑块值
        view.setInfoToView(view.curInfo);

        // 通知监听器
        EQFilterChangeListener listener = view.listener;

        if (listener != null) {
            listener.onEqChanged(view.curInfo);
        }
    }

    @Override public void onValueChanged(RMVerticalSeekBarEx bar, float value) {
        // Each slider's tag holds its band index, which picks the entry in info.bands below.
        int bandInd = (int)bar.getTag();

        EQFxView view = this.view;

        // 操作平直 EQ，如果当前是预设那么会自动切换到平直
        RMEQFilterInfo info = view.flatInfo;

        // Editing while a preset is selected first copies that preset's values into flatInfo and
        // selects index 1, so the edit starts from the preset's curve.
        if (view.presetView.getSelectIndex() >= 2) {
            // 操作预设的话就变成自定义了
            info.copyValueFrom(view.curInfo);
            view.presetView.setSelectIndex(1);
        }

        // Slider values are scaled by 1/20 and then clamped, e.g. 10 gives 0.5, 30 gives 1.5 and
        // then 1, and -25 gives -1.
        float gain = value / 20f;
        gain = Math.max(-1f, Math.min(1f, gain));
        // 当前行为是 clamp gain to [-1, 1]

        view.presetView.scrollToPosition(0);
        info.bands[bandInd] = gain;

        // 更新滑块值
        view.setInfoToView(info);
        
        // 通知监听器
        EQFilterChangeListener listener = view.listener;

        if (listener != null) {
            listener.onEqChanged(info);
        }
    }
}
