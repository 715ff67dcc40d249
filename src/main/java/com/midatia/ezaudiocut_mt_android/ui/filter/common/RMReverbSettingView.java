/*
 * Adds a done button to the reverb panel, and names a reverb setting by comparing its ID with the
 * panel's custom info and its preset infos.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.fx.ReverbFxView;

/** The reverb panel with a done button, shown over a track in the older editor. */
public class RMReverbSettingView extends ReverbFxView {
    public final Button doneButton;

    public RMReverbSettingView(Context context) {
        super(context);
        doneButton = new Button(context);
        doneButton.setText(R.string.done);
        // Added after the panel's own views, so the button is drawn above them in the top end
        // corner.
        addView(doneButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    /** Name of the reverb setting: off when null, custom, or the matching preset. */
    public static int getTitleResId(RMReverbFilterInfo info) {
        if (info == null) return R.string.power_off;
        // Custom is checked before the presets, so a custom info whose ID also matches a preset is
        // still labelled custom.
        if (customInfo != null && info.ID.equals(customInfo.ID)) return R.string.custom;
        // Bounded by both arrays, so a preset info without a title id is never matched.
        for (int i = 0; i < presetInfos.length && i < presetTitleIds.length; i++) {
            if (presetInfos[i].ID.equals(info.ID)) return presetTitleIds[i];
        }
        // An ID that matches nothing also falls back to custom.
        return R.string.custom;
    }
}
