/*
 * Routes each button of UserInfoActivity by its action code. Code 0 goes back, code 2 logs out
 * without leaving the screen, and every other code opens another activity. Each branch returns at
 * once, so one click does exactly one thing.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import session.SessionManager;

public final class UserInfoClickListener implements View.OnClickListener {

    public final int action;
    public final UserInfoActivity activity;

    public UserInfoClickListener(UserInfoActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Context context;
        switch(this.action) {
            case 0: {
                this.activity.onBackPressed();
                return;
            }
            // Code 1 opens LoginActivity through an explicit Intent.
            case 1: {
                context = (Context)this.activity;
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                context.startActivity(intent);
                return;
            }
            case 2: {
                // The session is cleared first, then the screen is refreshed and the same logout
                // broadcast that LogoutRunnable sends goes out.
                SessionManager.logout();
                this.activity.refreshUserInfo();
                this.activity.sendBroadcast(new Intent("com.midatia.rmaudiostudio.EZAudioCut_MT_Logout_Notice"));
                return;
            }
            // Codes 3 to 6 open BuyVipListActivity, ModifyUserInfoActivity, ResetPasswordActivity
            // and DeleteUserActivity in that order.
            case 3: {
                context = (Context)this.activity;
                context.startActivity(new Intent(context, BuyVipListActivity.class));
                return;
            }
            case 4: {
                context = (Context)this.activity;
                context.startActivity(new Intent(context, ModifyUserInfoActivity.class));
                return;
            }
            case 5: {
                context = (Context)this.activity;
                context.startActivity(new Intent(context, ResetPasswordActivity.class));
                return;
            }
            case 6: {
                context = (Context)this.activity;
                context.startActivity(new Intent(context, DeleteUserActivity.class));
                return;
            }
            // Any other code, such as 7 or a negative value, opens BuyVipActivity.
            default: {
                context = (Context)this.activity;
                Intent intent = new Intent(context, BuyVipActivity.class);
                context.startActivity(intent);
                return;
            }
        }
    }

}
