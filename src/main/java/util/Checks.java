/*
 * Returns value unchanged when it is non-null, and otherwise throws a NullPointerException
 * carrying message.
 */
package util;

public final class Checks {
    private Checks() {
    }

    public static Object checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
