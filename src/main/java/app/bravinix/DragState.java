/*
 * Holds the progress of a drag: the touch point, a phase, and the down, touch and last indices.
 */
package app.bravinix;

import android.graphics.Point;

public final class DragState
{
    public Point point;
    public int lastIndex;
    public int phase;
    public int downIndex;
    public int touchIndex;

    /**
     * The no-argument constructor starts at phase 1, with all three indices at -1 and no point.
     */
    public DragState()
    {
        this.phase = 1;
        this.touchIndex = -1;
        this.lastIndex = -1;
        this.downIndex = -1;
        this.point = null;
    }

    // Leaves every field at its default value
    public DragState(int i)
    {
    }
}
