/*
 * Receives the SKU list request result. Failures are logged, and a successful non-empty list is
 * written to the RMSkuCache store and read back.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.util.Log;

import com.midatia.RMAPI.RMSkuCache;
import com.midatia.RMAPI.RMSkuInfo;

public final class SkuRequestCallback implements com.midatia.RMAPI.RMSkuInfo.RMSkuRequestCallback {
    @Override
    public final void requestFailed(Exception e) {
        Log.e("UserLoginDelegate", "请求Sku失败");
        Log.e("UserLoginDelegate", e.toString());
    }

    @Override
    public final void requestSucceed(RMSkuInfo.RMSkuInfoResponse serverResponse) {
        // Status must be 0 and data must be non-null and non-empty; anything else is ignored
        // without logging.
        if (serverResponse.status == 0 && serverResponse.data != null && !serverResponse.data.isEmpty()) {
            RMSkuCache skuCache = new RMSkuCache(serverResponse.data);
            RMSkuCache.saveCache(skuCache);
            // Reading back after the save means the log shows what the cache actually holds.
            skuCache = RMSkuCache.loadFromCache();
            if (skuCache != null) {
                Log.e("Skus", skuCache.toString());
            }
        }
    }
}
