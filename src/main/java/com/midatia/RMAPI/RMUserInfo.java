/*
 * Plain fields of one account, with a response type that wraps one account and a callback for the
 * request that fetches it.
 */
package com.midatia.RMAPI;

/**
 * Account/VIP server data: a signed-in account. Times are seconds since 1970.
 */
public class RMUserInfo {
    public String userID;
    public String token;
    public String phone;
    public String userName;
    public boolean isVip;
    public long vipExpireDateTick;

    public static class RMUserInfoResponse extends RMServerAPI.RMResponse {
        public RMUserInfo data;
    }

    public interface RMUserInfoCallback {
        void requestFailed(Exception error);

        void requestSucceed(RMUserInfoResponse response);
    }
}
