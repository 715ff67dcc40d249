/*
 * Caches a row's two views; both stay null until the code that builds the row sets them.
 */
package recformat;

import android.widget.ImageView;
import android.widget.TextView;

/** Row views of one record format. */
public final class RecFormatItemHolder {
    public TextView titleView;
    public ImageView checkView;
}
