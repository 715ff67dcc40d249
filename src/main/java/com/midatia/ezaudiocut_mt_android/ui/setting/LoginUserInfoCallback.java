/*
 * Receives the reply to the SMS code login request, turns it into a Message for LoginActivity's
 * handler, and dismisses the loading dialog shown for the request. what is 3 for success and 4 for
 * failure. Failure text goes under the "Message" key, except for a null response, which gets an
 * empty bundle. On success it also stores the user data in the app's SessionManager, broadcasts a
 * login notice, and records lastLoginType 0 both in memory and in preferences.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.midatia.RMAPI.RMUserInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import app.loading.LoadingDialog;
import session.SessionManager;

public final class LoginUserInfoCallback implements com.midatia.RMAPI.RMUserInfo.RMUserInfoCallback {
    public final LoadingDialog loadingDialog;
    public final LoginActivity activity;

    public LoginUserInfoCallback(LoginActivity activity, LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
        this.activity = activity;
    }

    @Override
    public final void requestFailed(Exception e) {
        // e may be null, in which case the parentheses are left empty.
        final String errMsg = "登录请求失败(" + ((e == null) ? "" : e.toString()) + ")";
        Message message = new Message();
        message.what = 4;
        Bundle messageBundle = new Bundle();
        messageBundle.putString("Message", errMsg);
        message.setData(messageBundle);
        this.activity.handler.sendMessage(message);
        loadingDialog.dismiss();
    }

    @Override
    public final void requestSucceed(RMUserInfo.RMUserInfoResponse serverResponse) {
        Message message =  new Message();
        if (serverResponse == null) {
            message.setData(new Bundle());
            message.what = 4;
            this.activity.handler.sendMessage(message);
            loadingDialog.dismiss();
            return;
        } else if (serverResponse.status == 0 && serverResponse.data != null) {
            Context context = this.activity;
            EZAudioCutMTAPP.instance.adManager.updateUserInfo(serverResponse.data);
            context.sendBroadcast(new Intent("com.midatia.rmaudiostudio.EZAudioCut_MT_Login_Notice"));
            message.what = 3;
            SessionManager adManager = EZAudioCutMTAPP.instance.adManager;
            // The in-memory field is set at once, while apply writes the preference
            // asynchronously.
            adManager.lastLoginType = 0;
            SharedPreferences.Editor editor = adManager.preferences.edit();
            editor.putInt("lastLoginType", 0);
            editor.apply();
        }
        else {
            Bundle messageBundle = new Bundle();
            // error may be null, which gives empty parentheses.
            final String errMsg = "登录失败(" + ((serverResponse.error == null) ? "" : serverResponse.error.err_msg) + ")";
            messageBundle.putString("Message", errMsg);
            message.setData(messageBundle);
            message.what = 4;
        }

        // In both the success and failure branches, the message is sent before the dialog is
        // dismissed.
        this.activity.handler.sendMessage(message);
        loadingDialog.dismiss();
    }
}
