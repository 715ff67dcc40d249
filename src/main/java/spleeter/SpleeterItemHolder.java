/*
 * Plain holder of four row views, all null until they are assigned; it has no behaviour.
 */
package spleeter;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.spleeterui.RMAudioWavView;

/** Row views of one separated stem. */
public final class SpleeterItemHolder {
    public TextView titleView;
    public CheckBox checkBox;
    public RMAudioWavView wavView;
    public ImageButton playButton;
}
