/*
 * Click handler whose action decides both what happens and which activity type the stored
 * BaseActivity must be.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Intent;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

public final class SettingClickListener implements View.OnClickListener {
    public final int action;
    public final BaseActivity activity;
    public SettingClickListener(BaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                // Action 0 needs a ModifyUserInfoActivity and opens the user name editor from it.
                ModifyUserInfoActivity activity = (ModifyUserInfoActivity)this.activity;
                Intent intent = new Intent(activity, ModifyUserNameActivity.class);
                activity.startActivity(intent);
            }
            break;

            default:
                ((SettingActivity) activity).onUserClicked();
                break;
        }
    }
}
