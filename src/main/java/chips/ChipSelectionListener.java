/*
 * One method that receives the group whose checked chips changed.
 */
package chips;

import com.google.android.material.chip.ChipGroup;

/** Told when the checked chips of a group change. */
public interface ChipSelectionListener {
    void onSelectionChanged(ChipGroup group);
}
