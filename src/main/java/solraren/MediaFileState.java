/*
 * Holds only the final target object it is given and has no behaviour.
 */
package solraren;

/** State of a running capture step; target is its owner (a click receiver or picker state). */
public class MediaFileState {
    public final Object target;

    public MediaFileState(Object target) {
        this.target = target;
    }
}
