/*
 * Forwards list row clicks to the activity, subtracting one from the position when useRuomuServer
 * is set, so row 1 becomes cell 0 in that mode.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;
import android.widget.AdapterView;

public final class SettingItemClickListener implements AdapterView.OnItemClickListener {

    public final SettingActivity activity;

    public SettingItemClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onItemCellClick(activity.useRuomuServer ? (position - 1) : position);
    }
}
