/*
 * Receives the user-info reply on the VIP purchase screen and reports progress to a
 * ProgressListener. A good reply updates the session. A VIP user then gets BuyVipRunnable mode 0
 * and setLoading(true). Any other user gets setLoading(false), preceded by BuyVipRunnable mode 2
 * when retryOnFailure is set. Failures, error statuses and missing data call dismiss and post a
 * j_2 with a message.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import androidx.fragment.app.j_2;
import com.midatia.RMAPI.RMAPIError;
import com.midatia.RMAPI.RMUserInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import session.SessionManager;

public final class UserInfoCallback implements RMUserInfo.RMUserInfoCallback {

    public final ProgressListener listener;
    public final boolean retryOnFailure;
    public final BuyVipActivity activity;
    
    public UserInfoCallback(BuyVipActivity activity, ProgressListener listener, boolean retryOnFailure)
    {
        this.listener = listener;
        this.retryOnFailure = retryOnFailure;
        this.activity = activity;
    }

    @Override
    public final void requestFailed(Exception error) {
        // The exception's text goes to j_2 beside a fixed failure text, and the listener is
        // dismissed after the post is queued.
        String errorMsg = error.toString();
        BuyVipActivity buyVipActivity = this.activity;
        buyVipActivity.runOnUiSafely(new j_2(buyVipActivity, "获取购买信息失败，请稍后重试", errorMsg, 2));
        this.listener.dismiss();
    }

    @Override
    public final void requestSucceed(RMUserInfo.RMUserInfoResponse response) {
        // A null response and a status-0 reply without data are handled the same way: both ask the
        // user to log in again and pass an empty second text.
        if (response == null) {
            this.listener.dismiss();
            
            String errorMsg = "请尝试退出账号重新登陆";
            BuyVipActivity buyVipActivity = this.activity;
            buyVipActivity.runOnUiSafely(new j_2(buyVipActivity, errorMsg, "", 2));
        
        } else if (response.status == 0) {
            if (response.data != null) {
                SessionManager session = EZAudioCutMTAPP.instance.adManager;
                // The session is updated before isVip() is checked, so the check sees the new
                // data.
                session.updateUserInfo(response.data);
                if (session.isVip()) {
                    BuyVipActivity buyVipActivity = this.activity;
                    buyVipActivity.runOnUiSafely(new BuyVipRunnable(buyVipActivity, 0));
                    this.listener.setLoading(true);
                
                } else {
                    if (this.retryOnFailure) {
                        BuyVipActivity buyVipActivity = this.activity;
                        buyVipActivity.runOnUiSafely(new BuyVipRunnable(buyVipActivity, 2));
                    }
                    
                    this.listener.setLoading(false);
                }
            
            } else {
                this.listener.dismiss();

                String errorMsg = "请尝试退出账号重新登陆";
                BuyVipActivity buyVipActivity = this.activity;
                buyVipActivity.runOnUiSafely(new j_2(buyVipActivity, errorMsg, "", 2));
            }
        
        } else {
            RMAPIError error = response.error;
            String errorMsg;
            
            if (error == null) {
                // An error status with no error object falls back to "未知错误".
                errorMsg = "未知错误";
            
            } else {
                errorMsg = error.err_msg;
            }

            BuyVipActivity buyVipActivity = this.activity;
            buyVipActivity.runOnUiSafely(new j_2(buyVipActivity, "获取购买信息失败，请稍后重试", errorMsg, 2));
            this.listener.dismiss();
        }
    }
}
