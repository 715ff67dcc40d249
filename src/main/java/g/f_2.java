/*
 * ArrayAdapter of plain text items for an alert dialog list.
 */
package g;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The list adapter of an alert dialog with plain text items.
 */
public final class f_2 extends ArrayAdapter<CharSequence> {
    public f_2(Context context, int resource, int textViewResourceId, CharSequence[] objects) {
        // A null item array becomes an empty one, giving an adapter with no rows.
        super(context, resource, textViewResourceId, objects == null ? new CharSequence[0] : objects);
    }
}
