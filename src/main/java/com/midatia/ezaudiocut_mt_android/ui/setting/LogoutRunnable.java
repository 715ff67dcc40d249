/*
 * Posted to the UI thread once UserInfoCallback2 sees a status-0 reply: it broadcasts the logout
 * notice and then closes the owning DeleteUserActivity.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Intent;

public final class LogoutRunnable implements Runnable {
    public final UserInfoCallback2 owner;

    public LogoutRunnable(UserInfoCallback2 owner) {
        this.owner = owner; 
    }

    @Override
    public final void run() {
        Intent intent = new Intent("com.midatia.rmaudiostudio.EZAudioCut_MT_Logout_Notice");
        // The broadcast is sent before finish() is called on the same activity.
        this.owner.activity.sendBroadcast(intent);
        this.owner.activity.finish();
    }
}
