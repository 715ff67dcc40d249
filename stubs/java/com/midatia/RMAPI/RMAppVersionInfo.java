package com.midatia.RMAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the account/VIP server client (the vendor's RMAPI library, not available):
 * one released version of the app and the stores that carry it.
 */
public class RMAppVersionInfo {
    public String versionName;
    public int versionCode;
    public String downloadUrl;
    public List<StoreInfo> stores = new ArrayList<>();

    public List<StoreInfo> toStoreInfo() {
        return stores;
    }

    public static class StoreInfo {
        /** Whether this store entry is to be used. */
        public boolean vliad;
        public String packageName;
    }

    public static class RMAppVersionInfoResponse extends RMServerAPI.RMResponse {
        public List<RMAppVersionInfo> data;
    }

    public interface RMAppVersionInfoCallback {
        void requestFailed(Exception error);

        void requestSucceed(RMAppVersionInfoResponse response);
    }
}
