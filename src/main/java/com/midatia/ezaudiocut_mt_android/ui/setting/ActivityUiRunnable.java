/*
 * Runnable that performs one of two UI updates chosen by action, casting target to the type that
 * branch expects, with flag changing the outcome; any action other than 0 takes the second branch.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioSaveAsActivity;
import com.midatia.newstudio_android_cn.R;

public final class ActivityUiRunnable implements Runnable {
    public final int action;
    public final Object target;
    public final boolean flag;

    public ActivityUiRunnable(Object target, boolean flag, int action) {
        this.action = action;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        int toastId;
        switch (action) {
            case 0: {
                // For action 0, target must be a SettingsStore whose preferences field holds the
                // BuyVipActivity; any other object throws ClassCastException here.
                BuyVipActivity activity = (BuyVipActivity) ((SettingsStore)target).preferences;
                int resID = BuyVipActivity.DEFAULT_PAY_TYPE;
                activity.refreshAccountStatus();
                // The toast appears only when flag is false, and only after the account status has
                // been refreshed.
                if (flag)return;
                toastId = R.string.cn_membership_no_active_vip;
                Toast.makeText(activity, toastId, Toast.LENGTH_LONG).show();
                break;
            }

            default: {
                // Here target must be an AudioSaveAsActivity. flag chooses whether e or f is
                // incremented, d is incremented either way, and a() runs after the counters
                // change.
                AudioSaveAsActivity activity = (AudioSaveAsActivity) target;
                activity.h = false;
                if (flag) {
                    activity.e += 1;
                } else {
                    activity.f += 1;
                }
                activity.d += 1;
                activity.a();
                break;
            }
        }
    }
}
