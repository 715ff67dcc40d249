/*
 * onSaveInstanceState and onCreate work as a pair over the key openedPrjUUID. The first writes the
 * UUID of the open clip list; the second reads it back when the screen is rebuilt with no project
 * open.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;

import app.storage.ProjectState;
import app.storage.StorageSpaceManager;

/**
 * Base of the screens that work on the open project. When the system recreates such a screen
 * after the app was killed, the project is gone: with storage enough (level 1 or 2) the saved
 * clip is reopened and the screen stays; otherwise it goes back to the main screen.
 */
public class BaseProjectOptAcivity extends BaseActivity implements RecordRecoveryHost {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the screen is being recreated; a first launch skips all of this.
        if (savedInstanceState != null && !EZAudioCutMTAPP.instance.projectManager.isProjectOpen()) {
            StorageSpaceManager manager = StorageSpaceManager.getInstance(this);
            ProjectState state = manager.lastStatus;
            // A state older than 10 s is read again.
            if (state.checkedAt <= 0L || SystemClock.elapsedRealtime() - state.checkedAt > 10000L) {
                state = manager.queryStatus();
                manager.lastStatus = state;
            }
            boolean stay = false;
            if (state.level == 1 || state.level == 2) {
                String uuid = savedInstanceState.getString("openedPrjUUID");
                // A missing key gives null, and strings of 10 characters or fewer are not tried.
                // If the reopen fails, stay is also false.
                stay = uuid != null && uuid.length() > 10 && EZAudioCutMTAPP.instance.reopenClipByUUID(uuid);
            }
            if (!stay) {
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP removes the screens above an existing main screen instead of stacking
                // a new one, and finish removes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        RMClipListModel list = EZAudioCutMTAPP.instance.projectManager.currentList;
        // No key is written when no list is open, so a recreated screen then goes to the main
        // screen.
        if (list != null) {
            outState.putString("openedPrjUUID", list.getUuid());
        }
    }
}
