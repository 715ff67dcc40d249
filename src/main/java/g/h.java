/*
 * Dialog subclass that picks its theme through f before construction and keeps its alert parts in
 * a g_2 made for itself.
 */
package g;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;

/**
 * An alert dialog with its parts in f.
 */
public class h extends Dialog {
    public final g_2 f;

    public h(Context context, int theme) {
        // The theme has to be resolved before super, since the Dialog constructor takes it.
        super(context, f(context, theme));
        this.f = new g_2(this);
    }

    /** The theme to use: the given one, or the context's alert dialog theme when 0. */
    public static int f(Context context, int theme) {
        // A resource id has a nonzero top byte, so any real theme id passes; 0 falls through to
        // the attribute lookup.
        if (((theme >>> 24) & 255) >= 1) {
            return theme;
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value, true);
        return value.resourceId;
    }
}
