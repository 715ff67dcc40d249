/*
 * Passes open results from the project-open flow back into the clip-list fragment. b reacts only
 * when an open ends, hiding the copy progress. a ignores a null result. When the project did not
 * open, it logs the clip's uuid taken from result.target and stops. Otherwise it opens the editor
 * with the four result values in order.
 */
package androidx.fragment.app;

import android.util.Log;

import app.projectopen.CompoundTintHelper;

import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.newstudio_code.clips.NewClipListFragment;

/**
 * Listener of ProjectOpenManager for the clip list. b gets whether an open is running; a gets the
 * result (hasTint: opened, hasTintMode: a new project, tint/tintMode: file path and mark name,
 * option: open without the ad).
 */
public final class ClipListOpenListener {
    public final NewClipListFragment fragment;

    public ClipListOpenListener(NewClipListFragment fragment) {
        this.fragment = fragment;
    }

    public void b(boolean opening) {
        if (!opening) {
            fragment.dismissCopyHud();
        }
    }

    public void a(CompoundTintHelper result) {
        if (result == null) return;
        if (!result.hasTint) {
            RMClipListModel clip = (RMClipListModel) result.target;
            Log.w("NewClipListFragment", "Project did not open: " + (clip == null ? null : clip.getUuid()));
            return;
        }
        fragment.openEditor(result.hasTintMode, (String) result.tint, (String) result.tintMode, result.option);
    }
}
