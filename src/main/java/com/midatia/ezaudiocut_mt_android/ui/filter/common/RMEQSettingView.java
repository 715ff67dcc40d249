/*
 * Adds a done button to the EQ panel in its top end corner, and maps an EQ setting to the string
 * resource used as its label.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.fx.EQFxView;

import app.util.EnumOrdinals;
import mtui.EQPresets;

/** The EQ panel with a done button, shown over a track in the older editor. */
public class RMEQSettingView extends EQFxView {
    public final Button doneButton;

    public RMEQSettingView(Context context) {
        super(context);
        doneButton = new Button(context);
        doneButton.setText(R.string.done);
        // Added after the panel's own views, so the button is drawn above them.
        addView(doneButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    /** Name of the EQ setting: off when null, else the preset with the same id, else custom. */
    public static int getTitleResId(RMEQFilterInfo info) {
        if (info == null) return R.string.power_off;
        // Looks for any preset with the same nType; null slots are skipped, and the first match
        // ends the search.
        for (int i = 0; i < EQFxView.presets.length; i++) {
            if (EQFxView.presets[i] != null && EQFxView.presets[i].nType == info.nType) {
                // The name is looked up in EQPresets by that type, not taken from the slot index i
                // of the match.
                return EQPresets.presetNameIds[EnumOrdinals.ordinal(EQPresets.presetOf(info.nType))];
            }
        }
        return R.string.custom;
    }
}
