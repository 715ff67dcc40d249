package vc;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Stand-in for the BasePopup library's popup window (not served): a full-window popup that dims
 * the screen with colour k and shows the content view h at the gravity in c.j. Tapping the dimmed
 * part dismisses it. e is the context, d the activity found from it, j the pending init task.
 */
public class g_2 extends PopupWindow implements Runnable {
    public static int k = 0x88000000;

    public b_2 c;
    public Context e;
    public Activity d;
    public View h;
    public Runnable j;

    public g_2() {
        super();
    }

    /** Finds the activity behind e. */
    public void d() {
        Context ctx = e;
        while (ctx instanceof ContextWrapper && !(ctx instanceof Activity)) {
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        d = ctx instanceof Activity ? (Activity) ctx : null;
    }

    public View f(int id) {
        return h == null ? null : h.findViewById(id);
    }

    /** Shows the popup over the activity's window. */
    @Override
    public void run() {
        if (d == null || h == null || d.isFinishing()) {
            return;
        }
        FrameLayout root = new FrameLayout(d);
        root.setBackground(new ColorDrawable(k));
        root.setOnClickListener(v -> dismiss());
        if (h.getParent() instanceof ViewGroup) {
            ((ViewGroup) h.getParent()).removeView(h);
        }
        int gravity = c != null && c.j != 0 ? c.j : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2, gravity);
        if (c != null && c.p != null) {
            params.setMargins(c.p.leftMargin, c.p.topMargin, c.p.rightMargin, c.p.bottomMargin);
        }
        h.setClickable(true);
        root.addView(h, params);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        showAtLocation(d.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }
}
