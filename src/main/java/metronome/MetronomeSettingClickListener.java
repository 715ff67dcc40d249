/*
 * Click handler for the metronome rows on the settings screen; action picks the page to open.
 * Action 0 opens the sound chooser, action 1 the time-signature pickers, and any other value the
 * BPM page. Each branch pushes the new view onto the settings navigation view, sets its title and
 * attaches a listener that persists and broadcasts later changes. The time-signature branch first
 * repairs out-of-range stored values so the pickers open on valid positions.
 */
package metronome;

import android.content.SharedPreferences;
import android.view.View;

import app.helpers.IntentFactory;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronemeBeatPickerView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeBPMView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeSoundChooseView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.setting.EditSettingView;

/**
 * Opens the metronome sound, time-signature or tempo setting page.
 */
public final class MetronomeSettingClickListener implements android.view.View.OnClickListener {
    /**
     * 0 for sound, 1 for time signature, any other value for tempo.
     */
    public final int action;
    public final EditSettingView settingView;

    public MetronomeSettingClickListener(EditSettingView settingView, int action) {
        this.action = action;
        this.settingView = settingView;
    }

    @Override
    public void onClick(final View v) {
        switch (action) {
        case 0: {
            RMMetronomeSoundChooseView vbs_voiceChooseView = new RMMetronomeSoundChooseView(settingView.getContext());
            settingView.getNavView().pushView(vbs_voiceChooseView);
            settingView.getNavView().setTitleText(settingView.getContext().getString(R.string.metronome_type));
            vbs_voiceChooseView.setOnSoundChangeListener(new MetronomeChangeListener(settingView));
            break;
        }

        // A default label written before case 1 does not change matching: action 1 still reaches
        // case 1 and only unlisted values come here.
        default: {
            RMMetronomeBPMView VBS_speedView = new RMMetronomeBPMView(settingView.getContext());
            settingView.getNavView().pushView(VBS_speedView);
            settingView.getNavView().setTitleText(settingView.getContext().getString(R.string.metronome_speed));
            VBS_speedView.setListerner(new MetronomeChangeListener(settingView));
            break;
        }

        case 1: {
            Integer defaultBeatB = Integer.valueOf(4);
            int typeB = SettingsStore.sInstance.getMetronoTypeB();
            int typeC = SettingsStore.sInstance.getMetronoTypeC();
            // A beat count outside 1 to 16 is replaced by 4 and saved, so a stored 0, for example,
            // opens the picker at 4.
            if (typeB <= 0 || typeB > 16) {
                typeB = defaultBeatB.intValue();
                SettingsStore.sInstance.setMetronoTypeB(defaultBeatB);
            }
            int index = 2;
            Integer[] beats = RMMetronemeBeatPickerView.BEAT_VALUES;
            int index1 = -1;
            // Only the first five BEAT_VALUES entries are searched, and the index of the match,
            // not the stored value, is what the unit picker shows.
            for (int i = 0; i < 5; i++) {
                if (beats[i].intValue() == typeC) {
                    index1 = i;
                    break;
                }
            }
            // When the stored unit matches none of those entries, the picker falls back to index 2
            // and BEAT_VALUES[2] is written so the stored setting agrees with what is shown.
            if (index1 == -1) {
                index1 = index;
                IntentFactory.putInt((SharedPreferences) SettingsStore.sInstance.preferences, "MetronoTypeC", beats[index]);
            }
            RMMetronemeBeatPickerView baetView = new RMMetronemeBeatPickerView(settingView.getContext());
            baetView.setBackgroundColor(settingView.getContext().getColor(R.color.colorPrimary));
            // The beat picker is given the count itself while the unit picker is given an index,
            // mirroring how BeatPickerValueListener stores the count raw and maps the unit index
            // through BEAT_VALUES.
            baetView.beatPicker.setValue(typeB);
            baetView.unitPicker.setValue(index1);
            // Kinds 0 and 1 choose the beat-count and unit branches of BeatPickerValueListener.
            baetView.beatPicker.setOnValueChangedListener(new BeatPickerValueListener(settingView, 0));
            baetView.unitPicker.setOnValueChangedListener(new BeatPickerValueListener(settingView, 1));
            settingView.getNavView().pushView(baetView);
            settingView.getNavView().setTitleText(settingView.getContext().getString(R.string.metronome_beat_type));
            break;
        }
        }
    }
}
