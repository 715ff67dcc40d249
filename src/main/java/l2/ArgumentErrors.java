/*
 * Static helper that always throws IllegalArgumentException, so a never returns normally.
 */
package l2;

public final class ArgumentErrors {
    private ArgumentErrors() {
    }

    /** Fails with the message. */
    public static void a(String message) {
        throw new IllegalArgumentException(message);
    }
}
