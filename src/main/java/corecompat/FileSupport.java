/*
 * A static helper that checks and prepares paths but creates no file. It only removes an old
 * target and makes the target's folder.
 */
package corecompat;

import java.io.File;

/**
 * Readies the path for a repaired copy of source: the source must be a file, an old copy is
 * removed, and the folder must exist.
 */
public final class FileSupport {
    private FileSupport() {
    }

    /**
     * Returns false when the source is not an existing file, when an old target cannot be deleted,
     * or when the parent folder is missing and cannot be made. A target with no parent, such as a
     * bare name, also gives false.
     */
    public static boolean prepareTarget(File source, File target) {
        if (source == null || target == null || !source.isFile()) {
            return false;
        }
        // The old copy is deleted before the folder check, so even a later false leaves it
        // removed.
        if (target.exists() && !target.delete()) {
            return false;
        }
        File parent = target.getParentFile();
        return parent != null && (parent.isDirectory() || parent.mkdirs());
    }
}
