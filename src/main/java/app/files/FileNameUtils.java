/*
 * Pure string helpers that never touch the file system.
 */
package app.files;

/** File name parts. */
public final class FileNameUtils {
    private FileNameUtils() { }

    /**
     * The extension of the last path segment with its dot, e.g. ".mp3" for "/a/b.c/song.mp3"; empty
     * when the name has none.
     */
    public static String getBaseExtension(String path) {
        if (path == null) return "";
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // A leading dot (".profile") or a trailing dot ("a.") gives an empty string, "x.tar.gz"
        // gives ".gz", and a null path also gives an empty string.
        return dot <= 0 || dot == name.length() - 1 ? "" : name.substring(dot);
    }
}
