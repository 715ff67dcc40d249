/*
 * Static file helpers used during project import. writeToFile and single-file copies go through
 * ActivityUtils. unzip extracts an archive under a folder, sizeOf walks a tree adding up file
 * lengths, and copyTree and deleteTree recurse depth-first through folders.
 */
package fileutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.util.ActivityUtils;

/** File helpers for project import: save a stream, unzip, sizes, copy and delete trees. */
public final class FileTools {
    private FileTools() {
    }

    public static boolean writeToFile(InputStream in, String path) {
        return ActivityUtils.writeStreamToFile(in, path);
    }

    /** Unzips into dirPath (which ends with "/"); entries that would leave it are skipped. */
    public static void unzip(File zip, String dirPath) throws IOException {
        File dir = new File(dirPath);
        // The trailing separator stops a sibling such as /data/proj2 from passing the prefix test
        // for /data/proj/.
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Entry names may hold ../ parts; getCanonicalPath resolves them before the prefix
                // check.
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                // ZipInputStream yields only the current entry's bytes, so each output file
                // receives just its own entry.
                try (OutputStream os = new FileOutputStream(out)) {
                    ActivityUtils.copyStream(in, os);
                }
            }
        }
    }

    /** Total size of a file or folder in megabytes. */
    public static double sizeInMegabytes(File file) {
        // Example: 3145728 bytes / 1024 / 1024 = 3.0.
        return sizeOf(file) / 1024.0 / 1024.0;
    }

    static long sizeOf(File file) {
        // A null or missing file counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0L;
        // listFiles returns null for an unreadable folder, which then adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    /**
     * Copies a file or folder tree. It returns false at the first folder that cannot be made or
     * listed, or the first file that fails to copy, and leaves whatever was already copied in
     * place.
     */
    public static boolean copyTree(File source, File target) {
        if (source.isDirectory()) {
            // An existing target folder is reused as it is.
            if (!target.isDirectory() && !target.mkdirs()) {
                return false;
            }
            File[] children = source.listFiles();
            if (children == null) {
                return false;
            }
            for (File child : children) {
                if (!copyTree(child, new File(target, child.getName()))) {
                    return false;
                }
            }
            return true;
        }
        return ActivityUtils.copyFile(source.getPath(), target.getPath());
    }

    public static void deleteTree(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because a folder with entries cannot be deleted; failed deletes are
        // ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
