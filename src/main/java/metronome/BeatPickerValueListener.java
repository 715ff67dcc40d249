/*
 * Handles value changes from the two time-signature pickers. Kind 0 is the beat-count picker,
 * whose new value is stored directly as type B. Any other kind is the unit picker, whose new value
 * is an index into BEAT_VALUES stored under "MetronoTypeC". Both paths send METRONOME_BEAT_CHANGE
 * and refresh the time-signature text, and do nothing when the value did not change.
 */
package metronome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronemeBeatPickerView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_code.mt.setting.EditSettingView;

/**
 * Reacts to beat/measure picker changes and broadcasts the new rhythm setting.
 */
public final class BeatPickerValueListener implements android.widget.NumberPicker.OnValueChangeListener {
    /**
     * 0 selects the beat-count branch and any other value selects the unit branch;
     * MetronomeSettingClickListener creates these listeners with 0 and 1.
     */
    public final int kind;
    public final EditSettingView settingView;

    public BeatPickerValueListener(EditSettingView settingView, int kind) {
        this.kind = kind;
        this.settingView = settingView;
    }

    @Override
    public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
        switch (kind) {
        default:
            if (oldVal != newVal) {
                // newVal is a picker index, not a note value; index 2, for example, stores
                // BEAT_VALUES[2], so it must stay within the array.
                Integer value = RMMetronemeBeatPickerView.BEAT_VALUES[newVal];
                SharedPreferences.Editor editor = ((SharedPreferences) SettingsStore.sInstance.preferences).edit();
                editor.putInt("MetronoTypeC", value);
                // commit blocks until the write finishes, so the value is stored before the
                // broadcast goes out.
                editor.commit();
                Intent vbs_beatChangedIntent = new Intent("METRONOME_BEAT_CHANGE");
                settingView.getContext().sendBroadcast(vbs_beatChangedIntent);
                settingView.updateTimeSignatureText();
            }
            break;
        case 0:
            if (oldVal != newVal) {
                Log.e("new BeatB Value", Integer.valueOf(newVal).toString());
                // The beat-count picker's value is the count itself, so no table lookup is needed
                // here.
                SettingsStore.sInstance.setMetronoTypeB(newVal);
                Intent vbs_beatChangedIntent = new Intent("METRONOME_BEAT_CHANGE");
                settingView.getContext().sendBroadcast(vbs_beatChangedIntent);
                settingView.updateTimeSignatureText();
            }
            break;
        }
    }
}
