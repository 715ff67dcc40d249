/*
 * Shows a loading dialog on the user info screen and starts a server check of the login info,
 * handing the dialog to UserInfoRefreshCallback so it can be dismissed when the reply arrives.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;

import app.loading.LoadingDialog;

public final class UserInfoRefreshClickListener implements View.OnClickListener {
    public final UserInfoActivity activity;
    public UserInfoRefreshClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        LoadingDialog dialog = LoadingDialog.create(this.activity);
        dialog.applyStyle();
        dialog.setLabel("正在刷新会员信息...");
        dialog.applyOptions();
        dialog.show();
        com.midatia.RMAPI.RMServerAPI.checkUserLoginfo(new UserInfoRefreshCallback(this, dialog));
    }
}
