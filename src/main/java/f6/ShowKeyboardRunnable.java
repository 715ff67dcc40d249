/*
 * Runnable that asks the input method manager to show the soft keyboard for its view.
 */
package f6;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Kind 1 shows the soft keyboard for the view once it is attached and focused.
 */
public final class ShowKeyboardRunnable implements Runnable {
    public final View view;
    public final int kind;

    public ShowKeyboardRunnable(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The manager is looked up from the view's own context each time the runnable runs.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 asks for an ordinary show; nothing happens when no manager is available.
            imm.showSoftInput(view, 0);
        }
    }
}
