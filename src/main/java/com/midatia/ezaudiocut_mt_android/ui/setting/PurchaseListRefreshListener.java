/*
 * Turns a pull gesture into a fresh request for the purchase records, whose reply goes to a
 * VipInfoCallback bound to the activity.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midatia.RMAPI.RMServerAPI;

/**
 * Pull to refresh on the purchase history: asks the server for the purchase records again.
 */
public final class PurchaseListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final BuyVipListActivity activity;

    public PurchaseListRefreshListener(BuyVipListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        // Each pull creates a new callback, all tied to the same activity.
        RMServerAPI.requestVipInfoList(new VipInfoCallback(activity));
    }
}
