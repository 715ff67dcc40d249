/*
 * Routes clicks on the settings screen's user header. Mode 0 opens the user-info or login flow
 * through the activity, and any other mode prompts an upgrade.
 */
package com.midatia.newstudio_code.setting;

import android.view.View;

import app.util.DensityUtil;

public final class HeaderClickListener implements View.OnClickListener {
    public static final int SCOPE_SETTING_USER_IMAGE = 0;
    public static final int SCOPE_SETTING_UPGRADE_BUTTON = 1;

    public final NewSettingActivity activity;
    public final int mode;

    public HeaderClickListener(NewSettingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case SCOPE_SETTING_USER_IMAGE:
                activity.onUserClicked();
                break;
            // Any mode other than 0 lands here, not only SCOPE_SETTING_UPGRADE_BUTTON.
            default:
                DensityUtil.promptUpgrade(activity);
                break;
        }
    }
}
