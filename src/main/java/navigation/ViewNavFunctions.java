/*
 * Two lookup functions over an untyped view: one returns its parent view, the other the
 * NavController in its navigation tag, each null when absent.
 */
package navigation;

import android.view.View;
import android.view.ViewParent;

import androidx.navigation.NavController;

import java.util.function.Function;

/**
 * The two steps of the walk from a view up to its NavController: the parent view, and the
 * controller a NavHostFragment stores in its view's tag.
 */
public final class ViewNavFunctions {
    private ViewNavFunctions() {
    }

    public static final Function<Object, Object> parentOf = view -> {
        ViewParent parent = ((View) view).getParent();
        // Null when the parent is not a View, as at the top of the hierarchy, which ends an upward
        // walk.
        return parent instanceof View ? parent : null;
    };

    public static final Function<Object, Object> navControllerOf = view -> {
        Object tag = ((View) view).getTag(androidx.navigation.R.id.nav_controller_view_tag);
        return tag instanceof NavController ? tag : null;
    };
}
