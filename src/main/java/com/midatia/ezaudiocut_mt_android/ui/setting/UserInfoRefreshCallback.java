/*
 * Receives the reply to the user info refresh started by UserInfoRefreshClickListener and stores
 * new user data in the app's SessionManager. Errors are reported to the listener's activity by
 * posting a DispatchRunnable with code 8 and the message text on the UI thread. The loading dialog
 * passed in at construction is dismissed when the request fails and after a non-null reply is
 * handled.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.app.Activity;

import com.midatia.RMAPI.RMUserInfo;
import com.midatia.core.DispatchRunnable;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import app.loading.LoadingDialog;

public final class UserInfoRefreshCallback implements com.midatia.RMAPI.RMUserInfo.RMUserInfoCallback {
    public final LoadingDialog loadingDialog;
    public final UserInfoRefreshClickListener owner;

    public UserInfoRefreshCallback(UserInfoRefreshClickListener owner, LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
        this.owner = owner;
    }

    @Override
    public final void requestFailed(Exception e) {
        loadingDialog.dismiss();
        Activity refActivity = this.owner.activity;
        String errMsg = e.toString();
        int defaultCode = UserInfoActivity.defaultCode;
        refActivity.runOnUiThread(new DispatchRunnable(refActivity, 8, errMsg));
    }

    @Override
    public final void requestSucceed(RMUserInfo.RMUserInfoResponse serverResponse) {
        // A null reply returns here with no update and no error report.
        if(serverResponse == null)return;
        if (serverResponse.status == 0) {
            // Status 0 with null data changes nothing but still reaches the dialog dismissal.
            if (serverResponse.data != null) {
                EZAudioCutMTAPP.instance.adManager.updateUserInfo(serverResponse.data);
            }
        } else {
            // A missing error object falls back to the unknown-error text.
            String errMsg = (serverResponse.error == null) ? "未知错误" : serverResponse.error.err_msg;
            Activity refActivity = this.owner.activity;
            int defaultCode = UserInfoActivity.defaultCode;
            refActivity.runOnUiThread(new DispatchRunnable(refActivity, 8, errMsg));
        }
        loadingDialog.dismiss();
    }
}
