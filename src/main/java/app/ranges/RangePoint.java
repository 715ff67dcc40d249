/*
 * Immutable holder of a single position, set once in the constructor.
 */
package app.ranges;

/** One end of a range. */
public class RangePoint {
    public final long position;

    public RangePoint(long position) {
        this.position = position;
    }
}
