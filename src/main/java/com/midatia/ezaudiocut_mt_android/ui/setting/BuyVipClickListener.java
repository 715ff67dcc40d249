/*
 * Click handler for the membership purchase screen, where action picks the behaviour: opening the
 * premium agreement or privacy pages, going back, refreshing membership from the server, or
 * starting a purchase. The refresh path works with BuyVipRunnable and the activity's loadingDialog
 * field. It clears any earlier dialog, shows a new one, and hands the activity and a fresh
 * SettingsStore to UserInfoCallback for the server reply.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.PublicWebViewActivity;

import app.loading.LoadingDialog;

public final class BuyVipClickListener implements View.OnClickListener {
    public final int action;
    public final BuyVipActivity activity;
    public BuyVipClickListener(BuyVipActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                PublicWebViewActivity.open(activity,"https://www.vendor.example/newstudio/android/termofuse_ch.html#premium-agreement");
            }
            break;

            case 1: {
                activity.onBackPressed();
            }
            break;

            // Logged-out users are sent to login instead of querying the server.
            case 2: {
                BuyVipActivity activity = this.activity;
                int resID = BuyVipActivity.DEFAULT_PAY_TYPE;
                if (!EZAudioCutMTAPP.instance.adManager.isLoggedIn()) {
                    activity.requireLogin(0);
                } else {
                    // onClick runs on the UI thread, so runOnUiThread executes BuyVipRunnable
                    // action 1 at once. That dismisses and clears any earlier loadingDialog before
                    // the new one is stored below.
                    activity.runOnUiThread(new BuyVipRunnable(activity, 1));
                    // The dialog is created only while the activity reports itself active; the
                    // server request is sent either way.
                    if (activity.isActive()) {
                        LoadingDialog dialog = LoadingDialog.create(activity);
                        dialog.applyStyle();
                        dialog.setLabel("正在刷新会员信息...");
                        dialog.applyOptions();
                        dialog.show();
                        activity.loadingDialog = dialog;
                    }
                    SettingsStore settings = new SettingsStore(activity);
                    com.midatia.RMAPI.RMServerAPI.checkUserLoginfo(new UserInfoCallback(activity, settings, false));
                }
            }
            break;

            case 3: {
                // Actions 3 and 4 pass different values to startPurchase: 3 and 1 respectively.
                activity.startPurchase(3);
            }
            break;

            case 4: {
                activity.startPurchase(1);
            }
            break;

            // Every action not listed above opens the privacy page, not just one specific value.
            default:
                PublicWebViewActivity.open(activity, "http://www.vendor.example/newstudio/android/privacy_ch.html");
                break;
        }
    }
}
