/*
 * Immutable pair of int tag ids, fixed at construction and read by callers through public fields.
 */
package app.tasks;

/** Tag ids that TaskRunnable kind 0 sets on invalidated children; -1 turns a tag off. */
public class ViewTagUpdater {
    public final int timestampTagId;
    public final int clearTagId;

    public ViewTagUpdater(int timestampTagId, int clearTagId) {
        this.timestampTagId = timestampTagId;
        this.clearTagId = clearTagId;
    }
}
