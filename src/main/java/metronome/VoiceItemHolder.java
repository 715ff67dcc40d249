/*
 * Plain holder of a title view and an icon view, null until assigned.
 */
package metronome;

import android.widget.ImageView;
import android.widget.TextView;

/** Row views of one metronome voice. */
public final class VoiceItemHolder {
    public TextView titleText;
    public ImageView icon;
}
