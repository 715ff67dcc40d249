/*
 * Holds the icon and title views for one settings row.
 */
package app.monitor.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class SettingItemHolder {
    public ImageView icon;
    public TextView titleText;
}
