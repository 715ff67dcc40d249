/*
 * Shows the signed-in account and its VIP state, with actions for login, logout, profile edits,
 * password, account deletion and renewal. onCreate wires a custom action bar and the content
 * views, giving each action a UserInfoClickListener with its own code. refreshUserInfo reads the
 * shared SessionManager and switches between a logged-in layout and a bare login button. It runs
 * on every onStart, so the screen reflects any login or purchase made elsewhere on return.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;

import session.SessionManager;
import vip.VipInfoFormatter;

public class UserInfoActivity extends BaseActivity {

    public TextView userNameText;

    public TextView userDetailText;

    public TextView vipInfoDetailText;
    public Button recoverIapButton;
    public Button vipRenewButton;
    public View vipListView;

    public View modifyInfoView;

    public View setPasswordView;

    public View deleteUserView;

    public View loginUserGroup;

    public FrameLayout logoutView;

    public Button loginButton;
    public ImageButton backButton;
    public TextView titleText;

    public static final int defaultCode = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(this.getColor(R.color.colorBackground));
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The custom bar's views are looked up only when the bar and its view exist; titleText
            // is later used unconditionally.
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.actionbar_buy_vip);
            View headerView = actionBar.getCustomView();
            if (headerView != null) {
                this.titleText = headerView.findViewById(R.id.titleID);
                this.backButton = headerView.findViewById(R.id.backBtnID);
                this.recoverIapButton = headerView.findViewById(R.id.recoverIAPID);
                backButton.setOnClickListener(new UserInfoClickListener(this, 0));
                // The recover button has its own refresh listener, apart from the code-based
                // UserInfoClickListener.
                recoverIapButton.setOnClickListener(new UserInfoRefreshClickListener(this));
            }
        }
        this.setContentView(R.layout.activity_user_info);
        ImageView iconImage = findViewById(R.id.iconImage);
        this.userNameText = (TextView) this.findViewById(R.id.userNameTextID);
        this.userDetailText = (TextView) this.findViewById(R.id.userDetailTextID);
        this.vipInfoDetailText = (TextView) this.findViewById(R.id.vipInfoDetailID);
        this.vipListView = (View) findViewById(R.id.vipListID);
        this.vipRenewButton = findViewById(R.id.vipRenewID);

        this.modifyInfoView = (View) findViewById(R.id.modifyInfoID);
        this.setPasswordView = (View) findViewById(R.id.setPwdID);
        this.logoutView = (FrameLayout) findViewById(R.id.logoutView);
        this.loginButton = (Button) findViewById(R.id.loginBtn);
        this.loginUserGroup = (View) this.findViewById(R.id.loginUserGroup);
        this.deleteUserView =  this.findViewById(R.id.deleteUserID);
        // Codes 1 to 7 map login, logout, VIP list, profile edit, password, account deletion and
        // renewal to the same listener class; code 0 was used for the back button.
        this.loginButton.setOnClickListener(new UserInfoClickListener(this, 1));
        this.logoutView.setOnClickListener(new UserInfoClickListener(this, 2));
        this.vipListView.setOnClickListener(new UserInfoClickListener(this, 3));
        this.modifyInfoView.setOnClickListener(new UserInfoClickListener(this, 4));
        this.setPasswordView.setOnClickListener(new UserInfoClickListener(this, 5));
        this.deleteUserView.setOnClickListener(new UserInfoClickListener(this, 6));
        this.vipRenewButton.setOnClickListener(new UserInfoClickListener(this, 7));
        this.titleText.setText("用户信息");
    }

    public final void refreshUserInfo() {
        SessionManager userMgr = EZAudioCutMTAPP.instance.adManager;
        // Logged-in state decides which of the two view sets is shown; the logged-in branch also
        // fills name, phone and formatted VIP details.
        boolean logined = userMgr.isLoggedIn();
        if (logined) {
            this.loginUserGroup.setVisibility(View.VISIBLE);
            this.loginButton.setVisibility(View.GONE);
            this.logoutView.setVisibility(View.VISIBLE);
            this.vipInfoDetailText.setVisibility(View.VISIBLE);
            String userName = userMgr.userName;
            String detail = userMgr.phone;
            this.userNameText.setText(userName);
            this.userDetailText.setText(detail);
            this.vipInfoDetailText.setText(VipInfoFormatter.format(EZAudioCutMTAPP.instance.adManager));
            // Renew is shown when the user is not VIP, or is VIP and renewable. For example, vip
            // false shows it whatever isRenewable returns, while vip true with isRenewable false
            // hides it.
            boolean showRenew = (!EZAudioCutMTAPP.instance.adManager.vip) || EZAudioCutMTAPP.instance.adManager.isRenewable();
            vipRenewButton.setVisibility(showRenew ? View.VISIBLE : View.GONE);
            // Inside this branch isLoggedIn is already true, so the empty-text case is not reached
            // here. The text is one label for VIP users and another for non-VIP users.
            vipRenewButton.setText(EZAudioCutMTAPP.instance.adManager.isLoggedIn() ? (EZAudioCutMTAPP.instance.adManager.vip ? "续费" : "查看高级版") : "");
        } else {
            // Logged out, only the login button stays; the name group, logout row and VIP details
            // are hidden.
            this.vipInfoDetailText.setVisibility(View.GONE);
            this.loginUserGroup.setVisibility(View.GONE);
            this.loginButton.setVisibility(View.VISIBLE);
            this.logoutView.setVisibility(View.GONE);
        }

    }

    @Override
    public final void onStart() {
        super.onStart();
        // Refreshing on every start covers returns from login, logout or purchase screens.
        refreshUserInfo();
    }
}
