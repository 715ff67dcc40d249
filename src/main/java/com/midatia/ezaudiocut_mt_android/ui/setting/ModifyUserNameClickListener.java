/*
 * Handles the two buttons of the user-name screen. Mode 0 goes back, and any other mode sends the
 * trimmed text of the name field to the server, showing a loading dialog until
 * ModifyUserNameCallback answers.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;

import com.midatia.RMAPI.RMServerAPI;
import app.loading.LoadingDialog;

public final class ModifyUserNameClickListener implements View.OnClickListener {

    public final int mode;
    public final ModifyUserNameActivity activity;
    
    public ModifyUserNameClickListener(ModifyUserNameActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        switch (this.mode)
        {
            case 0:
                activity.onBackPressed();
                break;

            default:
                ModifyUserNameActivity activity0 = activity;

                activity0.userNameField.clearFocus();
                //显示 LoadingDialog
                LoadingDialog loadingDialog = LoadingDialog.create(activity0);
                loadingDialog.applyStyle();
                loadingDialog.setLabel("正在保存...");
                loadingDialog.applyOptions();
                loadingDialog.show();
                // Stored on the activity so ModifyUserNameCallback can find it and dismiss it when
                // the request ends.
                activity0.loadingDialog = loadingDialog;
                // The same trimmed name goes to the request and to the callback, which saves that
                // value locally on success.
                String userName = activity0.userNameField.getText().toString().trim();
                RMServerAPI.modifyUserName(userName, new ModifyUserNameCallback(activity0, userName));
        }
    }
}
