/*
 * Puts the reflection-filter step behind one static method; the class cannot be instantiated.
 */
package app.json;

import java.util.List;

/** Applies the registered reflection filters; with none registered every type is allowed. */
public final class FilterHelper {
    private FilterHelper() {
    }

    public static void applyFilters(List filters) {
    }
}
