/*
 * Finds a clip's project file from its uuid through RMPrj, and checks a given path before a caller
 * opens it; both methods return null instead of throwing on missing input.
 */
package projects;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;

import java.io.File;

import app.projectopen.RecordingController;

/** Where a clip's project file lies on disk. */
public final class ProjectPaths {
    private ProjectPaths() { }

    /** The project file of the clip, or null when the clip has no folder. */
    public static String getProjectPath(RMClipListModel clip) {
        // A null clip or a null uuid yields null, so callers need only one null check.
        if (clip == null || clip.getUuid() == null) return null;
        File dir = RMPrj.getProjectDir(clip.getUuid());
        return dir == null ? null : new File(dir, RecordingController.PROJECT_FILE_NAME).getPath();
    }

    /** The project file at path when it can be loaded, else null. */
    public static File resolveProject(String uuid, String path) {
        if (uuid == null || path == null) return null;
        File file = new File(path);
        // The path must name an existing plain file that RMPrj reports as loadable; a folder or an
        // unloadable file yields null.
        return file.isFile() && RMPrj.isProjectFileLoadable(path) ? file : null;
    }
}
