/*
 * The check reads the app singleton's session and is false whenever the app or its session is
 * missing; nothing here contacts a server.
 */
package app.projectopen;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import session.SessionManager;

/**
 * The advanced (VIP) check. It holds only while the signed-in account is VIP on the account
 * server; the app's instance sits in EZAudioCutMTAPP.ioHelper.
 */
public class AdvanceVersionChecker {
    public static boolean isAdvanceVersion() {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        SessionManager session = app == null ? null : app.adManager;
        return session != null && session.isVip();
    }
}
