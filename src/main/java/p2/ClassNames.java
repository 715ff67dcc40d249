/*
 * Static helper returning the Java name of the class an e_2 wraps.
 */
package p2;

public final class ClassNames {
    private ClassNames() {
    }

    /** The class name of a class reference. */
    public static String g(kb.e_2 kClass) {
        return kClass.jClass.getName();
    }
}
