/*
 * Runnable posted to BuyVipActivity that performs one UI step picked by action: finishing with
 * RESULT_OK, closing the membership refresh dialog, toasting a purchase lookup failure, or closing
 * the order dialog.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.app.Activity;
import android.widget.Toast;

public final class BuyVipRunnable implements Runnable {
    public final int action;
    public final BuyVipActivity activity;
    public BuyVipRunnable(BuyVipActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                int paymentType = BuyVipActivity.DEFAULT_PAY_TYPE;
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            }
            // Dismissing only a showing dialog and then nulling the field makes repeated runs
            // harmless. It also frees the slot for the next dialog that BuyVipClickListener
            // stores.
            case 1: {
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                activity.loadingDialog = null;
                break;
            }
            // Short toast telling the user that purchase info could not be fetched and to retry
            // after a minute.
            case 2: {
                int paymentType = BuyVipActivity.DEFAULT_PAY_TYPE;
                Toast.makeText(activity, "获取购买信息失败，可能因为网络问题导致付款信息延迟，请等待1分钟后重试。如果扣款超过5分钟没有成功获取高级版，请联系客服QQ(10000001)，邮件(support@vendor.example), 可以在软件设置中获取更多的联系方式", Toast.LENGTH_SHORT).show();
                break;
            }
            // Any other action handles orderLoadingDialog the same way action 1 handles
            // loadingDialog.
            default:
                if (activity.orderLoadingDialog != null && activity.orderLoadingDialog.isShowing()) {
                    activity.orderLoadingDialog.dismiss();
                }
                activity.orderLoadingDialog = null;
                break;
        }
    }
}
