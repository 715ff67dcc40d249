package com.midatia.RMAPI;

import android.util.Log;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Consumer;

import session.SessionManager;

/**
 * Stand-in for the account/VIP server (the vendor's RMAPI client and its server, not available).
 * It runs in the process and answers as that server would for users who have never paid: nobody
 * is ever VIP, no order is ever paid, and the purchase list holds the account's orders, all unpaid.
 * Accounts live in memory;
 * an SMS code "sent" to a number is kept in {@link #sentCodes} (and logged) instead of being
 * texted. Every call answers on a new thread, like the network client.
 */
public class RMServerAPI {
    private static final String TAG = "RMServerAPI";

    /** The last code sent to each phone number. */
    public static final Map<String, String> sentCodes = new HashMap<>();

    private static final Map<String, Account> accounts = new HashMap<>();

    private static final Random random = new Random();

    private static final class Account {
        final String userID = UUID.randomUUID().toString();
        final String phone;
        String password;
        String userName;
        String token;
        /** The orders signed for this account; none is ever paid. */
        final List<RMVipInfo> orders = new ArrayList<>();

        Account(String phone) {
            this.phone = phone;
            this.userName = phone;
        }

        RMUserInfo toUserInfo() {
            RMUserInfo info = new RMUserInfo();
            info.userID = userID;
            info.token = token;
            info.phone = phone;
            info.userName = userName;
            info.isVip = false;
            info.vipExpireDateTick = 0L;
            return info;
        }
    }

    public static class RMResponse {
        /** 0 = OK. */
        public int status;
        public RMAPIError error;
    }

    public interface RMCallback {
        void requestFailed(Exception error);

        void requestSucceed(RMResponse response);
    }

    private static void answer(Runnable work) {
        new Thread(work, "RMServerAPI").start();
    }

    private static <T extends RMResponse> T fail(T response, int code, String message) {
        response.status = code;
        response.error = new RMAPIError(code, message);
        return response;
    }

    /** The account of the signed-in session, or null. */
    private static Account sessionAccount() {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        SessionManager session = app == null ? null : app.adManager;
        if (session == null || !session.isLoggedIn() || session.phone == null) {
            return null;
        }
        synchronized (accounts) {
            Account account = accounts.get(session.phone);
            if (account == null) {
                // The server keeps accounts across app restarts; this one only for the process.
                account = new Account(session.phone);
                account.userName = session.userName;
                account.token = session.token;
                accounts.put(session.phone, account);
            }
            return account;
        }
    }

    /** The signed-in account; with none, answers "not signed in" through reply and gives null. */
    private static <T extends RMResponse> Account signedIn(T response, Consumer<T> reply) {
        Account account = sessionAccount();
        if (account == null) {
            reply.accept(fail(response, 4, "未登录"));
        }
        return account;
    }

    /**
     * Takes the code last sent to phone if it matches (a code works once); otherwise answers
     * "wrong code" through reply and gives false.
     */
    private static <T extends RMResponse> boolean takeCode(String phone, String code, T response, Consumer<T> reply) {
        synchronized (accounts) {
            String sent = sentCodes.get(phone);
            if (sent != null && sent.equals(code)) {
                sentCodes.remove(phone);
                return true;
            }
        }
        reply.accept(fail(response, 2, "验证码错误"));
        return false;
    }

    public static void SendMMSCode(final String phone, final RMMMSCode.RMMMSCodeCallback callback) {
        answer(() -> {
            RMMMSCode.RMMMSCodeResponse response = new RMMMSCode.RMMMSCodeResponse();
            if (phone == null || !phone.matches("[1][3456789]\\d{9}")) {
                callback.requestSucceed(fail(response, 1, "手机号码不正确"));
                return;
            }
            String code = String.format("%06d", random.nextInt(1000000));
            synchronized (accounts) {
                sentCodes.put(phone, code);
            }
            Log.i(TAG, "SMS code for " + phone + ": " + code);
            callback.requestSucceed(response);
        });
    }

    /** Signs in with an SMS code; a number without an account gets a new one. */
    public static void LoginOrNewWithMMSCode(final String phone, final String code, final RMUserInfo.RMUserInfoCallback callback) {
        answer(() -> {
            RMUserInfo.RMUserInfoResponse response = new RMUserInfo.RMUserInfoResponse();
            if (!takeCode(phone, code, response, callback::requestSucceed)) {
                return;
            }
            synchronized (accounts) {
                Account account = accounts.computeIfAbsent(phone, Account::new);
                account.token = UUID.randomUUID().toString();
                response.data = account.toUserInfo();
            }
            callback.requestSucceed(response);
        });
    }

    public static void loginWithPassword(final String phone, final String password, final RMUserInfo.RMUserInfoCallback callback) {
        answer(() -> {
            RMUserInfo.RMUserInfoResponse response = new RMUserInfo.RMUserInfoResponse();
            synchronized (accounts) {
                Account account = accounts.get(phone);
                if (account == null || account.password == null || !account.password.equals(password)) {
                    callback.requestSucceed(fail(response, 3, "账号或密码错误"));
                    return;
                }
                account.token = UUID.randomUUID().toString();
                response.data = account.toUserInfo();
            }
            callback.requestSucceed(response);
        });
    }

    public static void checkUserLoginfo(final RMUserInfo.RMUserInfoCallback callback) {
        answer(() -> {
            RMUserInfo.RMUserInfoResponse response = new RMUserInfo.RMUserInfoResponse();
            Account account = signedIn(response, callback::requestSucceed);
            if (account == null) {
                return;
            }
            synchronized (accounts) {
                response.data = account.toUserInfo();
            }
            callback.requestSucceed(response);
        });
    }

    /** Sets a new password for the signed-in account, with the code sent to its number. */
    public static void resetUserPasswordWithMMSCode(final String code, final String password, final RMUserInfo.RMUserInfoCallback callback) {
        answer(() -> {
            RMUserInfo.RMUserInfoResponse response = new RMUserInfo.RMUserInfoResponse();
            Account account = signedIn(response, callback::requestSucceed);
            if (account == null) {
                return;
            }
            if (!takeCode(account.phone, code, response, callback::requestSucceed)) {
                return;
            }
            synchronized (accounts) {
                account.password = password;
                response.data = account.toUserInfo();
            }
            callback.requestSucceed(response);
        });
    }

    public static void deleteUserWithMMSCode(final String phone, final String code, final RMUserInfo.RMUserInfoCallback callback) {
        answer(() -> {
            RMUserInfo.RMUserInfoResponse response = new RMUserInfo.RMUserInfoResponse();
            if (!takeCode(phone, code, response, callback::requestSucceed)) {
                return;
            }
            synchronized (accounts) {
                accounts.remove(phone);
            }
            callback.requestSucceed(response);
        });
    }

    public static void modifyUserName(final String userName, final RMCallback callback) {
        answer(() -> {
            RMResponse response = new RMResponse();
            Account account = signedIn(response, callback::requestSucceed);
            if (account == null) {
                return;
            }
            synchronized (accounts) {
                account.userName = userName;
            }
            callback.requestSucceed(response);
        });
    }

    private static List<RMSkuInfo> skus() {
        List<RMSkuInfo> skus = new ArrayList<>();
        skus.add(new RMSkuInfo("vip_7d", 6f, "周", 2));
        skus.add(new RMSkuInfo("vip_31d", 18f, "月", 3));
        skus.add(new RMSkuInfo("vip_366d", 98f, "年", 6));
        return skus;
    }

    public static void RequestSkuInfo(final RMSkuInfo.RMSkuRequestCallback callback) {
        answer(() -> {
            RMSkuInfo.RMSkuInfoResponse response = new RMSkuInfo.RMSkuInfoResponse();
            response.data = skus();
            callback.requestSucceed(response);
        });
    }

    /** Signs an order; it is never paid, so it never makes anyone VIP. payType 3 = WeChat, 1 = Alipay. */
    public static void requestSignOrder(final String skuID, final int payType, final RMOrderInfo.RMOrderInfoCallback callback) {
        answer(() -> {
            RMOrderInfo.RMOrderInfoResponse response = new RMOrderInfo.RMOrderInfoResponse();
            Account account = signedIn(response, callback::requestSucceed);
            if (account == null) {
                return;
            }
            RMSkuInfo sku = null;
            for (RMSkuInfo each : skus()) {
                if (each.skuID.equals(skuID)) sku = each;
            }
            if (sku == null) {
                callback.requestSucceed(fail(response, 5, "商品不存在"));
                return;
            }
            RMOrderInfo order = new RMOrderInfo();
            order.orderID = UUID.randomUUID().toString().replace("-", "");
            order.wechatpay_appid = "";
            order.wechatpay_partnerid = "";
            order.wechatpay_prepayid = order.orderID;
            order.wechatpay_package = "Sign=WXPay";
            order.wechat_noncestr = Long.toHexString(random.nextLong());
            order.wechat_timestamp = Long.toString(System.currentTimeMillis() / 1000L);
            order.wechat_sign = "";
            order.signedPreOrderInfo = "out_trade_no=" + order.orderID + "&product_id=" + skuID;
            RMVipInfo record = new RMVipInfo();
            record.skuName = "高级版1" + sku.durationTitle;
            record.payPrice = sku.curPrice;
            record.payType = payType;
            record.payUUID = order.orderID;
            record.payStatus = 0;
            record.createDateTick = System.currentTimeMillis() / 1000L;
            synchronized (accounts) {
                account.orders.add(record);
            }
            response.data = order;
            callback.requestSucceed(response);
        });
    }

    /** The purchase records of the signed-in account: its signed orders, none of them paid. */
    public static void requestVipInfoList(final RMVipInfo.RMVipInfoCallback callback) {
        answer(() -> {
            RMVipInfo.RMVipInfoResponse response = new RMVipInfo.RMVipInfoResponse();
            Account account = signedIn(response, callback::requestSucceed);
            if (account == null) {
                return;
            }
            synchronized (accounts) {
                response.data = new ArrayList<>(account.orders);
            }
            callback.requestSucceed(response);
        });
    }

    /** The released versions of the app: the update server knows of none newer than the installed one. */
    public static void RequestAppVersionInfo(final RMAppVersionInfo.RMAppVersionInfoCallback callback) {
        answer(() -> {
            RMAppVersionInfo.RMAppVersionInfoResponse response = new RMAppVersionInfo.RMAppVersionInfoResponse();
            response.data = new ArrayList<>();
            callback.requestSucceed(response);
        });
    }
}
