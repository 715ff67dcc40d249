/*
 * Click handler for the login screen; action selects among opening the terms or privacy pages,
 * toggling password visibility, requesting an SMS code, logging in with the SMS code, logging in
 * with a password, or closing the screen. Each network path validates the activity's fields and
 * stops with an alert at the first failing check. It then shows a LoadingDialog and passes it to
 * the callback, which dismisses it when the server replies. Results reach the activity's handler
 * through SendSmsCodeCallback for the code request, LoginUserInfoCallback for SMS login and
 * LoginUserInfoCallback2 for password login.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.common.PublicWebViewActivity;
import com.midatia.newstudio_android_cn.R;

import app.share.DialogUtils;
import app.loading.LoadingDialog;

public final class LoginClickListener implements View.OnClickListener {
    public final int action;
    public final LoginActivity activity;
    public LoginClickListener(LoginActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                int regAccountLoginID = LoginActivity.DEFAULT_INT;
                PublicWebViewActivity.open(activity, "http://www.vendor.example/newstudio/android/termofuse_ch.html");
                break;
            }
            case 1: {
                int regAccountLoginID = LoginActivity.DEFAULT_INT;
                PublicWebViewActivity.open(activity, "http://www.vendor.example/newstudio/android/privacy_ch.html");
                break;
            }
            // agreed is flipped and then drives both the icon and the transformation. If it was
            // true, the pwdshow icon is set and the field shows plain text; if it was false,
            // pwdhidden is set and the field is masked.
            case 2: {
                boolean wasAgreed = activity.agreed;
                activity.agreed = !wasAgreed;
                int resourceId = wasAgreed ? R.drawable.pwdshow : R.drawable.pwdhidden;
                activity.hidePwdImage.setImageResource(resourceId);
                if (!activity.agreed) {
                    activity.passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    activity.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            }
            // The agreement checkbox is checked first, so an unchecked box blocks the request even
            // when the number is valid.
            case 3: {
                if (!activity.agreeCheckBox.isChecked()) {
                    DialogUtils.showAlert(activity, "必须同意隐私声明和用户协议才能注册", null);
                    break;
                }
                String userPhone = activity.phoneField.getText().toString().trim();
                // The trimmed text is used, so a number typed with surrounding spaces still
                // passes.
                if (userPhone.length() == 0) {
                    DialogUtils.showAlert(activity, "请输入手机号码！", null);
                    break;
                }
                boolean invalid;
                if (TextUtils.isEmpty(userPhone)) {
                    invalid = true;
                } else {
                    // matches requires the whole string to fit: 11 digits, starting with 1
                    // followed by a digit from 3 to 9. So 13000000000 passes, while 12000000000
                    // and any 10-digit number fail.
                    invalid = !userPhone.matches("[1][3456789]\\d{9}");
                }
                if (invalid) {
                    DialogUtils.showAlert(activity, "手机号码输入不正确！", null);
                    break;
                }
                LoadingDialog loadingDialog = LoadingDialog.create(activity);
                loadingDialog.applyStyle();
                loadingDialog.setLabel("正在发送验证码...");
                loadingDialog.applyOptions();
                loadingDialog.show();
                com.midatia.RMAPI.RMServerAPI.SendMMSCode(userPhone, new SendSmsCodeCallback(activity, loadingDialog));
                break;
            }
            // The checks here run in a different order than for the code request: the SMS code is
            // validated before the agreement checkbox and the phone number.
            case 4: {
                String smsCode = activity.smsCodeField.getText().toString().trim();
                if (smsCode == null || smsCode.length() == 0) {
                    DialogUtils.showAlert(activity, "请输入短信验证码", null);
                    break;
                }
                // Only the length is compared, so a trimmed code of 5 or 7 characters is rejected
                // and any 6-character code moves on.
                if (smsCode.length() != 6) {
                    DialogUtils.showAlert(activity, "验证码为6位数字", null);
                    break;
                }
                if (!activity.agreeCheckBox.isChecked()) {
                    DialogUtils.showAlert(activity, "必须同意隐私声明和用户协议才能注册", null);
                    break;
                }
                String phoneNumber = activity.phoneField.getText().toString().trim();
                boolean invalid;
                if (TextUtils.isEmpty(phoneNumber)) {
                    invalid = true;
                } else {
                    invalid = !phoneNumber.matches("[1][3456789]\\d{9}");
                }
                if (invalid) {
                    DialogUtils.showAlert(activity, "手机号码输入不正确！", null);
                    break;
                }
                LoadingDialog loadingDialog = LoadingDialog.create(activity);
                loadingDialog.applyStyle();
                loadingDialog.setLabel("正在登录...");
                loadingDialog.applyOptions();
                loadingDialog.show();
                LoginUserInfoCallback LoginUserInfoCallback = new LoginUserInfoCallback(activity, loadingDialog);
                com.midatia.RMAPI.RMServerAPI.LoginOrNewWithMMSCode(phoneNumber, smsCode, LoginUserInfoCallback);
                break;
            }
            // Password login checks the agreement, then the phone number format, then the password
            // length, in that order.
            case 5: {
                if (!activity.agreeCheckBox.isChecked()) {
                    DialogUtils.showAlert(activity, "必须同意隐私声明和用户协议", null);
                    break;
                }
                String phone = activity.phoneField.getText().toString().trim();
                String password = activity.passwordField.getText().toString().trim();

                boolean invalid;
                if (TextUtils.isEmpty(phone)) {
                    invalid = true;
                } else {
                    invalid = !phone.matches("[1][3456789]\\d{9}");
                }
                if (invalid) {
                    DialogUtils.showAlert(activity, "手机号码输入不正确！", null);
                    break;
                }

                // The bounds are inclusive and apply after trimming: 5 or 21 characters are
                // rejected, while 6 and 20 are accepted.
                if (password.length() < 6 || password.length() > 20) {
                    DialogUtils.showAlert(activity, "密码需要6-20位的数字或者英文字符！", null);
                    break;
                }

                LoadingDialog loadingDialog = LoadingDialog.create(activity);
                loadingDialog.applyStyle();
                loadingDialog.setLabel("正在登录...");
                loadingDialog.applyOptions();
                loadingDialog.show();
                LoginUserInfoCallback2 LoginUserInfoCallback = new LoginUserInfoCallback2(activity, loadingDialog);
                com.midatia.RMAPI.RMServerAPI.loginWithPassword(phone, password, LoginUserInfoCallback);
                break;
            }
            // Any action from 6 upward, or any negative action, finishes the activity.
            default:
                activity.finish();
                return;
        }
    }
}
