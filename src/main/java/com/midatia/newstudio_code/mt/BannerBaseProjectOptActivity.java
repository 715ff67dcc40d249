/*
 * On re-creation from a saved state with no project open, decides whether to stay or go back to
 * MainActivity. onSaveInstanceState writes the open project's UUID under "openedPrjUUID", and
 * onCreate reads it back. The decision also uses a storage status that StorageSpaceManager caches
 * and this code refreshes when it is more than 10 seconds old.
 */
package com.midatia.newstudio_code.mt;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.ad.mob.BaseBannerADActitivity;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;

import java.util.WeakHashMap;

import app.storage.ProjectState;
import app.storage.StorageDialogs;
import app.storage.StorageSpaceManager;

public class BannerBaseProjectOptActivity extends BaseBannerADActitivity implements com.midatia.ezaudiocut_mt_android.ui.common.RecordRecoveryHost {
    public BannerBaseProjectOptActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh launch has a null bundle and skips the whole check; only restored instances are
        // tested.
        if(savedInstanceState != null){
            // If a project is already open, the activity keeps its state and nothing else happens.
            if(!EZAudioCutMTAPP.instance.projectManager.isProjectOpen()){
                WeakHashMap dialogs = StorageDialogs.shownDialogs;
                StorageSpaceManager manager = StorageSpaceManager.getInstance(this);
                ProjectState state = manager.lastStatus;
                // checkedAt is compared with SystemClock.elapsedRealtime(), so both are
                // milliseconds since boot, and 0 or less means never checked. Example: checkedAt
                // 5000 and now 16000 gives 11000, which is more than 10000, so the status is
                // queried again.
                long updatedAt = state.checkedAt;
                //缓存的状态超过10秒时重新获取
                if(updatedAt <= 0L || SystemClock.elapsedRealtime() - updatedAt > 10000L){
                    state = manager.queryStatus();
                    // The fresh status is written back so that later checks within 10 seconds
                    // reuse it.
                    manager.lastStatus = state;
                }
                int status = state.level;
                // Only levels 1 and 2 allow an attempt to reopen the saved project; any other
                // level goes straight to MainActivity.
                if(status == 1 || status == 2){
                    String uuid = savedInstanceState.getString("openedPrjUUID");
                    // The activity stays only if a saved UUID longer than 10 characters exists and
                    // reopenClipByUUID returns true. A missing, short or failed UUID falls through
                    // to MainActivity.
                    if(uuid == null || uuid.length() <= 10 || !EZAudioCutMTAPP.instance.reopenClipByUUID(uuid)){
                        Intent intent = new Intent(this, MainActivity.class);
                        // CLEAR_TOP removes any activities above an existing MainActivity in the
                        // task, and finish() closes this one so it cannot be returned to.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }else{
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }



    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        RMClipListModel list = EZAudioCutMTAPP.instance.projectManager.currentList;
        // With no current list no key is written, so a later onCreate reads a null UUID and
        // returns to MainActivity.
        if(list != null){
            String name = list.getUuid();
            outState.putString("openedPrjUUID",name);
        }
    }


}
