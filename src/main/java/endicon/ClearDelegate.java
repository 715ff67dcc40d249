/*
 * Shows or hides the clear-text end icon of one TextInputLayout.
 */
package endicon;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The clear-text end icon of a text field: shown while the field has text.
 */
public final class ClearDelegate {
    public final TextInputLayout layout;

    public ClearDelegate(TextInputLayout layout) {
        this.layout = layout;
    }

    /**
     * show true makes the layout's end icon visible; false hides it.
     */
    public void animateIcon(boolean show) {
        layout.setEndIconVisible(show);
    }
}
