/*
 * Three public view fields for one row, set and read by whoever binds it.
 */
package centercut;

import android.widget.ImageButton;
import android.widget.TextView;

/** Row views of one centre-cut preset. */
public final class CenterCutItemHolder {
    public ImageButton closeButton;
    public TextView titleView;
    public TextView messageView;
}
