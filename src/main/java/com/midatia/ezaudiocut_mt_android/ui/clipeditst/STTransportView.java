/*
 * Playback bar that inflates its layout, grabs the transport buttons, the two level meters and the
 * time label, and shows the time in a font loaded from the app's assets. Its height is fixed by
 * screen class at measure time, not by the layout.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVUMeter;
import com.midatia.newstudio_android_cn.R;

public class STTransportView extends LinearLayout {
    public ImageButton stopButton = null;

    public ImageButton playButton = null;

    public ImageButton forwardButton = null;

    public ImageButton rewindButton = null;

    public RMVUMeter leftVuMeter = null;
    public RMVUMeter rightVuMeter = null;

    public TextView timeText = null;

    public STTransportView(Context context) {
        super(context);
        initViews(context);
    }

    public STTransportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public STTransportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public STTransportView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews(context);
    }

    public void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_st_transport, this, true);

        timeText     = (TextView)findViewById(R.id.timeTextID);
        // Loads the font from assets on every inflation; this throws if the asset is missing.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/timefont.ttf");
        timeText.setTypeface(typeFace);

        forwardButton = (ImageButton)findViewById(R.id.fastForwardID);
        rewindButton = (ImageButton)findViewById(R.id.fastRewindID);
        playButton = (ImageButton)findViewById(R.id.playID);
        stopButton = (ImageButton)findViewById(R.id.stopID);
        leftVuMeter = (RMVUMeter)findViewById(R.id.leftVUID);
        rightVuMeter = (RMVUMeter)findViewById(R.id.rightVUID);
    }

    /**
     * Whatever height the parent offers is replaced with an exact height, while the width spec
     * passes through unchanged.
     */
    @Override
    public void onMeasure(int w, int h) {
        Resources resources = getResources();
        final float density = resources.getDisplayMetrics().density;
        final boolean isTablet = resources.getConfiguration().smallestScreenWidthDp >= 600;

        // 播放控制条高度（dp）：平板 55dp，手机 42dp
        final int heightDp = isTablet ? 55 : 42;
        // Rounds dp to the nearest pixel: a phone at density 3 gets 42 * 3 + 0.5 = 126.5, stored
        // as 126 px.
        final int targetHeightPx = (int) (heightDp * density + 0.5f);

        h = MeasureSpec.makeMeasureSpec(targetHeightPx, MeasureSpec.EXACTLY);

        super.onMeasure(w, h);
    }

}
