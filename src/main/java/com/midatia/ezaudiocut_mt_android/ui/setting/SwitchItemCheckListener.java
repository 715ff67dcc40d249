/*
 * Applies a settings switch toggle to the model. The Switch's tag holds the row position set by
 * SettingAdapter; the matching entry's enabled flag is updated, and the entry is then passed to
 * the activity.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.widget.CompoundButton;

public final class SwitchItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public SwitchItemCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int position = (int) compoundButton.getTag();
        MethodEntry methodEntry = activity.models[position];
        methodEntry.enabled = isChecked;
        activity.onSwitchItemBtnClick(methodEntry);
    }
}
