/*
 * Shows an alert on the DeleteUserActivity held by the owning UserInfoCallback2, carrying the
 * server's error text for a user-info reply whose status is not 0.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import com.midatia.RMAPI.RMUserInfo;
import app.share.DialogUtils;

public final class LoginFailedRunnable implements Runnable {

    public final UserInfoCallback2 owner;

    public final RMUserInfo.RMUserInfoResponse response;

    public LoginFailedRunnable(UserInfoCallback2 owner, RMUserInfo.RMUserInfoResponse response) {
        this.response = response;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // A fixed fallback text is used when the response has no error object, and the third
        // argument is an empty string rather than null.
        DialogUtils.showAlert(this.owner.activity, this.response.error != null ? this.response.error.err_msg : "未知错误", "");
    }
}
