/*
 * On each click, looks up the layout's current EditText and requests focus on it. With no EditText
 * attached, the click does nothing.
 */
package textinput;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * A custom end icon of a TextInputLayout that moves the focus to its field when tapped.
 */
public final class EndIconHandler {
    public final TextInputLayout layout;

    public EndIconHandler(TextInputLayout layout) {
        this.layout = layout;
    }

    public final void handleClick() {
        EditText editText = layout.getEditText();
        if (editText != null) {
            editText.requestFocus();
        }
    }
}
