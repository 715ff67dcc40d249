/*
 * Builds the drop-down rows for the three spinners of NoiseSettingsDialog and highlights the row
 * that matches the owning spinner's current selection. The type given at construction decides
 * which of the dialog's spinner fields is read: 0 reads the LUFS spinner, 1 the Peak spinner, and
 * any other value the Loudness Range spinner. The dialog must assign that field before a drop-down
 * opens, because each row asks it for the selected position.
 */
package app.melmeno;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.midatia.newstudio_android_cn.R;

/** Adapter for colored spinner items (LUFS, Peak, Loudness Range). */
public final class ColoredSpinnerAdapter extends ArrayAdapter {
    public ColoredSpinnerAdapter(NoiseSettingsDialog dialog, Context a_ctx, String[] items, int type) {
        super(a_ctx, android.R.layout.simple_spinner_item, items);
        this.type = type;
        this.dialog = dialog;
    }

    public final NoiseSettingsDialog dialog;
    public final int type;

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
        // The selected row gets a gray background with white text, and every other row gets the
        // primary background with the normal text color. Each branch sets both colors in both
        // cases, so a recycled row view never keeps a stale highlight.
        if (type == 0) {
            int iSelected = (dialog.lufsSpinner.getSelectedItemPosition() == position) ? 1 : 0;
            tv.setBackgroundColor(iSelected != 0 ? getContext().getColor(R.color.colorGray) : getContext().getColor(R.color.colorPrimary));
            tv.setTextColor(iSelected != 0 ? getContext().getColor(R.color.colorWhite) : getContext().getColor(R.color.colorText));
        } else if (type == 1) {
            int iSelected = (dialog.peakSpinner.getSelectedItemPosition() == position) ? 1 : 0;
            tv.setBackgroundColor(iSelected != 0 ? getContext().getColor(R.color.colorGray) : getContext().getColor(R.color.colorPrimary));
            tv.setTextColor(iSelected != 0 ? getContext().getColor(R.color.colorWhite) : getContext().getColor(R.color.colorText));
        } else {
            int iSelected = (dialog.loudnessRangeSpinner.getSelectedItemPosition() == position) ? 1 : 0;
            tv.setBackgroundColor(iSelected != 0 ? getContext().getColor(R.color.colorGray) : getContext().getColor(R.color.colorPrimary));
            tv.setTextColor(iSelected != 0 ? getContext().getColor(R.color.colorWhite) : getContext().getColor(R.color.colorText));
        }
        return tv;
    }
}
