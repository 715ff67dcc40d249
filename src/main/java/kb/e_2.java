/*
 * Equality compares wrapped classes by identity and hashes by the class, so equal wrappers act as
 * one map key.
 */
package kb;

/**
 * A class reference that compares equal for the same Java class.
 */
public final class e_2 {
    public final Class jClass;

    public e_2(Class jClass) {
        this.jClass = jClass;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof e_2 && ((e_2) o).jClass == jClass;
    }

    @Override
    public int hashCode() {
        return jClass.hashCode();
    }
}
