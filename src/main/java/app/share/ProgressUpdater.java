/*
 * Runnable that pushes a fraction into a ProgressDialog2 as a percentage. Kind 0 targets a
 * clip-zip context and skips stale runs; any other kind targets the dialog held by a
 * ClipProcessDelegate inside a TypedHolder.
 */
package app.share;

import app.clipzip.ClipZipContext;
import app.core.TypedHolder;
import app.audio.processing.ClipProcessDelegate;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.newstudio_code.clips.NewClipListFragment;

public final class ProgressUpdater implements Runnable {
    public final int kind;
    public final Object target;
    public final float progress;

    public ProgressUpdater(Object obj, float f, int kind) {
        this.kind = kind;
        this.target = obj;
        this.progress = f;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ClipZipContext context = (ClipZipContext) this.target;
                // A run whose process is no longer the fragment's share task is ignored.
                if (((NewClipListFragment) context.fragment).shareTask != ((FolderZipProcess) context.process)) {
                    return;
                }
                ((ProgressDialog2) context.dialog).updateProgress(this.progress * 100.0f);
                return;
            default:
                ProgressDialog2 progressDialog2_2 = ((ClipProcessDelegate) ((TypedHolder) this.target).extra).progressDialog;
                // The delegate may hold no dialog; in that case the update is dropped.
                if (progressDialog2_2 != null) {
                    progressDialog2_2.updateProgress(this.progress * 100.0f);
                    return;
                }
                return;
        }
    }
}
