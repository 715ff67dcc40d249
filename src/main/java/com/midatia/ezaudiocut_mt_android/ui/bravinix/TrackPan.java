package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midatia.ezaudiocut_mt_android.ui.common.RMVerticalSeekBarEx;
import com.midatia.ezaudiocut_mt_android.ui.common.TitleCircleBtn;
import com.midatia.newstudio_android_cn.R;

/**
 * One track's strip in the pan list of the older multi-track screen: the track title over its
 * mute (M), solo (S) and record (R) buttons, and an upright volume bar (0..1) beside them. The
 * bar takes no touches itself: MTTrackPanControl drags it and sets its progress.
 */
public class TrackPan extends LinearLayout {
    public TextView titleText;
    public TitleCircleBtn muteButton;
    public TitleCircleBtn soloButton;
    public TitleCircleBtn recordButton;
    public RMVerticalSeekBarEx volumeBar;

    public TrackPan(Context context) {
        super(context);
        init(context);
    }

    public TrackPan(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout left = new LinearLayout(context);
        left.setOrientation(VERTICAL);
        left.setGravity(Gravity.CENTER);
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        left.addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        muteButton = addButton(context, buttons, "M", R.color.RMSTUDIO_PAN_MUTE, density);
        soloButton = addButton(context, buttons, "S", R.color.RMSTUDIO_PAN_SOLO, density);
        recordButton = addButton(context, buttons, "R", R.color.RMSTUDIO_PAN_REC, density);
        left.addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(left, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        volumeBar = new RMVerticalSeekBarEx(context);
        volumeBar.setMinValue(0f);
        volumeBar.setMaxValue(1f);
        volumeBar.setShowZeroMark(false);
        volumeBar.setEnabled(false);
        addView(volumeBar, new LayoutParams((int) (24 * density), LayoutParams.MATCH_PARENT));
    }

    private TitleCircleBtn addButton(Context context, LinearLayout row, String title, int selColorRes, float density) {
        TitleCircleBtn button = new TitleCircleBtn(context);
        button.setText(title);
        button.setBGColor(ContextCompat.getColor(context, R.color.RMSTUDIO_PAN_DEF));
        button.setSelColor(ContextCompat.getColor(context, selColorRes));
        int size = (int) (32 * density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.setMargins((int) (2 * density), 0, (int) (2 * density), 0);
        row.addView(button, lp);
        return button;
    }
}
