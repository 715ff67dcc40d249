/*
 * Loads the account from the "userInfo" preferences when constructed, keeps it in public fields,
 * and answers the VIP checks from vip and vipExpireDate against the current clock. updateUserInfo
 * writes a server reply to both the fields and the preferences; logout clears both on the app-wide
 * instance. Each of them locks the instance it changes, so on the app-wide instance a login and a
 * logout never interleave their writes.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.midatia.RMAPI.RMUserInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import java.util.Date;

/**
 * The signed-in account of the account/VIP server, kept in the preferences file "userInfo" so
 * that the login survives a restart. VIP state comes only from the server's RMUserInfo.
 */
public class SessionManager {
    /** A membership ending within this time counts as expiring soon. */
    public static final long EXPIRING_SOON_MILLIS = 7L * 24L * 60L * 60L * 1000L;
    /** An end more than ten years ahead counts as permanent. */
    public static final long PERMANENT_MILLIS = 10L * 365L * 24L * 60L * 60L * 1000L;

    public final SharedPreferences preferences;
    public boolean loggedIn;
    public String userID;
    public String token;
    /** The account: the mobile number the user signs in with. */
    public String phone;
    public String userName;
    public boolean vip;
    public Date vipExpireDate;
    /** 0 = SMS code, 1 = password. */
    public int lastLoginType;

    public SessionManager(Context context) {
        this.preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        this.loggedIn = preferences.getBoolean("loggedIn", false);
        this.userID = preferences.getString("userID", "");
        this.token = preferences.getString("token", "");
        this.phone = preferences.getString("phone", "");
        this.userName = preferences.getString("userName", "");
        this.vip = preferences.getBoolean("vip", false);
        long expire = preferences.getLong("vipExpireDate", 0L);
        // A missing key reads as 0 and gives null, which is the same result as the 0 that
        // updateUserInfo stores when there is no end.
        this.vipExpireDate = expire == 0L ? null : new Date(expire);
        this.lastLoginType = preferences.getInt("lastLoginType", 0);
    }

    public final boolean isLoggedIn() {
        return loggedIn;
    }

    /** VIP now: the server says so and the membership has not ended. */
    public final boolean isVip() {
        // The end must be strictly later than now, so an end at the current millisecond already
        // counts as ended.
        return loggedIn && vip && vipExpireDate != null && vipExpireDate.getTime() > System.currentTimeMillis();
    }

    public final boolean isExpiringSoon() {
        // There is no lower bound, so an end that has already passed also counts. With 3 days left
        // the end is under now plus 7 days; with 8 days left it is not.
        return loggedIn && vip && vipExpireDate != null
                && vipExpireDate.getTime() < System.currentTimeMillis() + EXPIRING_SOON_MILLIS;
    }

    /** A VIP whose membership is not permanent can extend it. */
    public final boolean isRenewable() {
        // Any end up to ten years ahead qualifies, including one that has already passed. An end
        // 11 years ahead counts as permanent instead.
        return loggedIn && vip && vipExpireDate != null
                && vipExpireDate.getTime() <= System.currentTimeMillis() + PERMANENT_MILLIS;
    }

    /** Stores the account the server returned after a login or a refresh. */
    public final synchronized void updateUserInfo(RMUserInfo info) {
        // A null reply changes nothing, not even loggedIn.
        if (info == null) {
            return;
        }
        loggedIn = true;
        // A null in the reply keeps the current value, while vip and the end date are always
        // replaced.
        if (info.userID != null) userID = info.userID;
        if (info.token != null) token = info.token;
        if (info.phone != null) phone = info.phone;
        if (info.userName != null) userName = info.userName;
        vip = info.isVip;
        // The tick is in seconds: 86400 becomes 86,400,000 ms, and a tick of 0 or less means no
        // end.
        vipExpireDate = info.vipExpireDateTick > 0L ? new Date(info.vipExpireDateTick * 1000L) : null;
        // apply() updates the in-memory preferences at once and writes the file in the background.
        preferences.edit()
                .putBoolean("loggedIn", true)
                .putString("userID", userID)
                .putString("token", token)
                .putString("phone", phone)
                .putString("userName", userName)
                .putBoolean("vip", vip)
                .putLong("vipExpireDate", vipExpireDate == null ? 0L : vipExpireDate.getTime())
                .apply();
    }

    /** Forgets the signed-in account of the running app. */
    public static void logout() {
        // Acts on the application's shared instance, held in its adManager field, and never on any
        // other SessionManager.
        SessionManager session = EZAudioCutMTAPP.instance.adManager;
        synchronized (session) {
            session.loggedIn = false;
            session.userID = "";
            session.token = "";
            session.phone = "";
            session.userName = "";
            session.vip = false;
            session.vipExpireDate = null;
            // Removing the keys makes the next construction fall back to its defaults, which match
            // the cleared fields.
            session.preferences.edit()
                    .remove("loggedIn").remove("userID").remove("token").remove("phone")
                    .remove("userName").remove("vip").remove("vipExpireDate")
                    .apply();
        }
    }
}
