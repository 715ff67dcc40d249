/*
 * Opens one of three metronome setting pages from the monitor view by pushing a new view onto its
 * navigation view and setting the page title. A menuId of 0 opens the sound chooser, 1 opens the
 * beat picker and any other value opens the BPM page. The sound and BPM pages report back through
 * a MonitorSettingsListener, while each of the beat picker's two NumberPickers gets its own
 * BeatPickerValueListener. Before the beat picker is shown, stored beat settings outside the
 * accepted range are reset so that both pickers start on valid positions.
 */
package app.monitor.ui;

import android.content.SharedPreferences;
import android.view.View;

import app.helpers.IntentFactory;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronemeBeatPickerView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeBPMView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeSoundChooseView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

public final class MonitorMenuClickListener implements View.OnClickListener {
    public final int menuId;
    public final RMMonitorView monitorView;

    public MonitorMenuClickListener(RMMonitorView monitorView, int menuId) {
        this.menuId = menuId;
        this.monitorView = monitorView;
    }

    @Override
    public final void onClick(View view) {
        int menu = this.menuId;
        RMMonitorView rMMonitorView = this.monitorView;
        switch (menu) {
            case 0:
                RMMetronomeSoundChooseView rMMetronomeSoundChooseView = new RMMetronomeSoundChooseView(rMMonitorView.getContext());
                rMMonitorView.getNavView().pushView(rMMetronomeSoundChooseView);
                rMMonitorView.getNavView().setTitleText(rMMonitorView.getContext().getString(R.string.metronome_type));
                rMMetronomeSoundChooseView.setOnSoundChangeListener(new MonitorSettingsListener(rMMonitorView));
                break;
            case 1:
                int defaultBeats = 4;
                int beats = 4;
                int metronoTypeB = SettingsStore.sInstance.getMetronoTypeB();
                int metronoTypeC = SettingsStore.sInstance.getMetronoTypeC();
                // Beat counts outside 1..16 are replaced by 4 and written back; for example, a
                // stored 0 or 20 is both shown and saved as 4.
                if (metronoTypeB <= 0 || metronoTypeB > 16) {
                    SettingsStore.sInstance.setMetronoTypeB(Integer.valueOf(defaultBeats));
                } else {
                    beats = metronoTypeB;
                }
                Integer[] numArr = RMMetronemeBeatPickerView.BEAT_VALUES;
                int unitIndex = 0;
                // Linear search of the first five BEAT_VALUES entries for the stored unit value.
                // unitIndex ends as the matching position, or -1 if nothing matches.
                while (true) {
                    if (unitIndex >= 5) {
                        unitIndex = -1;
                        break;
                    }
                    if (numArr[unitIndex].intValue() == metronoTypeC) {
                        break;
                    }
                    unitIndex++;
                }
                // When no entry matches, position 2 is chosen and its value is saved as
                // MetronoTypeC, so the stored value and the picker agree.
                if (unitIndex == -1) {
                    unitIndex = 2;
                    IntentFactory.putInt((SharedPreferences) SettingsStore.sInstance.preferences, "MetronoTypeC", numArr[unitIndex]);
                }
                RMMetronemeBeatPickerView rMMetronemeBeatPickerView = new RMMetronemeBeatPickerView(rMMonitorView.getContext());
                // beatPicker is set to the beat count itself, while unitPicker takes an index into
                // BEAT_VALUES, which matches how BeatPickerValueListener reads each one.
                rMMetronemeBeatPickerView.beatPicker.setValue(beats);
                rMMetronemeBeatPickerView.unitPicker.setValue(unitIndex);
                final int beatPickerId = 0;
                BeatPickerValueListener beatPickerValueListener = new BeatPickerValueListener(rMMonitorView, beatPickerId);
                final int unitPickerId = 1;
                BeatPickerValueListener beatPickerValueListener2 = new BeatPickerValueListener(rMMonitorView, unitPickerId);
                // Listener index 0 saves beat counts and index 1 saves unit values, so swapping
                // the two would write each picker's value under the wrong key.
                rMMetronemeBeatPickerView.beatPicker.setOnValueChangedListener(beatPickerValueListener);
                rMMetronemeBeatPickerView.unitPicker.setOnValueChangedListener(beatPickerValueListener2);
                rMMonitorView.getNavView().pushView(rMMetronemeBeatPickerView);
                rMMonitorView.getNavView().setTitleText(rMMonitorView.getContext().getString(R.string.metronome_beat_type));
                break;
            default:
                RMMetronomeBPMView rMMetronomeBPMView = new RMMetronomeBPMView(rMMonitorView.getContext());
                rMMonitorView.getNavView().pushView(rMMetronomeBPMView);
                rMMonitorView.getNavView().setTitleText(rMMonitorView.getContext().getString(R.string.metronome_speed));
                rMMetronomeBPMView.setListerner(new MonitorSettingsListener(rMMonitorView));
                break;
        }
    }
}
