/*
 * Shared radio-group listener in which mode picks the host screen. 0 makes BuyVipActivity
 * recompute its validity estimate on any change. Any other value switches LoginActivity between
 * its quick-login and password-login groups. The activity is cast by mode, so mode and activity
 * type must agree.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;
import android.widget.RadioGroup;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;

public final class RadioModeCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final int mode;
    public final BaseActivity activity;

    public RadioModeCheckListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (mode) {
            case 0: // BuyVipActivity
                ((BuyVipActivity) activity).refreshValidityEstimate();
                break;
            default: // LoginActivity
                LoginActivity loginActivity = (LoginActivity) activity;
                if (checkedId == R.id.rapidLogin) {
                    loginActivity.rapidLoginGroup.setVisibility(View.VISIBLE);
                    loginActivity.pwdLoginGroup.setVisibility(View.GONE);
                } else if (checkedId == R.id.loginPwD) {
                    loginActivity.rapidLoginGroup.setVisibility(View.GONE);
                    loginActivity.pwdLoginGroup.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
