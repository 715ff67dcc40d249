/*
 * Receives the order-information reply on the VIP purchase screen. Every outcome first posts
 * BuyVipRunnable mode 3 to the UI thread. A good reply then hands the order to OrderRunnable, and
 * a failure puts a message in the screen's title through postTitleMessage.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.util.Log;

import com.midatia.RMAPI.RMAPIError;
import com.midatia.RMAPI.RMOrderInfo;

public final class OrderInfoCallback implements RMOrderInfo.RMOrderInfoCallback {
    
    public final int mode;
    public final BuyVipActivity activity;    
    
    public OrderInfoCallback(BuyVipActivity activity, int kind)
    {
        // Becomes OrderRunnable's kind: 3 and 1 each start a payment path there, and any other
        // value does nothing.
        this.mode = kind;
        this.activity = activity;
    }
    
    @Override
    public final void requestFailed(Exception error) {
        BuyVipActivity buyVipActivity = this.activity;
        buyVipActivity.runOnUiThread(new BuyVipRunnable(buyVipActivity, 3));
        String errorMsg;
        Log.e("Request Sign failed", "");
        if (error == null) {
            errorMsg = "获取订单失败";
        } else {
            errorMsg = error.toString();
        }

        BuyVipActivity.postTitleMessage(buyVipActivity,errorMsg);
    }

    @Override
    public final void requestSucceed(RMOrderInfo.RMOrderInfoResponse response) {
        BuyVipActivity buyVipActivity = this.activity;
        buyVipActivity.runOnUiThread(new BuyVipRunnable(buyVipActivity, 3));
        // A null response gets only the BuyVipRunnable step above and no message.
        if (response == null) {

        } else if (response.status == 0 && response.data != null) {
            // The kind is passed first and 0 second, so OrderRunnable takes its order branch with
            // this callback's mode as its kind.
            buyVipActivity.runOnUiSafely(new OrderRunnable(mode, 0, this, response));

        } else {
            RMAPIError error = response.error;
            String errorMsg;
            if (error == null) {
                errorMsg = "获取订单失败";
            } else {
                errorMsg = error.err_msg;
            }
            
            BuyVipActivity.postTitleMessage(buyVipActivity, errorMsg);
        }
    }
}
