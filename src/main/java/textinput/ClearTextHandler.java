/*
 * Shows the end icon only while the field captured at construction holds at least one character.
 * updateIcon must be called again after each text change, because nothing here listens for edits.
 */
package textinput;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The clear-text end icon of a TextInputLayout: the icon shows only while the field has text.
 */
public final class ClearTextHandler {
    public final TextInputLayout layout;
    public final EditText editText;

    public ClearTextHandler(TextInputLayout layout) {
        this.layout = layout;
        this.editText = layout.getEditText();
    }

    public final void updateIcon() {
        layout.setEndIconVisible(editText != null && editText.getText() != null && editText.getText().length() > 0);
    }
}
