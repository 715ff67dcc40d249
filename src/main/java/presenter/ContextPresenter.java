/*
 * Stores a context and an int variant, both fixed at construction, and adds no methods, just as
 * Presenter declares none.
 */
package presenter;

import android.content.Context;

/** A presenter bound to a context; variant 0, 1 or 2 picks its style. */
public class ContextPresenter implements Presenter {
    public final Context context;
    public final int variant;

    public ContextPresenter(Context context, int variant) {
        this.context = context;
        this.variant = variant;
    }
}
