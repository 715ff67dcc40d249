/*
 * Routes the reset-password screen's clicks by mode: submit the SMS code with the new password,
 * step back a page, toggle either password's visibility, move to the code page, or resend the
 * code. pageIndex, nextEnabled and the two hidden flags live on the activity. They are changed
 * here before the activity redraws.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;

import app.share.DialogUtils;
import com.midatia.RMAPI.RMServerAPI;
import app.loading.LoadingDialog;

public final class ResetPasswordClickListener implements View.OnClickListener {

    public final int mode;
    public final ResetPasswordActivity activity;
    
    public ResetPasswordClickListener(ResetPasswordActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        switch(this.mode)
        {
            case 0:
                LoadingDialog loadingDialog = LoadingDialog.create(this.activity);
                loadingDialog.applyStyle();
                loadingDialog.setLabel("处理中...");
                loadingDialog.applyOptions();
                loadingDialog.show();
                // The dialog is shown before the code is checked, and closed again when the code
                // is refused. Only a trimmed code of exactly 6 characters is sent.
                String code = this.activity.sendCodeView.codeField.getText().toString().trim();
                if (code.length() != 6) {
                    loadingDialog.dismiss();
                    DialogUtils.showAlert(this.activity,"验证码需要6位",(String)null);

                } else {
                    // time to change password
                    String newPassword = this.activity.newPasswordView.password1Field.getText().toString().trim();
                    String mmsCode = code;
                    // The dialog that is already showing is handed to the callback, because this
                    // branch does not dismiss it on the send path.
                    ResetPasswordUserInfoCallback callback = new ResetPasswordUserInfoCallback(this.activity,loadingDialog);
                    RMServerAPI.resetUserPasswordWithMMSCode(mmsCode,newPassword,callback);
                }
                break;

            case 1:
                // On the first page, back closes the screen; on a later page it steps back one
                // page.
                if (this.activity.pageIndex == 0) {
                    this.activity.finish();
                    break;
                }

                --this.activity.pageIndex;
                this.activity.updatePageVisibility();
                break;

            case 2:
                this.activity.pwd1Hidden = !this.activity.pwd1Hidden;
                this.activity.updatePasswordVisibility();
                break;

            case 3:
                this.activity.pwd2Hidden = !this.activity.pwd2Hidden;
                this.activity.updatePasswordVisibility();
                break;

            case 4:
                // Acts only on page 0 with a valid password. The page advances first, and then the
                // code is sent with false only while nextEnabled is true, because the flag is
                // cleared right after. A later advance sends nothing unless nextEnabled has been
                // set to true again.
                if (this.activity.pageIndex != 0) {
                    return;
                }
                if (!this.activity.isPasswordValid()) {
                    return;
                }
                ++this.activity.pageIndex;
                if (this.activity.nextEnabled) {
                    ResetPasswordActivity activity3 = this.activity;
                    activity3.sendMMSCode(false);
                    activity3.nextEnabled = false;
                }

                this.activity.updatePageVisibility();
                break;

            default:
                // Any mode above 4 resends the code, passing true where the first send in mode 4
                // passes false.
                this.activity.sendMMSCode(true);
        }
    }
}
