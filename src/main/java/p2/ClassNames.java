package p2;

public final class b_2 {
    private b_2() {
    }

    /** The class name of a class reference. */
    public static String g(kb.e_2 kClass) {
        return kClass.jClass.getName();
    }
}
