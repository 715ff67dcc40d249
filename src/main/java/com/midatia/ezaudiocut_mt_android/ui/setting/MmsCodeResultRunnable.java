/*
 * Handles the server's reply to a password-reset SMS code request, working on the reset screen
 * reached through the callback. A zero status confirms the send, shows the session's phone number
 * in the code view's title and starts a resend timer. Any other status reports the failure in an
 * alert and in that title.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import app.share.DialogUtils;
import com.midatia.RMAPI.RMMMSCode;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import app.helpers.IntentFactory;

public final class MmsCodeResultRunnable implements Runnable {

    public final RMMMSCode.RMMMSCodeResponse response;
    public final ResetPasswordMmsCodeCallback callback;
    
    public MmsCodeResultRunnable(ResetPasswordMmsCodeCallback callback, RMMMSCode.RMMMSCodeResponse response)
    {
        this.response = response;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        if (this.response.status == 0) {
            DialogUtils.showAlert(this.callback.activity,"成功发送验证码！",(String)null);
            SendMMSCodeView editTextWithOneButton = this.callback.activity.sendCodeView;
            String phone = EZAudioCutMTAPP.instance.adManager.phone;
            editTextWithOneButton.titleText.setText("已经向手机号" + phone + "发送验证码");
            // The timer is kept in requestTask so the activity holds the running countdown, and
            // each successful send puts a new timer in the field.
            this.callback.activity.requestTask = new ResendCodeTimer(this.callback.activity, 2);
            this.callback.activity.requestTask.start();
        } else {
            DialogUtils.showAlert(this.callback.activity,"验证码发送失败！",(String)null);
            // Any non-zero status puts response.error.err_msg, when there is one, in the tip label.
            this.callback.activity.sendCodeView.titleText.setText(this.response.error != null ? IntentFactory.concat(new StringBuilder("发送失败 *（"), this.response.error.err_msg, ")") : "发送失败");
        }
    }
}
