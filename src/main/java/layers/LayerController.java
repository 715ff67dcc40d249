/*
 * Reparents a View-backed layer into a FrameLayout and can raise it to the top of the container's
 * drawing order.
 */
package layers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Puts layers into containers. */
public final class LayerController {
    /** Moves layer into container (out of any earlier parent); bringToFront raises it above the rest. */
    public void attach(LayerSpec layer, FrameLayout container, boolean bringToFront) {
        if (!(layer instanceof View) || container == null) return;
        View view = (View) layer;
        // Removing the view from its old parent first is needed because addView throws while the
        // child still has a parent; a view already in the container is not added again.
        if (view.getParent() != container) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
        if (bringToFront) {
            view.bringToFront();
        }
    }
}
