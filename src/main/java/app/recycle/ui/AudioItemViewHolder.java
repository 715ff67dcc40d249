/*
 * Finds the eight child views of one audio row once, so later code can fill them through these
 * final fields without searching the row again.
 */
package app.recycle.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.midatia.newstudio_android_cn.R;

public final class AudioItemViewHolder {
    public final TextView audioTypeView;
    public final TextView audioSrcView;
    public final CheckBox checkBox;
    public final TextView dateView;
    public final TextView detailView;
    public final TextView durationView;
    public final CardView newLogoView;
    public final TextView titleView;

    /**
     * The passed view must be the inflated row that holds all eight ids, because each lookup
     * searches only that view. A missing id leaves its field null, since findViewById returns null
     * when nothing matches.
     */
    public AudioItemViewHolder(View view) {
        this.checkBox = (android.widget.CheckBox) view.findViewById(R.id.checkBoxID);
        this.titleView = (android.widget.TextView) view.findViewById(R.id.textView_Title);
        this.dateView = (android.widget.TextView) view.findViewById(R.id.textView_date);
        this.detailView = (android.widget.TextView) view.findViewById(R.id.textView_detail);
        this.audioTypeView = (android.widget.TextView) view.findViewById(R.id.audioType);
        this.audioSrcView = (android.widget.TextView) view.findViewById(R.id.audioSrc);
        this.durationView = (android.widget.TextView) view.findViewById(R.id.textView_duration);
        this.newLogoView = (CardView) view.findViewById(R.id.newLogo);
    }
}
