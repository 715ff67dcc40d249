/*
 * Static helper that wraps a class in a new e_2 per call.
 */
package kb;

public final class o_2 {
    private o_2() {
    }

    public static e_2 a(Class jClass) {
        return new e_2(jClass);
    }
}
