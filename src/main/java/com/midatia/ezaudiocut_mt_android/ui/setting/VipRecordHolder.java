/*
 * A plain holder with one public field per view of a purchase-history row. It has no logic; code
 * outside this class fills and reads the fields.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Row views of one purchase record. */
public final class VipRecordHolder {
    public TextView priceView;
    public TextView titleView;
    public TextView payTypeView;
    public ImageView payTypeImage;
    public TextView uuidView;
    public TextView payStatusView;
    public TextView createDateView;
    public ImageView statusImage;
    public TextView statusText;
    public View payGroupView;
    public TextView payDateView;
    public TextView skuStartDateView;
    public TextView skuEndDateView;
}
