/*
 * Handles selections on the settings dialog's spinners, using the index given at construction to
 * tell them apart: 0 for LUFS, 1 for Peak, and any other value for Loudness Range.
 */
package app.melmeno;

import android.view.View;
import android.widget.AdapterView;

/** Spinner selection listener; the index tells which spinner it serves. */
public final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    public SpinnerSelectListener(int spinnerIndex) {
        this.spinnerIndex = spinnerIndex;
    }

    public final int spinnerIndex;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        switch (spinnerIndex) {
            case 0: // LUFS
                parent.getItemAtPosition(position).toString();
                return;
            case 1: // Peak
                parent.getItemAtPosition(position).toString();
                return;
            // Loudness Range selections, and any index other than 0 or 1, end here with no work.
            default:
                break;
        }
    }

    @Override public void onNothingSelected(AdapterView<?> parent) {}
}
