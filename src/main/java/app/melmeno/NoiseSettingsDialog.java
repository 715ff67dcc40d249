/*
 * Shows a loudness settings dialog with LUFS, Peak and Loudness Range spinners, whose labels come
 * from value arrays and starting indices the caller assigns to public fields. All setup happens
 * when content is added: the labels are formatted, the views are looked up in the added layout,
 * and each spinner gets a ColoredSpinnerAdapter and a SpinnerSelectListener with the matching type
 * number 0, 1 or 2. The adapters read the spinner fields back from this dialog to highlight the
 * selected row.
 */
package app.melmeno;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.midatia.newstudio_android_cn.R;

import java.util.ArrayList;

/**
 * Dialog with LUFS, Peak and Loudness Range spinners; the entry at each
 * current index is marked with a star.
 */
public final class NoiseSettingsDialog extends Dialog {
    public NoiseSettingsDialog(Context context, int themeId) {
        super(context, themeId);
    }

    public Spinner lufsSpinner, peakSpinner, loudnessRangeSpinner;
    public Button okButton;
    public ImageButton closeButton;
    /**
     * Starting positions of the three spinners; the label at each index gets the star, and the
     * spinner is set to that index.
     */
    public int lufsIndex, peakIndex, rangeIndex;
    /**
     * These arrays must be non-null before content is added, since their lengths size the label
     * arrays.
     */
    public double[] lufsValues, peakValues, rangeValues;
    public String[] lufsLabels, peakLabels, rangeLabels;

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // Current indices and values, set before the dialog is shown
        int ci_l = lufsIndex, ci_p = peakIndex, ci_r = rangeIndex;
        double[] cv_l = lufsValues, cv_p = peakValues, cv_r = rangeValues;

        // This call runs before the view lookups below so that findViewById can find the ids in
        // the layout just added.
        super.addContentView(view, params);

        lufsLabels = new String[cv_l.length];
        for (int i = 0; i < lufsLabels.length; i++) {
            // Each value is formatted with no decimal places after a leading space, so -23.0
            // becomes " -23", or " -23 ⋆" at the current index.
            lufsLabels[i] = " ".concat(String.format("%.00f", cv_l[i]));
            if (ci_l == i) lufsLabels[i] = lufsLabels[i].concat(" ⋆");
        }
        peakLabels = new String[cv_p.length];
        for (int i = 0; i < peakLabels.length; i++) {
            peakLabels[i] = " ".concat(String.format("%.00f", cv_p[i]));
            if (ci_p == i) peakLabels[i] = peakLabels[i].concat(" ⋆");
        }
        rangeLabels = new String[cv_r.length];
        for (int i = 0; i < rangeLabels.length; i++) {
            rangeLabels[i] = " ".concat(String.format("%.00f", cv_r[i]));
            if (ci_r == i) rangeLabels[i] = rangeLabels[i].concat(" ⋆");
        }

        okButton = (Button) findViewById(R.id.okBtnID);
        closeButton = (ImageButton) findViewById(R.id.closeID);
        lufsSpinner = (Spinner) findViewById(R.id.spinnerlufsID);
        peakSpinner = (Spinner) findViewById(R.id.spinnerPeakDBID);
        loudnessRangeSpinner = (Spinner) findViewById(R.id.spinnerLoundRangeID);

        // LUFS spinner
        ArrayList<String> lufsListItems = new ArrayList<String>();
        for (String l : lufsLabels) lufsListItems.add(l + " LUFS");
        // Type 0 ties this adapter to lufsSpinner, which is assigned just above, for its
        // highlight.
        ArrayAdapter<String> lufsAdapter = new ColoredSpinnerAdapter(NoiseSettingsDialog.this, getContext(), lufsLabels, 0);
        lufsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lufsSpinner.setAdapter(lufsAdapter);
        lufsSpinner.setSelection(ci_l);
        lufsSpinner.setOnItemSelectedListener(new SpinnerSelectListener(0));

        // Peak spinner
        ArrayAdapter<String> peakAdapter = new ColoredSpinnerAdapter(NoiseSettingsDialog.this, getContext(), peakLabels, 1);
        peakAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        peakSpinner.setAdapter(peakAdapter);
        peakSpinner.setSelection(ci_p);
        peakSpinner.setOnItemSelectedListener(new SpinnerSelectListener(1));

        // Loudness Range spinner
        ArrayAdapter<String> rangeAdapter = new ColoredSpinnerAdapter(NoiseSettingsDialog.this, getContext(), rangeLabels, 2);
        rangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        loudnessRangeSpinner.setAdapter(rangeAdapter);
        loudnessRangeSpinner.setSelection(ci_r);
        loudnessRangeSpinner.setOnItemSelectedListener(new SpinnerSelectListener(2));
    }
}
