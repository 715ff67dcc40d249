/*
 * Handles clicks on the delay effect panel. Action 0 restores the default delay values, and any
 * other action value flips the enabled flag. Both paths report the result to the view's delegate
 * when one is set.
 */
package fx.ui;

import android.view.View;

import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.newstudio_code.mt.fx.DelayFxView;

import app.fx.EnvelopeListener;

public final class DelayFxClickListener implements View.OnClickListener {
    public final int action;
    public final DelayFxView view;

    public DelayFxClickListener(DelayFxView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override public void onClick(View v) {
        switch (action) {
            case 0: resetDefaultValues(view); break;
            default: togglePowerState(view); break;
        }
    }

    static final void resetDefaultValues(DelayFxView view) {
        // 把当前音效值等于默认值
        RMDelayFilterInfo info = view.currentInfo;
        // Copies in place, so currentInfo keeps its identity and the delegate below receives that
        // same object rather than a new copy.
        info.copyValueFrom(view.defaultInfo);
        view.updateSeekBars();

        // 通知监听器
        EnvelopeListener listener = view.delegate;

        if (listener != null) {
            listener.onDelayFilterChanged(info);
        }
    }

    static final void togglePowerState(DelayFxView view) {
        // 切换延迟启用状态
        view.enabled = !view.enabled;

        // 通知监听器新的启用状态
        EnvelopeListener listener = view.delegate;

        // The delegate learns the new state before the power button is redrawn; with no delegate,
        // only the flag and the button change.
        if (listener != null) {
            listener.onEnabledChanged(view.enabled);
        }

        // 更新状态
        view.updatePowerButton();
    }
}
