/*
 * Looks up a setting row's text, check and VIP image views once, and hides the VIP badge by
 * default.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.setting.SettingItemHolder;
import com.midatia.newstudio_android_cn.R;

public final class ItemViewHolder extends SettingItemHolder {
    public final TextView textView;
    public final ImageView checkView;
    public final ImageView vipView;

    public ItemViewHolder(View view) {
        this.textView = view.findViewById(R.id.textID);
        this.checkView = view.findViewById(R.id.checkID);
        this.vipView = view.findViewById(R.id.vipID);
        // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
        // when the badge is shown.
        this.vipView.setVisibility( View.INVISIBLE);
    }
}
