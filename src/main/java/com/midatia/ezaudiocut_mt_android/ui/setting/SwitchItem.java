/*
 * Settings row holder of type 3 with a title view and a toggle Switch, which whoever binds the row
 * assigns.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.widget.Switch;
import android.widget.TextView;

public final class SwitchItem extends SettingItemHolder {

    public TextView titleView;

    public Switch toggleSwitch;

    public SwitchItem() {
        super();
        this.type = 3;
    }

}
