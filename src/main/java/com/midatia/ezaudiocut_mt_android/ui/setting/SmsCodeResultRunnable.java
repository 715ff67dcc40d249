/*
 * Runs on the UI thread with the SMS code reply. Status 0 shows a success alert, puts the session
 * phone number into the verify page title and starts a mode-0 cooldown; any other status shows a
 * failure alert and puts the error text in the title.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import com.midatia.RMAPI.RMMMSCode;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import app.share.DialogUtils;

public final class SmsCodeResultRunnable implements Runnable {
    public final RMMMSCode.RMMMSCodeResponse response;
    public final SendCodeCallback owner;

    public SmsCodeResultRunnable(SendCodeCallback owner, RMMMSCode.RMMMSCodeResponse response) {
        this.response = response;
        this.owner = owner;
    }

    @Override
    public final void run() {
        if(this.response.status == 0) {
            DialogUtils.showAlert(this.owner.activity, "成功发送验证码！", null);
            owner.activity.verifyPage.titleText.setText("已经向手机号" + EZAudioCutMTAPP.instance.adManager.phone + "发送验证码");
            // The new timer is stored in the activity's confirmDialog field; mode 0 matches
            // DeleteUserActivity.
            owner.activity.confirmDialog  = new ResendCodeTimer(owner.activity, 0);
            owner.activity.confirmDialog.start();
        }else{
            DialogUtils.showAlert(this.owner.activity, "验证码发送失败！", null);
            // For example, err_msg "x" gives the longer prefix followed by "x)", and with no error
            // object only the short text is shown.
            String errorMessage = this.response.error != null ? "发送失败 *（" + this.response.error.err_msg + ")" : "发送失败";
            owner.activity.verifyPage.titleText.setText(errorMessage);
        }
    }
}
