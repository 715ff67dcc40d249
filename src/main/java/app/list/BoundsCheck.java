/*
 * Holds a rule in flags and the four positions it is tested on. Callers fill the fields and then
 * call matches, which only reads them.
 */
package app.list;

/**
 * Compares a child's start and end with the parent's bounds. flags holds groups of 4 bits
 * (child start vs parent start, child start vs parent end, child end vs parent start, child end vs
 * parent end); in each group bit 1 means greater, 2 equal, 4 less. matches() is true when every
 * group that has bits set allows the actual comparison.
 */
public class BoundsCheck {
    public int flags;
    public int boundStart;
    public int boundEnd;
    public int childStart;
    public int childEnd;

    static int compare(int x, int y) {
        if (x > y) {
            return 1;
        }
        // compare(5, 3) gives 1, so it tests the "greater" bit of a group.
        return x == y ? 2 : 4;
    }

    public boolean matches() {
        // A group is tested only when it has a bit set. Flags 0x6 (equal or less) with childStart
        // 10 and boundStart 12 gives compare 4, and 6 & 4 is not 0, so the test passes.
        if ((flags & 7) != 0 && (flags & compare(childStart, boundStart)) == 0) {
            return false;
        }
        // The comparison bit is shifted into its group's position, 4 bits per group.
        if ((flags & 0x70) != 0 && (flags & (compare(childStart, boundEnd) << 4)) == 0) {
            return false;
        }
        if ((flags & 0x700) != 0 && (flags & (compare(childEnd, boundStart) << 8)) == 0) {
            return false;
        }
        // With flags 0 every group is empty, so any child matches.
        return (flags & 0x7000) == 0 || (flags & (compare(childEnd, boundEnd) << 12)) != 0;
    }
}
