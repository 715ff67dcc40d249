/*
 * Revalidates fields after each edit, with fieldIndex choosing the screen. 0 checks the
 * new-password pair of ResetPasswordActivity, 1 checks its SMS code field, and any other value
 * defers to ModifyUserNameActivity. The activity is cast by index, so the index must match the
 * activity the watcher was built with, or a ClassCastException follows. Only afterTextChanged does
 * work.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.text.Editable;
import android.text.TextWatcher;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;

public final class PasswordTextWatcher implements TextWatcher {
    public final int fieldIndex;
    public final BaseActivity activity;

    public PasswordTextWatcher(BaseActivity activity, int index) {
        this.fieldIndex = index;
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (fieldIndex) {
            case 0: // ResetPasswordActivity
                ResetPasswordActivity resetPasswordActivity = (ResetPasswordActivity) activity;
                String pwd1 = resetPasswordActivity.newPasswordView.password1Field.getText().toString().trim();
                String pwd2 = resetPasswordActivity.newPasswordView.password2Field.getText().toString().trim();
                // Bounds are inclusive and measured after trim(): lengths 6 and 20 pass, 5 and 21
                // fail.
                boolean validPwd1 = (pwd1.length() >= 6 && pwd1.length() <= 20);
                boolean validPwd2 = (pwd2.length() >= 6 && pwd2.length() <= 20);
                String pwdText = "";
                // The length message takes priority: for "abc" and "abcdef" the length error is
                // shown, not the mismatch.
                if (!validPwd1 || !validPwd2) {
                    pwdText = "❌密码需要6位到20位的字符";
                }

                resetPasswordActivity.newPasswordView.passwordCheckIcon1.setImageResource(validPwd1 ? R.drawable.check_green : R.drawable.check_gray);
                resetPasswordActivity.newPasswordView.passwordCheckIcon2.setImageResource(validPwd2 ? R.drawable.check_green : R.drawable.check_gray);
                String noticeText = pwdText;
                // A mismatch is reported only once both lengths are valid, e.g. "abcdef" against
                // "abcdeg".
                if (noticeText.length() == 0) {
                    noticeText = !pwd1.equals(pwd2) ? "❌两次密码不匹配" : "";
                }
                resetPasswordActivity.newPasswordView.noticeText.setText(noticeText);
                // The button's alpha follows the activity's own isPasswordValid check, not the
                // local flags; only its look changes here, and its enabled state is left alone.
                boolean enableNext = resetPasswordActivity.isPasswordValid();
                NewPasswordView passwordView = resetPasswordActivity.newPasswordView;
                if (enableNext) {
                    passwordView.nextButton.setAlpha(1.0F);
                } else {
                    passwordView.nextButton.setAlpha(0.3F);
                }
                break;
            case 1: // ResetPasswordActivity (sendCodeView)
                ResetPasswordActivity rpa = (ResetPasswordActivity) activity;
                String code = rpa.sendCodeView.codeField.getText().toString().trim();

                // Exactly six characters after trim enable the button; five or seven both disable
                // it.
                boolean enable = code.length() == 6;
                rpa.sendCodeView.okButton.setAlpha(enable ? 1.0F : 0.3F);
                rpa.sendCodeView.okButton.setEnabled(enable);
                break;
            default: // ModifyUserNameActivity
                ModifyUserNameActivity mua = (ModifyUserNameActivity) activity;
                mua.updateButtonState();
                break;
        }
    }
}
