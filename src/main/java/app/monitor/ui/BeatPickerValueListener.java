/*
 * Handles value changes from the two metronome beat pickers. Index 0 stores the picked beat count
 * as MetronoTypeB. Any other index maps the picked position through
 * RMMetronemeBeatPickerView.BEAT_VALUES and stores that value as MetronoTypeC. Both paths then
 * broadcast METRONOME_BEAT_CHANGE and refresh the monitor view's BPM text.
 */
package app.monitor.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.NumberPicker;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronemeBeatPickerView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;

public final class BeatPickerValueListener implements NumberPicker.OnValueChangeListener {
    /**
     * Picks the branch: 0 for the beat-count picker and any other value for the unit picker, as
     * MonitorMenuClickListener wires them.
     */
    public final int pickerIndex;
    public final RMMonitorView monitorView;

    public BeatPickerValueListener(RMMonitorView rMMonitorView, int pickerIndex) {
        this.pickerIndex = pickerIndex;
        this.monitorView = rMMonitorView;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        int picker = this.pickerIndex;
        RMMonitorView rMMonitorView = this.monitorView;
        switch (picker) {
            case 0:
                // Skips all work when the picker reports no real change, so no save or broadcast
                // goes out.
                if (oldVal != newVal) {
                    Log.e("new BeatB Value", new Integer(newVal).toString());
                    SettingsStore.sInstance.setMetronoTypeB(Integer.valueOf(newVal));
                    Intent intent = new Intent("METRONOME_BEAT_CHANGE");
                    rMMonitorView.getContext().sendBroadcast(intent);
                    rMMonitorView.updateBpmText();
                }
                break;
            default:
                if (oldVal != newVal) {
                    // newVal is a picker position, not a stored value, so it must be a valid index
                    // into BEAT_VALUES or the lookup throws.
                    Integer num = RMMetronemeBeatPickerView.BEAT_VALUES[newVal];
                    SharedPreferences.Editor editorEdit = ((SharedPreferences) SettingsStore.sInstance.preferences).edit();
                    editorEdit.putInt("MetronoTypeC", num.intValue());
                    editorEdit.commit();
                    Intent intent2 = new Intent("METRONOME_BEAT_CHANGE");
                    rMMonitorView.getContext().sendBroadcast(intent2);
                    rMMonitorView.updateBpmText();
                }
                break;
        }
    }
}
