/*
 * Handles a button of the per-row choice dialog. It turns the row position into a one-element uuid
 * set and passes it to the fragment's operateOnUuids, which does the busy check and submits the
 * work.
 */
package app.recycle.ui;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;

import java.util.HashSet;

/**
 * A choice-dialog button for one recycle-bin row: kind 1 restores it, kind 0 deletes it for good.
 * fragment is a RecycleAudioFragment or a ClipFragment.
 */
public final class RecoverListener implements View.OnClickListener {
    public final Object fragment;
    public final int position;
    public final int kind;

    public RecoverListener(Object fragment, int position, int kind) {
        this.fragment = fragment;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Here kind 1 restores, the reverse of DismissListener, where 0 restores.
        boolean restore = kind == 1;
        HashSet set = new HashSet();
        if (fragment instanceof RecycleAudioFragment) {
            RecycleAudioFragment f = (RecycleAudioFragment) fragment;
            // Cleared first because this click is closing the dialog; otherwise operateOnUuids
            // would try to cancel it again.
            f.pendingTask = null;
            // The position was fixed when the dialog opened; if a reload has since shortened the
            // list, an out-of-range position is ignored and nothing happens.
            if (position >= 0 && position < f.audioItems.size()) {
                set.add(((RMAudioListModel) f.audioItems.get(position)).getUuid());
                f.operateOnUuids(set, restore);
            }
        } else {
            ClipFragment f = (ClipFragment) fragment;
            f.pendingTask = null;
            if (position >= 0 && position < f.clipModels.size()) {
                set.add(((RMClipListModel) f.clipModels.get(position)).getUuid());
                f.operateOnUuids(set, restore);
            }
        }
    }
}
