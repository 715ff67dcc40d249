/*
 * Lets callers show, dismiss or cancel a choice sheet without knowing its window type: b is set
 * after construction, and each method picks its action from b's runtime type.
 */
package app.dialog;

import android.app.Dialog;
import android.widget.PopupWindow;

/**
 * A built choice sheet. b is the window that shows it (a Dialog or a PopupWindow-based popup).
 */
public final class ChoiceDialog {
    public final int kind;
    public final boolean flag;
    public Object b;

    public ChoiceDialog(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    /**
     * A Runnable in b is run to display the sheet; any other type is left alone.
     */
    public void show() {
        if (b instanceof Dialog) {
            ((Dialog) b).show();
        } else if (b instanceof Runnable) {
            ((Runnable) b).run();
        }
    }

    public void dismiss() {
        if (b instanceof Dialog) {
            ((Dialog) b).dismiss();
        } else if (b instanceof PopupWindow) {
            ((PopupWindow) b).dismiss();
        }
    }

    /**
     * Only a Dialog gets a true cancel, which also fires its cancel listener; other windows fall
     * back to dismiss().
     */
    public void cancel() {
        if (b instanceof Dialog) {
            ((Dialog) b).cancel();
        } else {
            dismiss();
        }
    }
}
