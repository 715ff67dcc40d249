/*
 * Mutable set of alert dialog build parameters tied to one context. Everything but the context and
 * its inflater is filled in by callers before the dialog is set up.
 */
package g;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * What an alert dialog is built from: context a and its inflater b, icon c, title d or custom
 * title view e, message f, positive text g with listener h, negative text i with listener j, key
 * listener k, list adapter l with item listener m, single choice n and the checked item o.
 */
public final class e_2 {
    public final Context a;
    public final LayoutInflater b;
    public Drawable c;
    public CharSequence d;
    public View e;
    public String f;
    public CharSequence g;
    public DialogInterface.OnClickListener h;
    public CharSequence i;
    public DialogInterface.OnClickListener j;
    public l.m_2 k;
    public Object l;
    public DialogInterface.OnClickListener m;
    public boolean n;
    /**
     * -1 means no item is checked.
     */
    public int o = -1;

    public e_2(Context a) {
        this.a = a;
        // The inflater comes from the same context, so views it inflates use that context's theme.
        this.b = LayoutInflater.from(a);
    }
}
