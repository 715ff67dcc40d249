/*
 * Declares a single callback through which an object is asked to refresh itself.
 */
package app.flags;

/** Something that can refresh itself. */
public interface RefreshTarget {
    void refresh();
}
