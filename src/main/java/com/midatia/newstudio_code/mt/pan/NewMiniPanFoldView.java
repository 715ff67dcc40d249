/*
 * Builds the compact, folded mixer cell for one track. It inflates the layout, keeps public
 * references to the colour strip, the title and the mute, solo, record and Fx buttons, and gives
 * each button its letter, a shared default colour and its own selected colour. Unlike the expanded
 * cell, it has no volume or pan controls and attaches no listeners, so callers set button state
 * and handle taps through the public fields.
 */
package com.midatia.newstudio_code.mt.pan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.common.TitleCircleBtn;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVUMeter;
import com.midatia.newstudio_android_cn.R;

import androidx.core.content.ContextCompat;

public class NewMiniPanFoldView extends FrameLayout {
    public View colorView;
    public TitleCircleBtn fxButton;
    public TitleCircleBtn muteButton;
    public TitleCircleBtn recButton;
    public TextView trackTitle;
    public TitleCircleBtn soloButton;

    public NewMiniPanFoldView(Context context) {
        super(context);
        initViews(context);
    }

    public NewMiniPanFoldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NewMiniPanFoldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public NewMiniPanFoldView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * The button letters and colour resources are the same ones the expanded cell uses, so a
     * track's buttons look alike whether it is folded or expanded.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.minipan_fold_cell, this, true);
        this.colorView = findViewById(R.id.colorViewID);
        this.trackTitle = (TextView) findViewById(R.id.trackTitleID);
        this.muteButton = (TitleCircleBtn) findViewById(R.id.muteTrackID);
        this.soloButton = (TitleCircleBtn) findViewById(R.id.soloTrackID);
        this.recButton = (TitleCircleBtn) findViewById(R.id.recTrackID);
        this.fxButton = (TitleCircleBtn) findViewById(R.id.fxID);
        // Button styling must follow the lookups above, because the fields stay null until
        // findViewById fills them.
        this.muteButton.setText("M");
        this.muteButton.setBGColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF));
        this.muteButton.setSelColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_MUTE));
        this.soloButton.setText("S");
        this.soloButton.setBGColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF));
        this.soloButton.setSelColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_SOLO));
        this.recButton.setText("R");
        this.recButton.setBGColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF));
        this.recButton.setSelColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_REC));
        this.fxButton.setText("Fx");
        this.fxButton.setBGColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF));
        this.fxButton.setSelColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_FX));
        RMVUMeter lVUMeter = (RMVUMeter) findViewById(R.id.leftVUID);
        RMVUMeter rVUMeter = (RMVUMeter) findViewById(R.id.rightVUID);
    }
}
