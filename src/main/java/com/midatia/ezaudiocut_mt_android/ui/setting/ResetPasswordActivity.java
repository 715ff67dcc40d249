/*
 * Runs a two-page password reset. Page 0 collects a new password twice, and page 1 takes a
 * verification code sent by SMS to the phone stored in the app's ad manager. onCreate finds both
 * pages in this activity's layout and wires them to click listeners and text watchers that receive
 * this activity and a numeric code. The public fields pageIndex, pwd1Hidden and pwd2Hidden are
 * read by updatePageVisibility and updatePasswordVisibility, so change them before calling those
 * methods.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageButton;

import com.midatia.RMAPI.RMServerAPI;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;

import app.loading.LoadingDialog;

public class ResetPasswordActivity extends BaseActivity {
    public static final int DEFAULT_MODE = 0;
    /**
     * A value of 0 shows the new-password page and 1 shows the code page; updatePageVisibility
     * handles only these two values.
     */
    public int pageIndex = 0;

    public NewPasswordView newPasswordView;
    public SendMMSCodeView sendCodeView;

    /**
     * Both flags start true, so the fields count as masked until toggled; updatePasswordVisibility
     * reads them.
     */
    public boolean pwd1Hidden = true;
    public boolean pwd2Hidden = true;

    public android.os.CountDownTimer requestTask = null;

    public boolean nextEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        // 1. 设置底部导航栏颜色
        getWindow().setNavigationBarColor(getColor(R.color.colorBlank));

        titleTextView.setText("重设密码");

        ImageButton closeButton = findViewById(R.id.closeID);
        closeButton.setOnClickListener(new ResetPasswordClickListener(this, 1));


        newPasswordView = findViewById(R.id.page1ID);
        newPasswordView.lockIcon1.setOnClickListener(new ShowPasswordListener(0));
        newPasswordView.lockIcon2.setOnClickListener(new ShowPasswordListener(1));

        // One watcher is shared by both password fields, so editing either one triggers it.
        PasswordTextWatcher passwordWatcher = new PasswordTextWatcher(this, 0);
        newPasswordView.password1Field.addTextChangedListener(passwordWatcher);
        newPasswordView.password2Field.addTextChangedListener(passwordWatcher);

        newPasswordView.lockIcon1.setOnClickListener(new ResetPasswordClickListener(this, 2));
        newPasswordView.lockIcon2.setOnClickListener(new ResetPasswordClickListener(this, 3));
        newPasswordView.nextButton.setOnClickListener(new ResetPasswordClickListener(this, 4));

        // Only the opacity reflects validity here; the button is not disabled, unlike the code
        // page's OK button below, which starts disabled.
        var isEqual = isPasswordValid();

        if(isEqual) {
            newPasswordView.nextButton.setAlpha(1.0f);
        } else {
            newPasswordView.nextButton.setAlpha(0.3f);
        }

        sendCodeView = findViewById(R.id.page2ID);
        sendCodeView.codeField.addTextChangedListener(new PasswordTextWatcher(this, 1));
        sendCodeView.sendCodeButton.setOnClickListener(new ResetPasswordClickListener(this, 5));
        sendCodeView.okButton.setOnClickListener(new ResetPasswordClickListener(this, 0));
        sendCodeView.okButton.setAlpha(0.3f);
        sendCodeView.okButton.setEnabled(false);
    }

    /**
     * The passwords are valid when both trimmed entries match and are 6 to 20 characters long,
     * inclusive. "abc12" entered twice fails at length 5, while "abc123" and "abc123 " pass
     * because trimming removes the trailing space.
     */
    public boolean isPasswordValid() {
        var pwd1 = newPasswordView.password1Field.getText().toString().trim();
        var pwd2 = newPasswordView.password2Field.getText().toString().trim();
        if(!pwd1.equals(pwd2)) return false;

        if(pwd1.length()>= 6 && pwd1.length() <= 20) {
            return true;
        }else {
            return false;
        }
    }

    public void updatePasswordVisibility() {
        // The pwdshow icon marks a field whose text is visible, and pwdhidden marks a masked one.
        int image1 = !pwd1Hidden ? R.drawable.pwdshow : R.drawable.pwdhidden;
        int image2 = !pwd2Hidden ? R.drawable.pwdshow : R.drawable.pwdhidden;

        newPasswordView.lockIcon1.setImageResource(image1);
        newPasswordView.lockIcon2.setImageResource(image2);

        // HideReturnsTransformationMethod shows the text plainly, while
        // PasswordTransformationMethod masks each character.
        if(!pwd1Hidden) {
            newPasswordView.password1Field.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else {
            newPasswordView.password1Field.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        if(!pwd2Hidden) {
            newPasswordView.password2Field.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else {
            newPasswordView.password2Field.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    public void updatePageVisibility() {
        // Any pageIndex other than 0 or 1 leaves the visibility of both pages unchanged.
        if (pageIndex == 0) {
            newPasswordView.setVisibility(View.VISIBLE);
            sendCodeView.setVisibility(View.GONE);
        }else if (pageIndex == 1) {
            newPasswordView.setVisibility(View.GONE);
            sendCodeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The loading dialog is shown only for a resend. On the first send it is still built and
     * passed to the callback, along with isResend.
     */
    public void sendMMSCode(boolean isResend) {
        var loadingDialog = LoadingDialog.create(this);
        loadingDialog.applyStyle();
        loadingDialog.setLabel("验证码发送中...");
        loadingDialog.applyOptions();

        if(isResend) {
            loadingDialog.show();
        }

        // The stored phone number, not the nickname, is sent to the server as the user name for
        // the code request.
        String userName = EZAudioCutMTAPP.instance.adManager.phone;
        var mmsCodeCallback = new ResetPasswordMmsCodeCallback(this, isResend, loadingDialog);
        RMServerAPI.SendMMSCode(userName, mmsCodeCallback);
    }

    @Override
    public void onBackPressed() {
        // Back on the code page returns to the password page instead of closing; only page 0
        // finishes the activity.
        if(pageIndex == 0) {
            finish();
        }else {
            pageIndex -= 1;
            updatePageVisibility();
        }
    }
}
