/*
 * Adapter that reports a view's current measured width as a button state's default width.
 */
package fab;

import android.view.View;

/**
 * The measured size of a view, used as the default size of a button state.
 */
public final class FabSizeSource {
    public final View view;

    public FabSizeSource(View view) {
        this.view = view;
    }

    public int getMeasuredWidthValue() {
        // This is 0 until the view has been measured.
        return view.getMeasuredWidth();
    }
}
