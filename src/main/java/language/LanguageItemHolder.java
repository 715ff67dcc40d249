/*
 * Plain holder of a title view and a check view, null until assigned.
 */
package language;

import android.widget.ImageView;
import android.widget.TextView;

/** Row views of one app language. */
public final class LanguageItemHolder {
    public TextView titleView;
    public ImageView checkView;
}
