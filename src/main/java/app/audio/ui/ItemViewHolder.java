/*
 * Holds one list row's play button, name label and icon views.
 */
package app.audio.ui;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public ImageButton playButton;
    public TextView nameView;
    public ImageView iconView;
}
