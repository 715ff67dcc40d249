/*
 * Routes from a given activity to the next screen using app-wide state read from the
 * EZAudioCutMTAPP singleton. Agreement status picks between the main screen and the user agreement
 * screen, and login status picks between the login screen and the user info screen.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.app.Activity;
import android.content.Intent;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;

public abstract class ActivityNavigator {
    /**
     * Both branches replace the caller: starting the target and then finishing the caller removes
     * it from the back stack. The transition override has to follow startActivity or finish to
     * take effect.
     */
    public static void gotoMainOrAgreement(Activity activity) {
        if (EZAudioCutMTAPP.instance.appInfoStore.hasAgreed()) {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(R.anim.empty, R.anim.empty); // 没有动画效果
        } else {
            Intent intent = new Intent(activity, UserAgreementActivity.class);
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(R.anim.empty, R.anim.empty); // 没有动画效果
        }
    }

    /**
     * Unlike gotoMainOrAgreement, the caller is not finished, so Back returns to it.
     */
    public static void gotoUserInfoOrLogin(BaseActivity activity) {
        if(!EZAudioCutMTAPP.instance.adManager.isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, UserInfoActivity.class);
            activity.startActivity(intent);
        }
    }
}
