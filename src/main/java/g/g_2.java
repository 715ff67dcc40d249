/*
 * Mutable state of one alert dialog, bound to the dialog passed in. Title, icon, message, list
 * layouts and adapter are plain fields. The three buttons live in parallel text and listener
 * arrays filled through b.
 */
package g;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The parts of an alert dialog: custom title u, title d in s, icon q in r, message e in t, list
 * layouts y, z (single choice), A (plain), adapter v, checked item w, list view f_3, and the
 * buttons set through b.
 */
public final class g_2 {
    public final android.app.Dialog dialog;
    public View u;
    public CharSequence d;
    public TextView s;
    public Drawable q;
    public ImageView r;
    public CharSequence e;
    public TextView t;
    public int y = android.R.layout.select_dialog_item;
    public int z = android.R.layout.select_dialog_singlechoice;
    public int A = android.R.layout.select_dialog_item;
    public ListAdapter v;
    /**
     * -1 means no item is checked.
     */
    public int w = -1;
    public ListView f_3;
    /**
     * Index 0 is positive, 1 negative, 2 neutral, the slots b computes.
     */
    public final CharSequence[] buttonTexts = new CharSequence[3];
    public final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];

    public g_2(android.app.Dialog dialog) {
        this.dialog = dialog;
    }

    /** Sets the button which (-1 positive, -2 negative, -3 neutral). */
    public void b(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        // -1 maps to 0, -2 to 1 and -3 to 2; any other which falls outside the arrays and throws
        // ArrayIndexOutOfBoundsException.
        int slot = -which - 1;
        buttonTexts[slot] = text;
        buttonListeners[slot] = listener;
    }
}
