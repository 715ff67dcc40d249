/*
 * Implements both filter listeners for the single-track effects panel and writes each change into
 * the project manager's vol/pan info at index 0. Each call looks up the vol/pan info and the
 * current project afresh, stores the change, then calls sendSettingChangedBroadcast so the editor
 * learns of it.
 */
package fxlistener;

import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.newstudio_code.st.fx.STFxSettingView;

import fx.ui.EQFilterChangeListener;
import fx.ui.ReverbFilterChangeListener;

/**
 * Stores the single-track panel's EQ and reverb changes on track 0 of the project's vol/pan
 * settings and tells the editor. A null setting turns the effect off and keeps its stored values.
 */
public final class FxChangeListener implements EQFilterChangeListener, ReverbFilterChangeListener {
    public final STFxSettingView view;

    public FxChangeListener(STFxSettingView view) {
        this.view = view;
    }

    @Override
    public void onEqChanged(RMEQFilterInfo info) {
        RMVolPanInfo volPan = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
        // Without vol/pan info or an open project, nothing is stored and no broadcast is sent.
        if (volPan == null || EZAudioCutMTAPP.instance.projectManager.getCurrentProject() == null) {
            return;
        }
        if (info == null) {
            // Only the enabled flag goes off; the earlier EQ info stays stored.
            volPan.setEqEnabled(0, false);
        } else {
            volPan.setEqEnabled(0, true);
            volPan.setEqInfo(0, info);
        }
        view.sendSettingChangedBroadcast();
    }

    @Override
    public void onReverbChanged(RMReverbFilterInfo info) {
        RMVolPanInfo volPan = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
        if (volPan == null || EZAudioCutMTAPP.instance.projectManager.getCurrentProject() == null) {
            return;
        }
        if (info == null) {
            volPan.setReverbEnabled(0, false);
        } else {
            // Reverb stores the info before enabling, while EQ enables first; both reach the same
            // state before the broadcast.
            volPan.setReverbInfo(0, info);
            volPan.setReverbEnabled(0, true);
        }
        view.sendSettingChangedBroadcast();
    }
}
