/*
 * Handles the password-reset request result. The loading dialog is dismissed first in both
 * outcomes. The error or the response is then posted to the activity's UI thread, the response
 * through ResetPasswordResultTask.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import com.midatia.RMAPI.RMUserInfo;
import com.midatia.core.DispatchRunnable;

import app.loading.LoadingDialog;

public final class ResetPasswordUserInfoCallback implements RMUserInfo.RMUserInfoCallback {
    public final LoadingDialog loadingDialog;
    public final ResetPasswordActivity activity;

    public ResetPasswordUserInfoCallback(ResetPasswordActivity activity, LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
        this.activity = activity;
    }

    @Override
    public final void requestFailed(Exception e) {
        loadingDialog.dismiss();
        Runnable errorTask = new DispatchRunnable(this, 7, e);
        activity.runOnUiThread(errorTask);
    }

    @Override
    public final void requestSucceed(RMUserInfo.RMUserInfoResponse response) {
        loadingDialog.dismiss();
        // Dismissal comes before the null check, so a null response still closes the dialog but
        // shows no message.
        if (response == null) {
            return;
        }
        Runnable resultTask = new ResetPasswordResultTask(this, response);
        activity.runOnUiThread(resultTask);
    }
}
