/*
 * Pairs a chip group with a replaceable listener and forwards every selection change it is told
 * about to that listener.
 */
package chips;

import com.google.android.material.chip.ChipGroup;

/** A chip group with the listener told about its selection. */
public class ChipGroupHolder implements ChipSelectionListener {
    public final ChipGroup chipGroup;
    public ChipSelectionListener listener;

    public ChipGroupHolder(ChipGroup chipGroup) {
        this.chipGroup = chipGroup;
    }

    @Override
    public void onSelectionChanged(ChipGroup group) {
        // With no listener set, the change is dropped.
        if (listener != null) {
            listener.onSelectionChanged(group);
        }
    }
}
