/*
 * Applies reverb and EQ choices for one track index to the given volume/pan info. It then has the
 * track control held in owner.extra send the effect change and refresh its filter settings view.
 * Both callbacks do nothing when no project is open. A null filter argument disables that effect;
 * a non-null one stores the settings and enables the effect.
 */
package app.bravinix;

import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import app.core.TypedHolder;
import fx.ui.EQFilterChangeListener;
import fx.ui.ReverbFilterChangeListener;

/**
 * 滤音处理回调
 */
public final class FilterApplyListener implements ReverbFilterChangeListener, EQFilterChangeListener
{
    public final RMVolPanInfo info;
    public final int index;
    /**
     * owner.extra must hold an MTTrackControl, or the casts in both callbacks fail.
     */
    public final TypedHolder owner;

    public FilterApplyListener(TypedHolder owner, RMVolPanInfo info, int index)
    {
        this.info = info;
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onReverbChanged(RMReverbFilterInfo reverbInfo)
    {
        if (EZAudioCutMTAPP.instance.projectManager.getCurrentProject() == null)
        {
            return;
        }
        if (reverbInfo == null)
        {
            // Only the enabled flag is cleared; any stored reverb settings are left as they are.
            this.info.setReverbEnabled(this.index, false);
        }
        else
        {
            this.info.setReverbInfo(this.index, reverbInfo);
            this.info.setReverbEnabled(this.index, true);
        }

        ((MTTrackControl)this.owner.extra).sendEffectSettingChanged();
        ((MTTrackControl)this.owner.extra).filterSettingView.refreshSettings();
    }

    @Override
    public void onEqChanged(RMEQFilterInfo eqInfo)
    {
        if (EZAudioCutMTAPP.instance.projectManager.getCurrentProject() == null)
        {
            return;
        }
        if (eqInfo == null)
        {
            // As with reverb, a null EQ only turns the effect off without touching stored
            // settings.
            this.info.setEqEnabled(this.index, false);
        }
        else
        {
            this.info.setEqEnabled(this.index, true);
            this.info.setEqInfo(this.index, eqInfo);
        }

        ((MTTrackControl)this.owner.extra).sendEffectSettingChanged();
        ((MTTrackControl)this.owner.extra).filterSettingView.refreshSettings();
    }
}
