/*
 * load scans the folder's direct files and stops at the first one RMPrj accepts, opening it only
 * to read its length and then closing it. install moves the folder to the directory that
 * RMPrj.getProjectDir gives for the name, first by rename and, if that fails, by copying the tree
 * and deleting the source.
 */
package audioproject;

import com.midatia.core.RMPrj;

import java.io.File;

import appsupport.ProjectInfo;
import fileutil.FileTools;

/** Checks an unpacked or copied project folder and installs it into the clips folder. */
public final class ProjectLoader {
    private ProjectLoader() {
    }

    /**
     * The folder is valid when one of its files is a project file that opens; the duration is
     * that project's length.
     */
    public static ProjectInfo load(String dirPath, String name) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable directory, which is reported as
        // invalid.
        if (files == null) {
            return new ProjectInfo(false, 0L);
        }
        for (File file : files) {
            if (file.isFile() && RMPrj.isProjectFileLoadable(file.getAbsolutePath())) {
                RMPrj project = new RMPrj();
                long duration = 0L;
                // A file that passes the loadable check but fails to open still counts as valid,
                // with duration 0.
                if (project.newProjectWithFile(file.getAbsolutePath())) {
                    duration = project.getPrjLen();
                    project.closeProject();
                }
                // Only the first accepted file is used, and listFiles has no defined order, so
                // with several project files any one of them may win.
                return new ProjectInfo(true, duration);
            }
        }
        return new ProjectInfo(false, 0L);
    }

    /** Moves the folder to clips/<name>; false when that exists already or the move fails. */
    public static boolean install(String dirPath, String name) {
        File target = RMPrj.getProjectDir(name);
        // An existing target is never overwritten.
        if (target == null || target.exists()) {
            return false;
        }
        File source = new File(dirPath);
        File parent = target.getParentFile();
        // The parent is created only when it is missing, and a false result from mkdirs fails the
        // install.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        // Renaming fails across file systems, and the copy below covers that case.
        if (source.renameTo(target)) {
            return true;
        }
        if (FileTools.copyTree(source, target)) {
            FileTools.deleteTree(source);
            return true;
        }
        // After a failed copy the target tree is passed to deleteTree and the source is kept.
        FileTools.deleteTree(target);
        return false;
    }
}
