/*
 * Turns the result of a user-info request made from LoginActivity into a Message for that
 * activity's handler: what 3 means success and what 4 means failure, with any failure text stored
 * under the "Message" key. On success with user data, it also updates the shared session and sends
 * the login broadcast. Only the success path records the login type. Every path ends by dismissing
 * the busy indicator, so the indicator must already be showing when the request starts.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.midatia.RMAPI.RMAPIError;
import com.midatia.RMAPI.RMUserInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import app.tasks.PreferenceWriter;
import session.SessionManager;
import app.loading.LoadingDialog;

public final class LoginUserInfoCallback2 implements RMUserInfo.RMUserInfoCallback {

    public final LoginActivity activity;

    public final LoadingDialog busyIndicator;

    public LoginUserInfoCallback2(LoginActivity activity, LoadingDialog busyIndicator) {
        super();
        this.busyIndicator = busyIndicator;
        this.activity = activity;
    }

    @Override
    public final void requestFailed(Exception error) {
        Message msg = new Message();
        msg.what = 4;
        Bundle bundle = new Bundle();
        // The text is made of the prefix, the exception's toString (empty when the error is null)
        // and a closing parenthesis, so the handler never gets a null text here.
        String message = PreferenceWriter.join("登录请求失败(", error == null ? "" : error.toString(), ")");
        bundle.putString("Message", message);
        msg.setData(bundle);
        this.activity.handler.sendMessage(msg);

        this.busyIndicator.dismiss();
    }

    @Override
    public final void requestSucceed(RMUserInfo.RMUserInfoResponse response) {
        Message msg = new Message();
        Bundle bundle;
        // A null response is reported to the handler as a failure.
        if(response == null) {
            bundle = new Bundle();
            msg.setData(bundle);
            msg.what = 4;
            this.activity.handler.sendMessage(msg);
            this.busyIndicator.dismiss();
            return;
        }
        else if(response.status == 0) {
            Context context = this.activity;
            RMUserInfo user = response.data;
            // With no user data, the login is still reported as a success, but the session is not
            // updated and no login broadcast goes out.
            if(user != null) {
                EZAudioCutMTAPP.instance.adManager.updateUserInfo(user);
                Intent intent = new Intent("com.midatia.rmaudiostudio.EZAudioCut_MT_Login_Notice");
                context.sendBroadcast(intent);
            }

            msg.what = 3;
            // lastLoginType is set both in memory and in SharedPreferences so the value outlives
            // the process; apply() writes the preference asynchronously.
            SessionManager adManager = EZAudioCutMTAPP.instance.adManager;
            adManager.lastLoginType = 1;
            adManager.preferences.edit().putInt("lastLoginType", 1).apply();

        }
        else {
            bundle = new Bundle();
            String errStr = "登录失败(";
            StringBuilder stringBuilder = new StringBuilder(errStr);
            RMAPIError error = response.error;
            // For example, err_msg "x" gives the prefix followed by "x)", and a null error gives
            // the prefix followed by ")" alone.
            stringBuilder.append((error == null ? "" : error.err_msg) + ")");
            bundle.putString("Message", stringBuilder.toString());
            msg.setData(bundle);
            msg.what = 4;
        }
        // The success message has no data Bundle, so its what value of 3 is the only thing the
        // handler can check.
        this.activity.handler.sendMessage(msg);

        this.busyIndicator.dismiss();
    }

}
