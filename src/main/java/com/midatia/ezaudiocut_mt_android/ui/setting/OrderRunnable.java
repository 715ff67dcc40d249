/*
 * Runs one of two deferred jobs, chosen by mode. Mode 0 takes an OrderInfoCallback and its order
 * response and starts payment according to kind. Any other mode forwards kind and payload to a
 * ResultTarget's receiver.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.midatia.RMAPI.RMOrderInfo;
import com.midatia.core.DispatchRunnable;
import com.midatia.ezaudiocut_mt_android.wxapi.WXPayEntryActivity;
import results.ResultTarget;

public final class OrderRunnable implements Runnable {

    public final int mode;
    public final Object target;
    public final int kind;
    public final Object payload;

    /**
     * The parameters come in the order kind, mode, target, payload, which is not the field order.
     * OrderInfoCallback passes (its mode, 0, ...), so its mode becomes kind here.
     */
    public OrderRunnable(int kind, int mode, Object m_target, Object m_content) {
        this.mode = mode;
        this.target = m_target;
        this.kind = kind;
        this.payload = m_content;
    }

    @Override
    public final void run() {
        switch (mode)
        {
            case 0:
                OrderInfoCallback callback = (OrderInfoCallback)this.target;
                RMOrderInfo.RMOrderInfoResponse response = (RMOrderInfo.RMOrderInfoResponse)payload;
                // Kind 3 opens WXPayEntryActivity with the order as a parcelable extra, and its
                // result comes back under request code 100.
                if(this.kind == 3)
                {
                    RMOrderInfo info = response.data;
                    ComponentActivity activity = callback.activity;
                    Intent intent = new Intent(activity, WXPayEntryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("RMOrderInfo",info);
                    intent.putExtras(bundle);
                    activity.startActivityForResult(intent, 100);
                }
                else if(this.kind == 1)
                {
                    String signedPreOrderInfo = response.data.signedPreOrderInfo;
                    ComponentActivity activity0 = callback.activity;
                    DispatchRunnable  runnable = new DispatchRunnable (activity0, 2, signedPreOrderInfo);
                    // The signed pre-order string is handed to DispatchRunnable mode 2 on a new
                    // thread, not on the thread running this runnable.
                    new Thread(runnable).start();
                }
                break;

            default:
                ResultTarget resultTarget = (ResultTarget)this.target;
                Object result = payload;
                resultTarget.receiver.onResult(this.kind, result);
                break;
        }
    }
}
