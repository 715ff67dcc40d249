package app.bravinix;

import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import app.core.TypedHolder;
import app.effects.EqFilterListener;
import app.effects.ReverbFilterListener;

/**
 * 滤音处理回调
 */
public final class FilterApplyListener implements ReverbFilterListener, EqFilterListener
{
    public final RMVolPanInfo info;
    public final int index;
    /**
     * owner.extra must hold an MTTrackControl, because both callbacks cast it after updating.
     */
    public final TypedHolder owner;

    public FilterApplyListener(TypedHolder owner, RMVolPanInfo info, int index)
    {
        this.info = info;
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onReverbApplied(RMReverbFilterInfo reverbInfo)
    {
        // The callback is ignored when no project is open.
        if (EZAudioCutMTAPP.instance.projectManager.getProject() == null)
        {
            return;
        }
        // A null reverb only disables reverb for this track. A non-null one is stored, then
        // enabled.
        if (reverbInfo == null)
        {
            this.info.setReverbEnabled(this.index, false);
        }
        else
        {
            this.info.setReverbInfo(this.index, reverbInfo);
            this.info.setReverbEnabled(this.index, true);
        }

        ((MTTrackControl)this.owner.extra).sendEffectSettingChanged();
        ((MTTrackControl)this.owner.extra).filterSettingView.updateSettings();
    }

    @Override
    public void onEqApplied(RMEQFilterInfo eqInfo)
    {
        if (EZAudioCutMTAPP.instance.projectManager.getProject() == null)
        {
            return;
        }
        // A null EQ only disables EQ for this track. A non-null one is enabled, then stored.
        if (eqInfo == null)
        {
            this.info.setEqEnabled(this.index, false);
        }
        else
        {
            this.info.setEqEnabled(this.index, true);
            this.info.setEqInfo(this.index, eqInfo);
        }

        ((MTTrackControl)this.owner.extra).sendEffectSettingChanged();
        ((MTTrackControl)this.owner.extra).filterSettingView.updateSettings();
    }
}
