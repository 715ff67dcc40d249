/*
 * Shows the agreement prompt: one text block with two inline tappable titles, plus disagree and
 * agree buttons. All four actions go to UserAgreementClickListener instances told apart by a code,
 * and the inline links are attached as spans over fixed character ranges of the built text.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;

public class UserAgreementActivity extends BaseActivity {
    public TextView contentText;
    public Button disagreeButton;
    public Button agreeButton;

    public static final int defaultCode = 0;

    public UserAgreementActivity() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        this.getSupportActionBar().hide();

        this.contentText = (TextView) this.findViewById(R.id.contentID);
        this.disagreeButton = (Button) this.findViewById(R.id.disagreeID);
        this.agreeButton = (Button) this.findViewById(R.id.agreeID);
        // Codes 0 and 1 mark the disagree and agree buttons, and 2 and 3 below the two inline
        // links; the listener decides what each code does.
        this.disagreeButton.setOnClickListener(new UserAgreementClickListener(this, 0));
        this.agreeButton.setOnClickListener(new UserAgreementClickListener(this, 1));
        TextView userTextView = this.contentText;

        UserAgreementClickListener userListener = new UserAgreementClickListener(this, 2);
        UserAgreementClickListener policyListener = new UserAgreementClickListener(this, 3);
        StringBuilder sb = new StringBuilder();
        sb.append("   欢迎使用Au音频编辑器(Au Editor)！我们非常重视您的个人信息及隐私保护，并且尊崇最小权限申请原则。在您使用Au音频编辑器(Au Editor)前，请认证阅读").append("《用户协议》及《隐私政策》中的所有内容。我们在条款中详细说明了软件获取的用户信息、申请的手机权限以及如何使用信息。感谢您的信任！");
        String content = sb.toString();
        SpannableString spannableString = new SpannableString(content);
        // The first link's start is a fixed offset into the text, so editing the wording before it
        // shifts the link. Each end is start plus the title's length, six characters: 86 to 92 for
        // the first, then 93 to 99.
        int userStartIndex = 86;
        int userEndIndex = "《用户协议》".length() + userStartIndex;
        // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at a span's start join the link, but not
        // text inserted at its end.
        spannableString.setSpan(new LinkClickSpan(userListener), userStartIndex, userEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The plus one skips the single character between the two bracketed titles.
        int policyStartIndex = userEndIndex + 1;
        int policyEndIndex = "《隐私政策》".length() + policyStartIndex;
        spannableString.setSpan(new LinkClickSpan(policyListener), policyStartIndex, policyEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        userTextView.setText(spannableString);
        TextView textView = this.contentText;
        MovementMethod movementMethod = LinkMovementMethod.getInstance();
        // Taps on spans inside a TextView are delivered only once a LinkMovementMethod is set;
        // without it the two links would not respond.
        textView.setMovementMethod(movementMethod);
    }
}
