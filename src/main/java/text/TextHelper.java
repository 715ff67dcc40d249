/*
 * Appends to the caller's builder, so the returned text also includes whatever sb already held.
 */
package text;

public final class TextHelper {
    private TextHelper() {
    }

    /** Appends a and b to sb and returns the whole text. */
    public static String append(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
