/*
 * Click handler for the mute and solo buttons of a track control, chosen by mode. Both modes act
 * on the project manager's volume/pan info and do nothing when it is null. After changing the
 * flags, each sends the pan status change and refreshes the tracks.
 */
package app.bravinix;

import android.view.View;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;

/**
 * 轨道切换监听器
 */
public final class TrackToggleListener implements View.OnClickListener
{
    public final MTTrackControl control;
    public final int mode;

    public TrackToggleListener(final MTTrackControl control, final int mode)
    {
        this.mode = mode;
        this.control = control;
    }

    @Override
    public final void onClick(View v)
    {
        switch (this.mode)
        {
        case 0:
        {
            final MTTrackControl control = this.control;
            final RMVolPanInfo volPanInfo = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
            if (volPanInfo != null)
            {
                // Mode 0 clears solo first and then flips mute, so muting or unmuting always
                // leaves solo off.
                volPanInfo.setSolo(false);
                if (volPanInfo.isMute())
                {
                    volPanInfo.setMute(false);
                }
                else
                {
                    volPanInfo.setMute(true);
                }
                control.sendPanStatusChanged();
                control.refreshTracks();
                return;
            }
            break;
        }
        default:
        {
            final MTTrackControl control2 = this.control;
            final RMVolPanInfo volPanInfo2 = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
            if (volPanInfo2 != null)
            {
                // Other modes clear mute first and then flip solo, so this path always ends with
                // mute off.
                if (volPanInfo2.isMute())
                {
                    volPanInfo2.setMute(false);
                }
                if (volPanInfo2.isSolo())
                {
                    volPanInfo2.setSolo(false);
                }
                else
                {
                    volPanInfo2.setSolo(true);
                }
                control2.sendPanStatusChanged();
                control2.refreshTracks();
            }
        }
        }
    }
}
