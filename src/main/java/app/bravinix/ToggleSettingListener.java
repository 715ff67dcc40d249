/*
 * Writes a switch's checked state to one boolean preference picked by mode, then redraws the track
 * control so the change shows. Modes 0 to 3 map to fade adjust, vol/pan line adjust, trim adjust
 * and marker display; any other mode writes the snap-to-audio-edge key. Every write goes through
 * SettingsStore.sInstance.preferences cast to SharedPreferences.
 */
package app.bravinix;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.tasks.PreferenceWriter;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;

public final class ToggleSettingListener implements CompoundButton.OnCheckedChangeListener
{
    public final BraviNixActivity activity;
    public final int mode;

    public ToggleSettingListener(final BraviNixActivity activity, final int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean checked)
    {
        // SharedPreferences stores under whatever key is given, so a key that differs from the one
        // the settings readers use is saved but never read.
        switch (this.mode)
        {
            case 0:
            {
                PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "EnableMTFadeAdjust", checked);
                activity.trackControl.invalidateViews();
                break;
            }
            case 1:
            {
                PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "EnableMTVPLineAdjust", checked);
                activity.trackControl.invalidateViews();
                break;
            }
            case 2:
            {
                PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "EnableMTTrimAdjust", checked);
                activity.trackControl.invalidateViews();
                break;
            }
            case 3:
            {
                PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "EnableShowMarker", checked);
                activity.trackControl.invalidateViews();
                break;
            }
            default:
            {
                PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "EnableSnapAudioEdge", checked);
                activity.trackControl.invalidateViews();
                break;
            }
        }
    }
}
