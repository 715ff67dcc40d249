/*
 * Runs account deletion as two pages inside one activity: page1Layout holds the delete button, and
 * verifyPage, a SendMMSCodeView, holds the code prompt with send and confirm buttons. currentPage
 * records which page is showing, and back navigation, including the toolbar home button, returns
 * from the verification page to page one, leaving the activity only from page one. The delete,
 * send-code and confirm clicks share DeleteUserClickListener, told apart by index.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;

public class DeleteUserActivity extends BaseActivity
{
    public static final int DEFAULT_INT = 0;
    public LinearLayout page1Layout;
    /**
     * 0 means page one is showing; any other value makes back return to page one instead of
     * leaving.
     */
    public int currentPage = 0;
    public SendMMSCodeView verifyPage;
    public Button sendCodeButton;
    public ResendCodeTimer confirmDialog;

    @Override public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Home is routed through onBackPressed so the up arrow follows the same two-page back
        // logic.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();  // Returns to the previous page.
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public final void onBackPressed()
    {
        if (currentPage == 0) {
            super.onBackPressed();
            return;
        }

        currentPage = 0;
        page1Layout.setVisibility(View.VISIBLE);
        verifyPage.setVisibility(View.GONE);
    }

    @Override public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_delete_user);
        titleTextView.setText("注销账户");
        int notifyColor = this.getColor(R.color.colorBackground);
        getWindow().setNavigationBarColor(notifyColor);

        page1Layout = findViewById(R.id.page1ID);

        FrameLayout delUserBtn = findViewById(R.id.deleteID);
        delUserBtn.setOnClickListener(new DeleteUserClickListener(this, 0));

        verifyPage = findViewById(R.id.page2ID);
        sendCodeButton = verifyPage.sendCodeButton;

        String phoneNO = EZAudioCutMTAPP.instance.adManager.phone;
        verifyPage.titleText.setText("将向手机号码" + phoneNO + "发送验证码");

        // The confirm button is coloured red on the verification page, set here rather than in the
        // layout.
        verifyPage.okButton.setBackgroundColor(this.getColor(R.color.redColor));
        verifyPage.sendCodeButton.setOnClickListener(new DeleteUserClickListener(this, 1));
        verifyPage.okButton.setOnClickListener(new DeleteUserClickListener(this, 2));
    }
}
