/*
 * Converts stored ids to zero-based ordinals and back to id lists. Id 0 is rejected with a
 * NullPointerException instead of mapping to -1.
 */
package app.util;

/**
 * Enums stored as plain ints: constant ids run from 1 to n, so the ordinal of an id is id - 1 and
 * values(n) lists the ids 1..n. An id of 0 means no constant.
 */
public final class EnumOrdinals {
    private EnumOrdinals() { }

    public static int ordinal(int id) {
        if (id == 0) {
            throw new NullPointerException("no enum constant for id 0");
        }
        return id - 1;
    }

    /**
     * A count of 0 gives an empty array, and a negative count throws NegativeArraySizeException.
     */
    public static int[] values(int count) {
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = i + 1;
        }
        return ids;
    }
}
