/*
 * Applies EQ and reverb changes from the effect panels to the project's volume/pan info for
 * fragment.track, then broadcasts a track change. A null info turns that effect off for the track,
 * and a non-null one is stored and turned on. Nothing happens, and nothing is broadcast, unless
 * both the vol-pan info and a current project exist.
 */
package fx.ui;

import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.newstudio_code.mt.fx.MainFxSettingView;

public final class MainFxSettingListener implements EQFilterChangeListener, ReverbFilterChangeListener {
    /** 所属的音效设置视图 */
    public final MainFxSettingView fragment;

    public MainFxSettingListener(MainFxSettingView fragment) { this.fragment = fragment; }

    /* EQFilterChangeListener */
    @Override public void onEqChanged(RMEQFilterInfo info) {
        RMVolPanInfo volPan = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();

        if (volPan != null && EZAudioCutMTAPP.instance.projectManager.getCurrentProject() != null) {
            // 更新当前音轨的 EQ 设置
            if (info == null) {
                volPan.setEqEnabled(fragment.track, false);
            }
            else {
                volPan.setEqEnabled(fragment.track, true);
                // EQ is enabled before its info is set; the reverb path below makes the same two
                // calls in the opposite order.
                volPan.setEqInfo(fragment.track, info);
            }

            // The broadcast is sent only after the vol-pan info holds the new state.
            fragment.sendTrackChangedBroadcast();
        }
    }

    /* ReverbFilterChangeListener */
    @Override public void onReverbChanged(RMReverbFilterInfo info) {
        RMVolPanInfo volPan = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();

        if (volPan != null && EZAudioCutMTAPP.instance.projectManager.getCurrentProject() != null) {
            // 更新当前音轨的混响设置
            if (info == null) {
                volPan.setReverbEnabled(fragment.track, false);
            }
            else {
                volPan.setReverbInfo(fragment.track, info);
                volPan.setReverbEnabled(fragment.track, true);
            }

            fragment.sendTrackChangedBroadcast();
        }
    }
}
