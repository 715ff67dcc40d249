/*
 * Receives the purchase-record query for BuyVipListActivity and moves the handling to its UI
 * thread. Failures go through DispatchRunnable with code 3, non-null responses go through
 * VipInfoRefreshTask, and a null response is dropped.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.util.Log;

import com.midatia.RMAPI.RMVipInfo;
import com.midatia.core.DispatchRunnable;

public final class VipInfoCallback implements RMVipInfo.RMVipInfoCallback {
    public final BuyVipListActivity activity;

    public VipInfoCallback(BuyVipListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void requestFailed(Exception e) {
        Log.e("请求失败", "");
        Runnable errorTask = new DispatchRunnable(this, 3, e);
        activity.runOnUiThread(errorTask);
    }

    @Override
    public final void requestSucceed(RMVipInfo.RMVipInfoResponse resp) {
        if (resp == null) {
            return;
        }
        Runnable refreshTask = new VipInfoRefreshTask(this, resp);
        activity.runOnUiThread(refreshTask);
    }
}
