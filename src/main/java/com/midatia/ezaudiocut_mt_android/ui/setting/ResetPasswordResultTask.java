/*
 * Applies the password-reset response on the UI thread. A success status with data stores the user
 * info, shows a success alert and closes the activity. A failure status shows the server error, or
 * a generic fallback when no error object is present.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import com.midatia.RMAPI.RMUserInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import app.share.DialogUtils;

public final class ResetPasswordResultTask implements Runnable {
    public final RMUserInfo.RMUserInfoResponse response;
    public final ResetPasswordUserInfoCallback callback;

    public ResetPasswordResultTask(ResetPasswordUserInfoCallback callback, RMUserInfo.RMUserInfoResponse response) {
        this.response = response;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String toastText;
        if (response.status == 0) {
            // Status 0 with null data does nothing: no alert, and the activity stays open.
            if (response.data != null) {
                EZAudioCutMTAPP.instance.adManager.updateUserInfo(response.data);
                DialogUtils.showAlert(callback.activity, "修改密码成功", null);
                callback.activity.finish();
            }
        } else {
            toastText = response.error != null ? response.error.err_msg : "未知错误";
            DialogUtils.showAlert(callback.activity, "修改密码失败", toastText);
        }
    }
}
