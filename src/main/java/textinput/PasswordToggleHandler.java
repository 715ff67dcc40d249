/*
 * Marks the end icon as activated whenever the field's transformation is not a
 * PasswordTransformationMethod, a null transformation included. It then refreshes the drawable
 * state so the activated look appears at once. Without an EditText the icon is deactivated.
 */
package textinput;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The password-visibility end icon of a TextInputLayout: the icon is checked while the password
 * is shown in clear.
 */
public final class PasswordToggleHandler {
    public final TextInputLayout layout;
    public final EditText editText;

    public PasswordToggleHandler(TextInputLayout layout) {
        this.layout = layout;
        this.editText = layout.getEditText();
    }

    public final void updateIcon() {
        boolean shown = editText != null && !(editText.getTransformationMethod() instanceof PasswordTransformationMethod);
        layout.setEndIconActivated(shown);
        layout.refreshEndIconDrawableState();
    }
}
