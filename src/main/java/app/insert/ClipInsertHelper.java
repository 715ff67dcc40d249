/*
 * Static helpers used after undo or redo and when stored paths are restored. They keep no state.
 */
package app.insert;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.midatia.newstudio_android_cn.R;

import java.io.File;

/** Tells the user what an undo or redo did, and checks stored file paths. */
public final class ClipInsertHelper {
    private ClipInsertHelper() {
    }

    /** sceneType is the kind of edit the undo (redo false) or redo (redo true) took back or did again; nothing shows for 0. */
    public static void showResult(int sceneType, Activity activity, boolean redo) {
        // Negative scene types are skipped like 0, and so is a null or finishing activity.
        if (sceneType <= 0 || activity == null || activity.isFinishing()) return;
        // The message names only undo or redo, not the kind of edit.
        Toast.makeText(activity, redo ? R.string.core_redo_done : R.string.core_undo_done, Toast.LENGTH_SHORT).show();
    }

    /** A stored path is valid when it names a readable file. */
    public static boolean isValid(Context context, String path) {
        // A null or empty path is never valid.
        if (path == null || path.length() == 0) return false;
        File f = new File(path);
        // A directory, a missing file or a file without read permission is not valid.
        return f.isFile() && f.canRead();
    }
}
