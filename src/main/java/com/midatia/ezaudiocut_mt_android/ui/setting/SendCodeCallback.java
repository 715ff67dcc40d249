/*
 * Callback for the SMS code request made from DeleteUserActivity. It passes UI work to
 * runOnUiThread and then dismisses the busy indicator.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import com.midatia.RMAPI.RMMMSCode;
import com.midatia.core.DispatchRunnable;
import app.loading.LoadingDialog;

public final class SendCodeCallback implements RMMMSCode.RMMMSCodeCallback {

    public final DeleteUserActivity activity;

    public final LoadingDialog busyIndicator;

    public SendCodeCallback(DeleteUserActivity activity, LoadingDialog busyIndicator) {
        super();
        this.busyIndicator = busyIndicator;
        this.activity = activity;
    }

    @Override
    public final void requestFailed(Exception error) {
        // A failure goes through DispatchRunnable with selector 4 and the exception.
        this.activity.runOnUiThread(new DispatchRunnable(this, 4, error));
        this.busyIndicator.dismiss();
    }

    @Override
    public final void requestSucceed(RMMMSCode.RMMMSCodeResponse response) {
        // On a null response nothing is posted and dismiss() is not called.
        if(response == null) {
            return;
        }
        // The reply is shown by SmsCodeResultRunnable.
        this.activity.runOnUiThread(new SmsCodeResultRunnable(this, response));
        this.busyIndicator.dismiss();
    }
}
