/*
 * Mutable padding record of four ints, all zero until set.
 */
package insets;

/**
 * A view's padding, relative (start/end) rather than left/right.
 */
public final class PaddingState {
    public int start;
    public int top;
    public int end;
    public int bottom;
}
