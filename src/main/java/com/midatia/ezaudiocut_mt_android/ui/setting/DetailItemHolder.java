/*
 * Holder for setting rows with a title and a detail text; type 2 matches the entry code
 * SettingAdapter uses for these rows.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.widget.TextView;

public final class DetailItemHolder extends SettingItemHolder {
    public TextView detailView;
    public TextView titleView;

    public DetailItemHolder() {
        this.type = 2;
    }
}
