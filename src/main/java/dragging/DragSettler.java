/*
 * Reaches the behaviour's private drag helper by reflection and wraps it. A caller can then step
 * the settling view by calling continueSettling repeatedly until it returns false.
 */
package dragging;

import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.lang.reflect.Field;

/** Lets a swipe-dismiss behaviour's drag helper settle its view. */
public final class DragSettler {
    private final ViewDragHelper helper;

    private DragSettler(ViewDragHelper helper) {
        this.helper = helper;
    }

    /** The settler of the behaviour's drag helper, or null before the behaviour made one. */
    public static DragSettler of(SwipeDismissBehavior behavior) {
        try {
            // The field is private to SwipeDismissBehavior. If it is absent or cannot be read, the
            // catch returns null.
            Field f = SwipeDismissBehavior.class.getDeclaredField("viewDragHelper");
            f.setAccessible(true);
            ViewDragHelper h = (ViewDragHelper) f.get(behavior);
            return h == null ? null : new DragSettler(h);
        } catch (Throwable t) {
            return null;
        }
    }

    /** Moves the view one step on; true while it is still settling. */
    public boolean continueSettling() {
        // Passing true makes the helper post its switch back to idle to the parent view instead of
        // reporting it during this step.
        return helper.continueSettling(true);
    }
}
