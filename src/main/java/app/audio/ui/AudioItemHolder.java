/*
 * Caches the child views of one audio list row, looking each one up by resource id once when the
 * holder is built, so binding code can set titles, durations, file sizes and play controls without
 * searching the view tree again.
 */
package app.audio.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.midatia.newstudio_android_cn.R;

public final class AudioItemHolder {
    public final TextView audioDetailInfoView;
    public final TextView audioSourceView;
    public final TextView audioTypeView;
    public final TextView durationView;
    public final TextView fileSizeView;
    public final CardView logoCard;
    public final ImageButton playBtn;
    public final ImageView playMarkView;
    public final TextView subTitleView;
    public final TextView titleView;

    /**
     * The passed view must be the inflated row layout; an id it lacks leaves the matching field
     * null, and a child of another widget type makes its cast throw ClassCastException.
     */
    public AudioItemHolder(View view) {
        this.titleView = (TextView) view.findViewById(R.id.textView_Title);
        this.subTitleView = (TextView) view.findViewById(R.id.textView_detail);
        this.audioTypeView = (TextView) view.findViewById(R.id.audioType);
        this.audioSourceView = (TextView) view.findViewById(R.id.audioSrc);
        this.durationView = (TextView) view.findViewById(R.id.textView_duration);
        this.playBtn = (ImageButton) view.findViewById(R.id.playBtnID);
        this.logoCard = (CardView) view.findViewById(R.id.newLogo);
        this.playMarkView = (ImageView) view.findViewById(R.id.playMarkID);
        this.audioDetailInfoView = (TextView) view.findViewById(R.id.audioDetailInfoID);
        this.fileSizeView = (TextView) view.findViewById(R.id.textViewFileSizeID);
    }
}
