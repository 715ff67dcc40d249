package l2;

public final class c_2 {
    private c_2() {
    }

    /** Fails with the message. */
    public static void a(String message) {
        throw new IllegalArgumentException(message);
    }
}
