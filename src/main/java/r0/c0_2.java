/*
 * Holds the kind code and the target view given at construction. d is not set here and stays null
 * until it is assigned from outside.
 */
package r0;

import android.view.View;
import android.view.WindowInsetsController;

/**
 * Controls the system bars of a window: through the view c (kind 27) or the window's insets
 * controller d.
 */
public final class c0_2 {
    public final int kind;
    public View c;
    public WindowInsetsController d;

    public c0_2(int kind, View view) {
        this.kind = kind;
        this.c = view;
    }
}
