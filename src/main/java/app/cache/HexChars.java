/*
 * Has no methods, and the private constructor stops instances. The one static buffer is shared by
 * every caller.
 */
package app.cache;

/** Hex digits and the shared buffer that a SHA-256 digest (32 bytes, 64 chars) is written into. */
public final class HexChars {
    public static final char[] digits = "0123456789abcdef".toCharArray();
    public static final char[] buffer = new char[64];

    private HexChars() {
    }
}
