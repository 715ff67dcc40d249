/*
 * One click listener class serves the buttons of UserAgreementActivity, chosen by the action code.
 * Action 0 closes the screen. Action 1 saves consent, starts the app services and opens
 * MainActivity. Action 2 and every other value open one of two web pages in PublicWebViewActivity.
 * Each case returns at once.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.PublicWebViewActivity;
import com.midatia.newstudio_android_cn.R;

public final class UserAgreementClickListener implements View.OnClickListener {

    public final int action;

    public final UserAgreementActivity activity;

    public UserAgreementClickListener(UserAgreementActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UserAgreementActivity target;
        switch(this.action) {
            case 0: {
                this.activity.finish();
                return;
            }
            case 1: {
                // The consent flag is saved with apply(), which writes asynchronously, before
                // initServices runs.
                SharedPreferences.Editor editor = EZAudioCutMTAPP.instance.appInfoStore.preferences.edit();
                editor.putBoolean("haveAgreenPrivacy", true);
                editor.apply();
                EZAudioCutMTAPP.instance.initServices();
                this.activity.startActivity(new Intent(this.activity, MainActivity.class));
                this.activity.finish();
                // Empty animations replace the default transition when this screen closes.
                this.activity.overridePendingTransition(R.anim.empty, R.anim.empty);
                this.activity.finish();
                return;
            }
            case 2: {
                target = this.activity;
                PublicWebViewActivity.open(target, "http://www.vendor.example/newstudio/android/termofuse_ch.html");
                return;
            }
            // Any action other than 0 to 2, including a negative value, opens the second page.
            default: {
                target = this.activity;
                PublicWebViewActivity.open(target, "http://www.vendor.example/newstudio/android/privacy_ch.html");
            }
        }
    }

}
