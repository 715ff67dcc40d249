/*
 * Settings row holder of type 1 with title, subtitle and icon views; they stay null until
 * assigned.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.widget.ImageView;
import android.widget.TextView;

public final class TextImageItem extends SettingItemHolder {

    public TextView titleView;

    public TextView subtitleView;

    public ImageView iconView;

    public TextImageItem() {
        super();
        this.type = 1;
    }
}
