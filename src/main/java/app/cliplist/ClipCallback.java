/*
 * Built with the list fragment, a row index and an action code, and run() acts only on action 2.
 * The index is checked against the fragment's current clipModels when the callback runs, so a list
 * that changed after scheduling cannot cause an out-of-range get. A missing list, an index out of
 * range or no activity means nothing happens. A false result from openProject is only logged.
 */
package app.cliplist;

import android.util.Log;

import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecovery;
import com.midatia.newstudio_code.clips.NewClipListFragment;

import java.util.ArrayList;

import app.projectopen.ProjectOpenManager;

/**
 * Runs once the storage check allows it. Action 2 opens the clip at index in the multi-track
 * editor through ProjectOpenManager; the fragment's open listener starts the editor when the
 * project is loaded.
 */
public class ClipCallback implements Runnable {
    public final NewClipListFragment fragment;
    public final int index;
    public final int action;

    public ClipCallback(NewClipListFragment fragment, int index, int action) {
        this.fragment = fragment;
        this.index = index;
        this.action = action;
    }

    @Override
    public void run() {
        if (action != 2) {
            return;
        }
        ArrayList<RMClipListModel> clips = fragment.clipModels;
        if (fragment.getSafeActivity() == null || clips == null || index < 0 || index >= clips.size()) {
            return;
        }
        RMClipListModel clip = clips.get(index);
        RecordRecovery request = new RecordRecovery(false, clip, null, null, false);
        if (!ProjectOpenManager.INSTANCE.openProject(request)) {
            Log.i("NewClipListFragment", "Clip open not started: " + clip.getUuid());
        }
    }
}
