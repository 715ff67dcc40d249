/*
 * Offers two ways to log in on one screen, SMS code and password, with a SegmentedGroup switching
 * between the rapid-login and password groups; the tab shown first follows the session's
 * lastLoginType. The agreement line turns the two document titles into clickable spans, and a
 * checkbox listener watches consent. Buttons share LoginClickListener instances told apart by
 * index, and a main-looper handler built on PayAndLoginMessageHandler takes this screen's
 * messages.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.LoopPlayCheckListener;
import com.midatia.newstudio_android_cn.R;
import com.optimus.edittextfield.EditTextField;

import info.hoang8f.android.segmented.SegmentedGroup;

public class LoginActivity extends BaseActivity
{
    public static final int DEFAULT_INT = 0;

    public boolean agreed = true;  // User protocol and privacy policy.

    public final Handler handler = new Handler(Looper.getMainLooper(), new PayAndLoginMessageHandler(this, 1));

    // 快速登录
    public EditTextField phoneField;
    public EditTextField smsCodeField;
    public Button sendCodeButton;
    public Button loginButton;
    public CheckBox agreeCheckBox;
    public ImageButton closeButton;
    public TextView privacyText;

    // 账号登录
    public Button loginWithPwdButton;
    public EditTextField passwordField;

    public ImageView hidePwdImage;
    public SegmentedGroup loginTypeGroup;
    public View rapidLoginGroup;
    public View pwdLoginGroup;

    @Override public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        getSupportActionBar();
        titleTextView.setText("用户登陆");
        loginTypeGroup = findViewById(R.id.loginTypeID);
        phoneField = findViewById(R.id.phoneNumID);
        smsCodeField = findViewById(R.id.mssCodeID);
        sendCodeButton = findViewById(R.id.sendMMSCodeID);
        loginButton = findViewById(R.id.loginBtn);
        agreeCheckBox = findViewById(R.id.checkBoxID);
        closeButton = findViewById(R.id.closeID);
        privacyText = findViewById(R.id.privacyID);

        LoginClickListener userAgrLis = new LoginClickListener(this, 0);
        LoginClickListener privacyLis = new LoginClickListener(this, 1);

        String agreeString = "已阅读并同意《用户协议》和《隐私政策》";
        SpannableString spannedString = new SpannableString(agreeString);
        int spanFlag = Spannable.SPAN_INCLUSIVE_EXCLUSIVE;
        LinkClickSpan userSpan = new LinkClickSpan(userAgrLis);
        // Span ends are exclusive UTF-16 indices: 6 to 12 covers the bracketed user-agreement
        // title (indices 6–11), 13 to 19 the bracketed privacy-policy title (13–18), leaving the
        // joining character at 12 unlinked.
        spannedString.setSpan(userSpan, 6, 12, spanFlag);
        LinkClickSpan privaSpan = new LinkClickSpan(privacyLis);
        spannedString.setSpan(privaSpan, 13, 19, spanFlag);

        privacyText.setText(spannedString);
        // LinkMovementMethod routes taps on the text to its clickable spans; without it the spans
        // would not react.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());

        // 账号登录页面
        rapidLoginGroup = findViewById(R.id.rapidLoginGroupID);
        pwdLoginGroup = findViewById(R.id.loginPWDGroupID);
        loginWithPwdButton = findViewById(R.id.loginWithPWDID);
        passwordField = findViewById(R.id.passwordID);
        hidePwdImage = findViewById(R.id.hiddenPWDImg);

        // 设置输入框的输入类型为数字
        phoneField.setInputType(InputType.TYPE_CLASS_NUMBER);
        smsCodeField.setInputType(InputType.TYPE_CLASS_NUMBER);
        // 检测用户是否勾选协议隐私勾选框
        agreeCheckBox.setOnCheckedChangeListener(new LoopPlayCheckListener(this));
        hidePwdImage.setOnClickListener(new LoginClickListener(this, 2));

        // The listener is attached before check() is called below, so it also runs for the initial
        // selection.
        loginTypeGroup.setOnCheckedChangeListener(new RadioModeCheckListener(this, 1));
        // Values of 2 or more are clamped to 1, then 0 opens the SMS tab and any other value the
        // password tab; e.g. a stored 3 becomes 1 and opens password login.
        int loginType = EZAudioCutMTAPP.instance.adManager.lastLoginType;
        if (loginType >= 2) {
            loginType = 1;
        }
        int defaultLoginType = loginType == 0 ? R.id.rapidLogin : R.id.loginPwD;
        loginTypeGroup.check(defaultLoginType);

        sendCodeButton.setOnClickListener(new LoginClickListener(this, 3));
        loginButton.setOnClickListener(new LoginClickListener(this, 4));

        loginWithPwdButton.setOnClickListener(new LoginClickListener(this, 5));
        closeButton.setOnClickListener(new LoginClickListener(this, 6));
    }
}
