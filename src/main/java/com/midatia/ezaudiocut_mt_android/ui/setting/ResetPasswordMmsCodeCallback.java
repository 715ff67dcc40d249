/*
 * Receives the result of the SMS-code request for ResetPasswordActivity and posts the handling to
 * the UI thread, dismissing the loading dialog afterwards only when asked to.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import com.midatia.RMAPI.RMMMSCode;
import com.midatia.core.DispatchRunnable;

import app.loading.LoadingDialog;

public final class ResetPasswordMmsCodeCallback implements RMMMSCode.RMMMSCodeCallback {
    /**
     * When false, loadingDialog is never touched and stays open.
     */
    public final boolean dismissDialog;
    public final LoadingDialog loadingDialog;
    public final ResetPasswordActivity activity;

    public ResetPasswordMmsCodeCallback(ResetPasswordActivity activity, boolean dismissDialog, LoadingDialog loadingDialog) {
        this.dismissDialog = dismissDialog;
        this.loadingDialog = loadingDialog;
        this.activity = activity;
    }

    @Override
    public final void requestFailed(Exception e) {
        // Wraps this callback and the exception with code 6. The dismissal below runs on the
        // calling thread, independent of when the posted task runs.
        Runnable errorTask = new DispatchRunnable(this, 6, e);
        activity.runOnUiThread(errorTask);
        if (dismissDialog) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public final void requestSucceed(RMMMSCode.RMMMSCodeResponse rmmmsCodeResponse) {
        // A null response returns before the dismissal, so the dialog stays open.
        if (rmmmsCodeResponse == null) {
            return;
        }
        Runnable resultTask = new MmsCodeResultRunnable(this, rmmmsCodeResponse);
        activity.runOnUiThread(resultTask);
        if (dismissDialog) {
            loadingDialog.dismiss();
        }
    }
}
