package fx.ui;

import com.midatia.core.RMFilter.RMEQFilterInfo;

/**
 * Called after every preset pick or slider move, with the view's own info object.
 */
public interface EQFilterChangeListener {
    /**
     * 当 EQFxView 中的 EQ 值发生变动的时候就会通知
     *
     * 使用者可能需要把 info 复制而不是直接保存，因为控件可能持有了 info 的引用，
     * 后续值可能被修改。
     *
     * @param info eq值，null 表示禁用 eq
     */
    public void onEqChanged(RMEQFilterInfo info);
}
