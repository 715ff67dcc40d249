/*
 * Holds the four fields of one product, with a response type that wraps a list of them and a
 * callback with failure and success methods.
 */
package com.midatia.RMAPI;

import java.util.List;

/**
 * Account/VIP server data: one product on sale. durationType: -1 forever, 1 = 1 day, 2 = 7 days, 3 = 31 days,
 * 4 = 92 days, 5 = 183 days, 6 = 366 days. curPrice is in yuan.
 */
public class RMSkuInfo {
    public String skuID;
    public float curPrice;
    public String durationTitle;
    public int durationType;

    public RMSkuInfo(String skuID, float curPrice, String durationTitle, int durationType) {
        this.skuID = skuID;
        this.curPrice = curPrice;
        this.durationTitle = durationTitle;
        this.durationType = durationType;
    }

    @Override
    public String toString() {
        // Example: id w1, title Week and price 6 give "w1 Week 6.0".
        return skuID + " " + durationTitle + " " + curPrice;
    }

    public static class RMSkuInfoResponse extends RMServerAPI.RMResponse {
        public List<RMSkuInfo> data;
    }

    public interface RMSkuRequestCallback {
        void requestFailed(Exception error);

        void requestSucceed(RMSkuInfoResponse response);
    }
}
