/*
 * Thin string-concatenation helpers; a null part becomes the text "null" through string
 * conversion.
 */
package app.util;

/** String and path joining used when building file names. */
public final class PathUtils {
    private PathUtils() { }

    /** a followed by b, e.g. concat("/data/prj", "/") gives "/data/prj/". */
    public static String concat(String a, String b) {
        return a + b;
    }

    /** A builder that starts with s, to which more parts are appended. */
    public static StringBuilder builder(String s) {
        // Each call returns a new builder, so appends by one caller never reach another's text.
        StringBuilder sb = new StringBuilder();
        sb.append(s);
        return sb;
    }

    /** A builder that starts with a then b. */
    public static StringBuilder builder(String a, String b) {
        // For example, builder("a", "b") starts as "ab", so a later append of "c" gives "abc".
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        return sb;
    }
}
