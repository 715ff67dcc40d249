/*
 * Applies a purchase-record response on the UI thread. It stops the refresh spinner, stores the
 * records sorted newest first and refreshes the list. When a paid, unexpired record exists while
 * the advanced version is inactive, it requests a user-info re-sync. A failed status shows an
 * alert with the server message or a fallback.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import com.midatia.RMAPI.RMServerAPI;
import com.midatia.RMAPI.RMVipInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.share.DialogUtils;
import app.projectopen.AdvanceVersionChecker;

public final class VipInfoRefreshTask implements Runnable {
    public final RMVipInfo.RMVipInfoResponse response;
    public final VipInfoCallback owner;

    public VipInfoRefreshTask(VipInfoCallback vipInfoCallback, RMVipInfo.RMVipInfoResponse rMVipInfoResponse) {
        response = rMVipInfoResponse;
        owner = vipInfoCallback;
    }

    @Override
    public final void run() {
        // Stopped before any branch, so the spinner ends on success, empty data and error alike.
        owner.activity.refreshLayout.setRefreshing(false);

        String str;
        if (response.status == 0) {
            List<RMVipInfo> list = response.data;
            // A null or empty list keeps the previous records and skips the adapter refresh.
            if (list != null && list.size() != 0) {
                owner.activity.purchaseRecords = response.data;
                // The sort works in place on the response's list, which the activity now holds as
                // well.
                Collections.sort(owner.activity.purchaseRecords, new SettingItemComparator(0));
                List records = owner.activity.purchaseRecords;
                if (!(records == null || EZAudioCutMTAPP.instance.ioHelper == null)) {
                    long time = new Date().getTime();
                    Iterator i = records.iterator();
                    while (true) {
                        if (!i.hasNext()) {
                            break;
                        }
                        RMVipInfo info = (RMVipInfo) i.next();
                        // Active means payStatus 1 and an end tick later than now: with end 1000,
                        // now 900 qualifies and now 1000 does not. The loop stops at the first
                        // such record, so a refresh makes at most one re-sync request.
                        if (info.payStatus == 1 && time < info.skuEndDateTick) {
                            // A paid, unexpired record exists but the advanced version is not active: re-sync user info
                            if (!AdvanceVersionChecker.isAdvanceVersion()) {
                                RMServerAPI.checkUserLoginfo(new UserInfoLogCallback());
                            }
                            break;
                        }
                    }
                }

                owner.activity.recordAdapter.notifyDataSetChanged();
            }
        } else {
            str = response.error != null ? response.error.err_msg : "未知错误";
            DialogUtils.showAlert(owner.activity, "刷新失败！", str);
        }
    }
}
