/*
 * Drives the activated look of an exposed dropdown's end icon for one TextInputLayout and its
 * AutoCompleteTextView.
 */
package endicon;

import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The dropdown end icon of an exposed dropdown menu: it shows as activated while the popup is
 * open.
 */
public final class DropdownDelegate {
    public final TextInputLayout layout;
    public final AutoCompleteTextView autoComplete;
    public boolean popupShowing;

    public DropdownDelegate(TextInputLayout layout, AutoCompleteTextView autoComplete) {
        this.layout = layout;
        this.autoComplete = autoComplete;
    }

    /**
     * Only the end icon's activated state changes here; popupShowing and the popup itself are left
     * as they are.
     */
    public void setPopupState(boolean showing) {
        layout.setEndIconActivated(showing);
    }
}
