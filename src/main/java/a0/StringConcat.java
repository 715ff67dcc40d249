package a0;

public final class c_2 {
    private c_2() {
    }

    public static String q(String prefix, String value) {
        return prefix + value;
    }
}
