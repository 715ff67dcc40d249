/*
 * Of the three TextWatcher callbacks, only afterTextChanged acts: it invalidates the watched field
 * once per edit.
 */
package edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches one EditText; after each change the field is redrawn so replaced spans show at once.
 */
public final class EditTextWatcher implements TextWatcher {
    public final EditText editText;

    public EditTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // invalidate only schedules a redraw; it does not request a new layout.
        editText.invalidate();
    }
}
