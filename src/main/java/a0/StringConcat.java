/*
 * Joins prefix and value by plain concatenation; a null part becomes "null".
 */
package a0;

public final class StringConcat {
    private StringConcat() {
    }

    public static String q(String prefix, String value) {
        return prefix + value;
    }
}
