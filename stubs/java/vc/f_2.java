package vc;

import android.view.View;

/** Stand-in for the BasePopup library's init task (not served): installs the content view. */
public class f_2 implements Runnable {
    public final g_2 popup;
    public final int kind;
    public final View content;

    public f_2(g_2 popup, int kind, View content) {
        this.popup = popup;
        this.kind = kind;
        this.content = content;
    }

    @Override
    public void run() {
        popup.h = content;
    }
}
