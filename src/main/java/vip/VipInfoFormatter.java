/*
 * The checks run in a fixed order: logged out gives an empty string; no VIP or no end gives the
 * not-upgraded text; then come permanent, expired, and finally expiring soon or valid until.
 */
package vip;

import java.text.SimpleDateFormat;
import java.util.Date;

import session.SessionManager;

/**
 * The VIP line of the user page: not VIP, permanent, valid until, expiring soon, or expired.
 */
public abstract class VipInfoFormatter {
    public static String format(SessionManager session) {
        if (!session.isLoggedIn()) {
            return "";
        }
        Date expire = session.vipExpireDate;
        if (!session.vip || expire == null) {
            return "尚未升级高级版";
        }
        long now = System.currentTimeMillis();
        // Permanent is decided before expiry, so an end 11 years ahead never shows a date.
        if (expire.getTime() > now + SessionManager.PERMANENT_MILLIS) {
            return "永久有效";
        }
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(expire);
        if (expire.getTime() <= now) {
            return "高级版已过期: " + date;
        }
        return (session.isExpiringSoon() ? "高级版即将过期: " : "高级版有效期: ") + date;
    }
}
