/*
 * Runnable that writes "title...(n/total)" into the progress dialog, and does nothing once the
 * fragment's current share task is no longer this run's process.
 */
package app.share;

import app.clipzip.ClipZipContext;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.newstudio_code.clips.NewClipListFragment;

public final class ProgressTextUpdater implements Runnable {
    public final ClipZipContext holder;
    public final int index;
    public final int total;

    public ProgressTextUpdater(ClipZipContext holder, int i, int i2) {
        this.holder = holder;
        this.index = i;
        this.total = i2;
    }

    @Override
    public final void run() {
        ClipZipContext holder = this.holder;
        // Comparison is by reference, so an update queued by an earlier run is dropped once a
        // different task has been set.
        if (((NewClipListFragment) holder.fragment).shareTask != (FolderZipProcess) holder.process) {
            return;
        }
        // The index is zero-based, so index 0 of 5 shows "(1/5)".
        String text = (String) holder.title + "..." + String.format("(%d/%d)", new Object[]{Integer.valueOf(this.index + 1), Integer.valueOf(this.total)});
        ((ProgressDialog2) holder.dialog).postDetail(text);
    }
}
