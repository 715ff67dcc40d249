/*
 * Applies a confirmed user-name change. It sets the session's in-memory name, saves it under
 * "userName" in the session preferences with apply, then broadcasts a refresh intent and updates
 * the modify screen's buttons.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Intent;
import android.content.SharedPreferences;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import session.SessionManager;

public final class SaveUserNameRunnable implements Runnable {

    public final String name;
    public final ModifyUserNameCallback callback;
    
    public SaveUserNameRunnable(ModifyUserNameCallback callback, String m_name)
    {
        this.name = m_name;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        SessionManager session = EZAudioCutMTAPP.instance.adManager;
        String userName = session.userName = name;
        SharedPreferences.Editor editor = session.preferences.edit();
        editor.putString("userName", userName);
        editor.apply();
        // The session is updated before the broadcast, so any receiver that reads the session sees
        // the new name.
        callback.activity.sendBroadcast(new Intent("com.midatia.rmaudiostudio.EZAudioCut_MT_RefreshUserInfo"));
        callback.activity.updateButtonState();
    }
}
