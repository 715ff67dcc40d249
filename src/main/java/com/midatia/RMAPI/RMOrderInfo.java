/*
 * Carries a server-signed order between components as a Parcelable. The Parcel constructor reads
 * the nine string fields back in exactly the order writeToParcel wrote them, and CREATOR is what
 * the platform uses to rebuild the object. The nested response and callback types wrap one order
 * for the request that fetches it.
 */
package com.midatia.RMAPI;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Account/VIP server data: a signed order, with the fields WeChat Pay needs and the Alipay order string.
 */
public class RMOrderInfo implements Parcelable {
    public String orderID;
    /**
     * These payment fields come from the server's answer and are passed on unchanged; nothing here
     * checks or alters them.
     */
    public String wechatpay_appid;
    public String wechatpay_partnerid;
    public String wechatpay_prepayid;
    public String wechatpay_package;
    public String wechat_noncestr;
    public String wechat_timestamp;
    public String wechat_sign;
    public String signedPreOrderInfo;

    public RMOrderInfo() {
    }

    /**
     * Reads must match writeToParcel one for one. All fields are strings, so swapping two reads
     * would give no error and would silently put each value in the other field.
     */
    protected RMOrderInfo(Parcel in) {
        orderID = in.readString();
        wechatpay_appid = in.readString();
        wechatpay_partnerid = in.readString();
        wechatpay_prepayid = in.readString();
        wechatpay_package = in.readString();
        wechat_noncestr = in.readString();
        wechat_timestamp = in.readString();
        wechat_sign = in.readString();
        signedPreOrderInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as null and comes back as null.
        dest.writeString(orderID);
        dest.writeString(wechatpay_appid);
        dest.writeString(wechatpay_partnerid);
        dest.writeString(wechatpay_prepayid);
        dest.writeString(wechatpay_package);
        dest.writeString(wechat_noncestr);
        dest.writeString(wechat_timestamp);
        dest.writeString(wechat_sign);
        dest.writeString(signedPreOrderInfo);
    }

    @Override
    public int describeContents() {
        // 0 means none of the contents are file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static field; the platform looks it up by name to rebuild
     * instances.
     */
    public static final Creator<RMOrderInfo> CREATOR = new Creator<RMOrderInfo>() {
        @Override
        public RMOrderInfo createFromParcel(Parcel in) {
            return new RMOrderInfo(in);
        }

        @Override
        public RMOrderInfo[] newArray(int size) {
            // Returns an array of nulls for the platform to fill.
            return new RMOrderInfo[size];
        }
    };

    public static class RMOrderInfoResponse extends RMServerAPI.RMResponse {
        public RMOrderInfo data;
    }

    public interface RMOrderInfoCallback {
        void requestFailed(Exception error);

        void requestSucceed(RMOrderInfoResponse response);
    }
}
