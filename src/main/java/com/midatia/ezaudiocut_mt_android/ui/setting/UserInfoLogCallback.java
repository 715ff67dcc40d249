/*
 * Background user-info refresh with no UI. A success status with data updates the stored user
 * info, and the outcome is written only to the debug log.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.util.Log;

import com.midatia.RMAPI.RMUserInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

public final class UserInfoLogCallback implements RMUserInfo.RMUserInfoCallback {
    @Override
    public final void requestFailed(Exception exception) {
        Log.d("Quray VIp failed", exception.toString());
    }

    @Override
    public final void requestSucceed(RMUserInfo.RMUserInfoResponse rmUserInfoResponse) {
        if (rmUserInfoResponse == null) {
            return;
        }
        if (rmUserInfoResponse.status == 0) {
            if (rmUserInfoResponse.data != null) {
                EZAudioCutMTAPP.instance.adManager.updateUserInfo(rmUserInfoResponse.data);
            }
        } else if (rmUserInfoResponse.error != null) {
            String errMsg = rmUserInfoResponse.error.err_msg;
        }
        // Logged for every non-null response, whether it succeeded or not.
        Log.d("Quray VIp", "Status :" + rmUserInfoResponse.status);
    }
}
