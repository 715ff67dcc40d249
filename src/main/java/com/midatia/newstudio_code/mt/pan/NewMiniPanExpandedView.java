/*
 * Builds the expanded mixer cell for one track. It inflates the layout, keeps references to the
 * colour strip, title, mute, solo, record and Fx buttons, the volume and pan sliders and their
 * value labels, and styles each button with a letter, a default colour and a selected colour. Each
 * slider gets its own PanChangeListener bound to this view. setPannerValue and setVolGainDB push a
 * track's pan and gain into the cell, and each updates a slider and its label from the same input.
 */
package com.midatia.newstudio_code.mt.pan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.common.TitleCircleBtn;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMPannerSliderView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVerticalVUMeter;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVolumeSliderView;
import com.midatia.newstudio_android_cn.R;

import app.compat.ContentHolder;

import androidx.core.content.ContextCompat;

import app.launcher.AppLauncher;
import com.midatia.newstudio_code.mt.setting.EditSettingView;

import mixer.PanChangeListener;

public class NewMiniPanExpandedView extends FrameLayout {
    public View colorView;
    public ContentHolder m_callback;
    public ImageButton m_deleteButton;
    public TextView m_fxDescText;
    public TitleCircleBtn m_muteButton;
    public RMPannerSliderView m_pannerSlider;
    public TextView m_pannerText;
    public TitleCircleBtn m_recButton;
    public TitleCircleBtn m_soloButton;
    public TextView m_trackTitle;
    public RMVolumeSliderView m_volumeSlider;
    public TextView m_volumeText;
    public TitleCircleBtn trackMarkBtn;

    public NewMiniPanExpandedView(Context context) {
        super(context);
        initViews(context);
    }

    public NewMiniPanExpandedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NewMiniPanExpandedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public NewMiniPanExpandedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * The layout is inflated with attachToRoot true, so every findViewById below resolves against
     * this view's own subtree.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.minipan_expand_cell, this, true);
        this.colorView = findViewById(R.id.colorViewID);
        this.m_trackTitle = (TextView) findViewById(R.id.trackTitleID);
        RMVerticalVUMeter rMVerticalVUMeter = (RMVerticalVUMeter) findViewById(R.id.leftVUID);
        RMVerticalVUMeter rMVerticalVUMeter2 = (RMVerticalVUMeter) findViewById(R.id.rightVUID);
        this.m_muteButton = (TitleCircleBtn) findViewById(R.id.muteTrackID);
        this.m_soloButton = (TitleCircleBtn) findViewById(R.id.soloTrackID);
        this.m_recButton = (TitleCircleBtn) findViewById(R.id.recTrackID);
        this.trackMarkBtn = (TitleCircleBtn) findViewById(R.id.fxID);
        this.m_volumeSlider = (RMVolumeSliderView) findViewById(R.id.volumeSliderID);
        this.m_pannerSlider = (RMPannerSliderView) findViewById(R.id.pannerSliderID);
        this.m_volumeText = (TextView) findViewById(R.id.volTitleID);
        this.m_pannerText = (TextView) findViewById(R.id.pannerTitleID);
        this.m_fxDescText = (TextView) findViewById(R.id.fxDescID);
        this.m_deleteButton = (ImageButton) findViewById(R.id.deleteTrackID);
        // The four buttons share one default background and differ only in their letter and
        // selected colour.
        this.m_muteButton.setText("M");
        this.m_muteButton.setBGColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF));
        this.m_muteButton.setSelColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_MUTE));
        this.m_soloButton.setText("S");
        this.m_soloButton.setBGColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF));
        this.m_soloButton.setSelColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_SOLO));
        this.m_recButton.setText("R");
        this.m_recButton.setBGColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF));
        this.m_recButton.setSelColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_REC));
        this.trackMarkBtn.setText("Fx");
        this.trackMarkBtn.setBGColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF));
        this.trackMarkBtn.setSelColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_FX));
        // The two sliders get separate listener instances, each constructed with this view.
        this.m_volumeSlider.setListener(new PanChangeListener(this));
        this.m_pannerSlider.setListener(new PanChangeListener(this));
    }

    /**
     * Formats a pan value given as a fraction into a signed whole-number percentage: 0.25 gives
     * "+25" and -0.5 gives "-50". Zero, or anything that rounds to zero such as 0.004, gives "0"
     * with no sign. Negative values get their minus sign from %d itself.
     */
    public static String formatPanValue(float value) {
        int tmp = Math.round(value * 100.0f);
        if (tmp > 0) {
            return String.format("+%d", Integer.valueOf(tmp));
        }
        return String.format("%d", Integer.valueOf(tmp));
    }

    /**
     * Sets the slider and its label from one value, so callers need not update the text
     * separately.
     */
    public void setPannerValue(float value) {
        this.m_pannerSlider.setValue(value);
        this.m_pannerText.setText(formatPanValue(value));
    }

    /**
     * Gain arrives in dB. The slider takes AppLauncher.dbToProgress of that value, while the label
     * shows the dB value formatted by EditSettingView.formatGainDb, so slider position and text
     * both come from one input.
     */
    public void setVolGainDB(float value) {
        float effectValue = AppLauncher.dbToProgress(value);
        this.m_volumeSlider.setProgress(effectValue);
        this.m_volumeText.setText(EditSettingView.formatGainDb(value));
    }
}
