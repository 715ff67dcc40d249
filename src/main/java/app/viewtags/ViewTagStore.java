/*
 * Holds one shared static map whose keys are weakly held, so an entry disappears once its key is
 * collected.
 */
package app.viewtags;

import java.util.WeakHashMap;

/** Tags kept for views, weakly keyed by the view. */
public final class ViewTagStore {
    public static final WeakHashMap tagMap = new WeakHashMap();

    private ViewTagStore() {
    }
}
