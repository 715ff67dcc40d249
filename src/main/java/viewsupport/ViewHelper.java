/*
 * One static map shared by all callers. It is a plain WeakHashMap, so callers must keep to one
 * thread.
 */
package viewsupport;

import java.util.WeakHashMap;

/**
 * Per-view state kept beside the views themselves; weak keys let a view be collected.
 */
public final class ViewHelper {
    public static final WeakHashMap viewMap = new WeakHashMap();

    private ViewHelper() {
    }
}
