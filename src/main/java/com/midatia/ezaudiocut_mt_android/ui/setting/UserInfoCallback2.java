/*
 * Handles the reply to the user-info request from DeleteUserActivity. Status 0 logs the session
 * out and posts LogoutRunnable; any other status posts LoginFailedRunnable to show the error. A
 * success, a failure and an error status all dismiss the busy indicator.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import com.midatia.RMAPI.RMUserInfo;
import session.SessionManager;
import app.loading.LoadingDialog;

public final class UserInfoCallback2 implements RMUserInfo.RMUserInfoCallback {

    public final DeleteUserActivity activity;

    public final LoadingDialog busyIndicator;

    public UserInfoCallback2(DeleteUserActivity activity, LoadingDialog busyIndicator) {
        super();
        this.busyIndicator = busyIndicator;
        this.activity = activity;
    }

    @Override
    public final void requestFailed(Exception error) {
        this.busyIndicator.dismiss();
    }

    @Override
    public final void requestSucceed(RMUserInfo.RMUserInfoResponse response) {
        if(response.status == 0) {
            // The session is cleared on the callback's thread before the UI work is queued.
            SessionManager.logout();
            this.activity.runOnUiThread(new LogoutRunnable(this));
        }
        else {
            this.activity.runOnUiThread(new LoginFailedRunnable(this, response));
        }

        this.busyIndicator.dismiss();
    }
}
