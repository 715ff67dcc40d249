/*
 * Plain fields of one purchase, with a response type that wraps a list of purchases and a callback
 * for the request that fetches it.
 */
package com.midatia.RMAPI;

import java.util.List;

/**
 * Account/VIP server data: one purchase record. payType 1 = Alipay, else WeChat; payStatus 0 unpaid, 1 paid,
 * 2 refunded; ticks are seconds since 1970.
 */
public class RMVipInfo {
    public String skuName;
    public float payPrice;
    public int payType;
    public String payUUID;
    public int payStatus;
    public long createDateTick;
    public long skuStartDateTick;
    public long skuEndDateTick;

    public static class RMVipInfoResponse extends RMServerAPI.RMResponse {
        public List<RMVipInfo> data;
    }

    public interface RMVipInfoCallback {
        void requestFailed(Exception error);

        void requestSucceed(RMVipInfoResponse response);
    }
}
