/*
 * Dialog with two sliders, one for a remove-mute duration and one for a kept (mini) mute duration,
 * plus a checkbox to replace with the mini mute. addContentView binds the views once the layout is
 * added, gives both sliders a 0..1000 range, and attaches listeners. The setters use those view
 * fields, so they work only after addContentView has run. Each setter stores its value, maps it to
 * slider progress using the bound fields, and rewrites its label through formatDuration. The
 * bounds must therefore be assigned before the setters are called.
 */
package app.melmeno;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.export.SettingCheckListener;
import com.midatia.newstudio_android_cn.R;
import app.helpers.IntentFactory;

public final class MuteRemoveDialog extends Dialog {
    public Button okButton;
    public ImageButton closeButton;
    public CheckBox replaceMiniMuteBox;
    public TextView removeMuteTitle;
    public SeekBar removeMuteSlider;
    public SeekBar miniMuteSlider;
    /**
     * Copied onto the checkbox in addContentView, so it must be set before the content view is
     * added.
     */
    public boolean replaceMiniMute;
    public double removeMuteValue;
    /**
     * Bounds for setRemoveMuteValue, which maps values below 1.0 and above 1.0 onto separate parts
     * of the slider.
     */
    public double removeMuteLow;
    public double removeMuteHigh;
    public double miniMuteValue;
    /**
     * Bounds for setMiniMuteValue. If they differ by less than 0.0001, the slider stays at 0.
     */
    public double miniMuteMin;
    public double miniMuteMax;

    public String formatDuration(double seconds) {
        String unitSuffix = null;
        String unitMillisecond = this.getContext().getString(R.string.unit_mini_second);
        // Rounded milliseconds, e.g. 0.25 s gives "250". For one second or more this is replaced
        // below.
        String secondStr = String.format("%d", Math.round(seconds * 1000.0));
        if (seconds < 1.0) {
            unitSuffix = unitMillisecond;
        } else {
            // Two decimals in seconds, e.g. 2.5 gives "2.50".
            secondStr = String.format("%.02f", seconds);
            unitSuffix = this.getContext().getString(R.string.unit_second);
        }
        return IntentFactory.concat(secondStr, " ", unitSuffix);
    }

    @Override
    public void addContentView(View arg1, ViewGroup.LayoutParams arg2) {
        super.addContentView(arg1, arg2);
        okButton = (Button) this.findViewById(R.id.okBtnID);
        closeButton = (ImageButton) this.findViewById(R.id.closeID);
        replaceMiniMuteBox = (CheckBox) this.findViewById(R.id.replaceMiniMute);
        removeMuteSlider = (SeekBar) this.findViewById(R.id.removeMuteSliderID);
        miniMuteSlider = (SeekBar) this.findViewById(R.id.miniMuteSliderID);
        removeMuteTitle = (TextView) this.findViewById(R.id.removeMuteTitleID);
        // Both sliders span 0..1000, matching the ×1000 scaling in the setters.
        removeMuteSlider.setMin(0);
        removeMuteSlider.setMax(1000);
        miniMuteSlider.setMax(1000);
        miniMuteSlider.setMin(0);
        // The two sliders' listeners get indices 0 and 1, and the checkbox listener gets 2.
        removeMuteSlider.setOnSeekBarChangeListener(new TempoSeekListener(this, 0));
        miniMuteSlider.setOnSeekBarChangeListener(new TempoSeekListener(this, 1));
        replaceMiniMuteBox.setOnCheckedChangeListener(new SettingCheckListener(this, 2));
        // setChecked runs after the listener is attached, so a change of state notifies that
        // listener.
        replaceMiniMuteBox.setChecked(replaceMiniMute);
    }

    public void setMiniMuteValue(double value) {
        this.miniMuteValue = value;
        double ratio = 0.0;
        // Example: min 0.1, max 2.1 and value 1.1 give ratio 0.5, which is progress 500.
        if (this.miniMuteMax - this.miniMuteMin < 0.0001 || value <= this.miniMuteMin) {
            ratio = 0.0;
        } else if (value >= this.miniMuteMax) {
            ratio = 1.0;
        } else {
            ratio = (value - this.miniMuteMin) / (this.miniMuteMax - this.miniMuteMin);
        }
        // The cast truncates, so a ratio of 0.9999 gives 999 rather than 1000.
        int progress = (int) (ratio * 1000.0);
        miniMuteSlider.setProgress(progress);
        updateMiniMuteLabel(value);
    }

    public void updateMiniMuteLabel(double value) {
        StringBuilder variable = new StringBuilder(200).append(this.getContext().getString(R.string.keep_mute_duration))
                .append(": ").append(formatDuration(value));
        replaceMiniMuteBox.setText(variable.toString());
    }

    public void setRemoveMuteValue(double value) {
        this.removeMuteValue = value;
        double ratio = 0.0F;
        // The high bound is checked first, so a value at or above it reads 1.0 even if it also
        // lies at or below the low bound.
        if (value >= this.removeMuteHigh) {
            ratio = 1.0F;
        } else if (value <= this.removeMuteLow) {
            ratio = 0.0F;
        } else {
            // Values below 1 fill the first 30% of the slider, values above it the remaining 70%
            double currValue = value - 1.0f;
            // Values within 0.001 of 1.0 are pinned to the 0.3 split point.
            if (Math.abs(currValue) < 0.001) {
                ratio = 0.3F;
            } else if (value < 1.0f) {
                // Example: low 0.2 and value 0.6 give 0.3 × (0.4 / 0.8) = 0.15, which is progress
                // 150.
                ratio = 0.3f * ((value - this.removeMuteLow) / (1.0f - this.removeMuteLow));
            } else {
                // Example: high 3.0 and value 2.0 give 0.3 + 0.7 × (1.0 / 2.0) = 0.65, which is
                // progress 650.
                ratio = 0.3F + 0.7F * (currValue / (this.removeMuteHigh - 1.0f));
            }
        }

        int progress = (int) (ratio * 1000.0);
        removeMuteSlider.setProgress(progress);
        // The label shows the value as passed, while only the slider position is clamped.
        updateRemoveMuteLabel(value);
    }

    public void updateRemoveMuteLabel(double value) {
        StringBuilder variable = new StringBuilder(200).append(this.getContext().getString(R.string.removemute_duration))
                .append(": ").append(formatDuration(value));
        removeMuteTitle.setText(variable.toString());
    }

    /**
     * Only the context and theme are passed on, and the views are bound later in addContentView.
     */
    public MuteRemoveDialog(Context context, int theme) {
        super(context, theme);
    }
}
