package fx.ui;

import com.midatia.core.RMFilter.RMReverbFilterInfo;

/**
 * Implemented by MainFxSettingListener, which stores the values for one track.
 */
public interface ReverbFilterChangeListener {
    /**
     * 当 ReverbFxView 中的 Reverb 值发生变动的时候就会通知
     *
     * 使用者可能需要把 info 复制而不是直接保存，因为控件可能持有了 info 的引用，
     * 后续值可能被修改。
     *
     * @param info reverb值，null 表示禁用混响
     */
    public void onReverbChanged(RMReverbFilterInfo info);
}
