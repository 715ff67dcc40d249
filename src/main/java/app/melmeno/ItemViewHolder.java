/*
 * Holds the close button and the title and message text views of one item.
 */
package app.melmeno;

import android.widget.ImageButton;
import android.widget.TextView;

public final class ItemViewHolder {
    public ImageButton closeButton;
    public TextView titleView;
    public TextView messageView;
}
