/*
 * Applies a toggled switch on the settings screen. The button's tag holds the row position, the
 * matching model's enabled flag is set to the new state, and the activity then writes that state
 * to preferences.
 */
package com.midatia.newstudio_code.setting;

import android.widget.CompoundButton;

import com.midatia.ezaudiocut_mt_android.ui.setting.MethodEntry;

public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final NewSettingActivity activity;

    public SwitchCheckedListener(NewSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // The tag must be an Integer index into activity.models, or the cast fails.
        int position = ((Integer) button.getTag());
        MethodEntry model = activity.models[position];
        model.enabled = checked;
        activity.onSwitchItemBtnClick(model);
    }
}
