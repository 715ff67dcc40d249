/*
 * Receives the reply to the SMS code request, forwards it to LoginActivity's handler as a Message,
 * then dismisses the loading dialog shown for the request. what is 1 when the server reports
 * status 0 and 2 otherwise, with the failure text stored under the "Message" key.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.os.Bundle;
import android.os.Message;

import com.midatia.RMAPI.RMMMSCode;

import app.loading.LoadingDialog;

public final class SendSmsCodeCallback implements RMMMSCode.RMMMSCodeCallback {
    public final LoadingDialog loadingDialog;
    public final LoginActivity activity;

    public SendSmsCodeCallback(LoginActivity activity, LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
        this.activity = activity;
    }

    @Override
    public final void requestFailed(final Exception e) {
        // A null exception gives empty parentheses in the text.
        String errMsg = "发送验证码失败(" + ((e == null) ? "" : e.toString()) + ")";
        Message message = new Message();
        message.what = 2;
        Bundle messageBundle = new Bundle();
        messageBundle.putString("Message", errMsg);
        message.setData(messageBundle);
        this.activity.handler.sendMessage(message);
        loadingDialog.dismiss();
    }

    @Override
    public final void requestSucceed(RMMMSCode.RMMMSCodeResponse serverResponse) {
        Message message =  new Message();
        if (serverResponse.status == 0) {
            // The success message carries no bundle.
            message.what = 1;
        } else {
            message.what = 2;
            Bundle messageBundle = new Bundle();
            final String errMsg = "发送验证码失败(" + ((serverResponse.error == null) ? "" : serverResponse.error.err_msg) + ")";
            messageBundle.putString("Message", errMsg);
            message.setData(messageBundle);
        }
        this.activity.handler.sendMessage(message);
        loadingDialog.dismiss();
    }
}
