/*
 * Membership header view that inflates its layout into itself, then renders the login state held
 * by the app's SessionManager. refreshVipStatus must be called after construction to fill it in.
 * When logged in it shows the user group with name, phone and membership text; otherwise it shows
 * only the login button. getVipString and getRenewText build their texts from the same
 * SessionManager, and isExpiringSoon controls both the red text color and whether the renew button
 * appears.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.newstudio_android_cn.R;

import androidx.core.content.ContextCompat;
import session.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义会员头区域View
 */
public class UserInfoHeaderView extends FrameLayout {

    /**
     * These fields are filled by initViews, so they are non-null only when the layout contains the
     * matching ids.
     */
    public TextView userNameText;
    public TextView userDetailText;
    public View loginUserGroup;
    public TextView vipInfoDetailText;
    public TextView loginButton;
    public Button vipRenewButton;

    public UserInfoHeaderView(Context context) {
        super(context);
        initViews(context);
    }

    public UserInfoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public UserInfoHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the newly attached children.
        View view = inflater.inflate(R.layout.view_user_info_header, this, true);

        ImageView userInfoIcon = view.findViewById(R.id.iconImage);
        userNameText = view.findViewById(R.id.userNameTextID);
        userDetailText = view.findViewById(R.id.userDetailTextID);
        loginUserGroup = view.findViewById(R.id.loginUserGroup);
        vipInfoDetailText = view.findViewById(R.id.vipInfoDetailID);
        loginButton = view.findViewById(R.id.loginBtn);

        vipRenewButton = view.findViewById(R.id.vipRenewID);
    }

    /**
     * State is read fresh on every call, so this must run again after the login state or
     * membership changes.
     */
    public final void refreshVipStatus() {
        SessionManager adManager = EZAudioCutMTAPP.instance.adManager;
        boolean logged = adManager.isLoggedIn();
        if(logged) {
            loginUserGroup.setVisibility(VISIBLE);
            String nickName = adManager.userName;
            userNameText.setText(nickName);
            String account = adManager.phone;
            userDetailText.setText(account);

            String vipString = getVipString();
            boolean expired = adManager.isExpiringSoon();
            int expiredColor = ContextCompat.getColor(getContext(), R.color.redColor);
            int vipTextColor = ContextCompat.getColor(getContext(), R.color.colorText);
            // When isExpiringSoon is true, red replaces the normal text color.
            vipTextColor = expired ? expiredColor : vipTextColor;
            vipInfoDetailText.setTextColor(vipTextColor);
            vipInfoDetailText.setText(vipString);
            loginButton.setVisibility(GONE);

            boolean vip = adManager.isExpiringSoon();
            // The renew button is visible only while isExpiringSoon is true; its label comes from
            // getRenewText.
            int vipButtonVisibility = vip ? VISIBLE : GONE;
            vipRenewButton.setVisibility(vipButtonVisibility);
            String renewButtonString = getRenewText();
            vipRenewButton.setText(renewButtonString);
            vipInfoDetailText.setText(vipString);
            loginButton.setVisibility(GONE);
        } else {
            // When logged out, only visibility changes; the text views keep whatever they showed
            // before.
            loginUserGroup.setVisibility(GONE);
            loginButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns the renew label for VIP users, the view-premium label for other logged-in users, and
     * an empty string when logged out.
     */
    public String getRenewText() {
        SessionManager adManager = EZAudioCutMTAPP.instance.adManager;
        if(adManager.isLoggedIn()) {
            boolean isVipUser = adManager.vip;
            return isVipUser ? "续费" : "查看高级版";
        }
        return "";
    }

    /**
     * Logged-out users get an empty string and non-VIP users get the not-upgraded text. For a VIP,
     * the expiry date chooses between permanent, about to expire, valid until and expired, with
     * dates formatted as yyyy-MM-dd HH:mm.
     */
    public String getVipString() {
        SessionManager adManager = EZAudioCutMTAPP.instance.adManager;
        String vipString = "";
        if(adManager.isLoggedIn()) {
            boolean isVipUser = adManager.vip;
            if (!isVipUser) {
                vipString = "尚未升级高级版";
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date now = new Date();
                // The value is in milliseconds. 60*60*24*365*10 = 315,360,000 still fits in an
                // int, and the trailing 1000L makes the final product a long: 315,360,000,000 ms,
                // about ten 365-day years. An int 1000 there would overflow.
                long USER_VIP_MAX_SECONDS = 60 * 60 * 24 * 365 * 10 * 1000L;
                // An expiry more than ten years from now is shown as permanent.
                if(adManager.vipExpireDate.getTime() > now.getTime() + USER_VIP_MAX_SECONDS) {
                    vipString = "永久有效";
                } else {
                    // For an expiry within ten years but still in the future, isExpiringSoon
                    // chooses between the two labels; an expiry at or before now is shown as
                    // expired.
                    if(adManager.vipExpireDate.getTime() > now.getTime()) {
                        boolean expired = adManager.isExpiringSoon();
                        if(expired) {
                            vipString = "高级版即将过期: " + formatter.format(adManager.vipExpireDate);
                        } else {
                            vipString = "高级版有效期: " + formatter.format(adManager.vipExpireDate);
                        }
                    } else {
                        vipString = "高级版已过期: " + formatter.format(adManager.vipExpireDate);
                    }
                }
            }
        }
        return vipString;
    }
}
