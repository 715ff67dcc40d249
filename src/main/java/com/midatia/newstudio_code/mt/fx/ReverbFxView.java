/*
 * Builds a reverb effect panel with nine labelled sliders, one per reverb parameter, and a
 * horizontal preset list whose entries are off, custom, then the built-in presets. The preset
 * array and the single custom info come from RMVolPanInfo once, when the class is loaded, and are
 * shared by every instance, so edits to the custom setting are seen by all panels. setCurInfo and
 * selectPreset map between a filter info and a list index, then either grey out the sliders or
 * enable them and copy the info's values into them. applyParamChange writes one slider value into
 * the shared custom info. Both static helpers report the resulting info to the listener, if one is
 * set.
 */
package com.midatia.newstudio_code.mt.fx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.ui.common.Detail_SeekBar;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.FilterPresetView;
import com.midatia.newstudio_android_cn.R;

import java.util.ArrayList;

import fx.ui.ReverbFilterChangeListener;
import fx.ui.ReverbFxSeekListener;

public class ReverbFxView extends FrameLayout {
    /**
     * A single custom setting shared by all panels; applyParamChange changes its fields in place
     * and does not create a new object.
     */
    public static final RMReverbFilterInfo customInfo;
    public static final RMReverbFilterInfo[] presetInfos;
    /**
     * Title resources for the built-in presets. Title i appears at list index i + 2, and
     * selectPreset maps that same index to presetInfos[i], so the two arrays are expected to list
     * presets in the same order.
     */
    public static final int[] presetTitleIds;
    public Detail_SeekBar dryGainBar;
    public Detail_SeekBar hfDampingBar;
    public ReverbFilterChangeListener listener;
    /**
     * The reverb currently applied, or null when the off entry is selected; null disables the
     * sliders.
     */
    public RMReverbFilterInfo m_curInfo;
    public FilterPresetView m_presetView;
    public Detail_SeekBar preDelayBar;
    public Detail_SeekBar reverberanceBar;
    public Detail_SeekBar roomSizeBar;
    public Detail_SeekBar stereoWidthBar;
    public Detail_SeekBar toneHighBar;
    public Detail_SeekBar toneLowBar;
    /**
     * Overlay shown while the effect is off; setControlsEnabled toggles it together with the
     * slider alpha.
     */
    public View viewCover;
    public Detail_SeekBar wetGainBar;

    static {
        presetInfos = RMVolPanInfo.getReverbPresets();
        customInfo = RMVolPanInfo.getCustomReverbInfo();
        presetTitleIds = new int[]{R.string.Reverb_Vocal_I, R.string.Reverb_Vocal_II, R.string.Reverb_Bathroom, R.string.Reverb_Small_Room_Bright, R.string.Reverb_Small_Room_Dark, R.string.Reverb_Medium_Room, R.string.Reverb_Large_Room, R.string.Reverb_Church_Hall, R.string.Reverb_Cathedral};
    }

    public ReverbFxView(Context context) {
        super(context);
        initViews(context);
    }

    public ReverbFxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ReverbFxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ReverbFxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Inflates the layout into this view, then gives each slider its range, title and an integer
     * tag. Tags 0 to 8 select the field that applyParamChange's switch writes, so a slider's tag
     * and that switch must stay in step.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fx_reverb_view, this, true);
        // One listener instance is attached to all nine sliders, so the tag is what tells the
        // parameters apart.
        ReverbFxSeekListener listen = new ReverbFxSeekListener(this);
        this.viewCover = findViewById(R.id.coverViewID);
        Detail_SeekBar detail_SeekBar = (Detail_SeekBar) findViewById(R.id.roomSize);
        this.roomSizeBar = detail_SeekBar;
        detail_SeekBar.valueText.setText("0.0");
        this.roomSizeBar.titleText.setText(R.string.Reverb_RoomSize);
        // Room size runs from 0 to 100. Pre-delay uses 0 to 200, the two gains use -20 to 10, and
        // every other slider uses 0 to 100.
        this.roomSizeBar.slider.setMaxValue(100.0f);
        this.roomSizeBar.slider.setMinValue(0.0f);
        this.roomSizeBar.slider.setTag(0);
        this.roomSizeBar.slider.setShowZeroMark(false);
        this.roomSizeBar.slider.setListenor(listen);
        Detail_SeekBar detail_SeekBar2 = (Detail_SeekBar) findViewById(R.id.preDealy);
        this.preDelayBar = detail_SeekBar2;
        detail_SeekBar2.valueText.setText("0.0");
        this.preDelayBar.titleText.setText(R.string.Reverb_Delay);
        this.preDelayBar.slider.setMaxValue(200.0f);
        this.preDelayBar.slider.setMinValue(0.0f);
        this.preDelayBar.slider.setTag(1);
        this.preDelayBar.slider.setShowZeroMark(false);
        this.preDelayBar.slider.setListenor(listen);
        Detail_SeekBar detail_SeekBar3 = (Detail_SeekBar) findViewById(R.id.reverberrance);
        this.reverberanceBar = detail_SeekBar3;
        detail_SeekBar3.valueText.setText("0.0");
        this.reverberanceBar.titleText.setText(R.string.Reverb_Reverberance);
        this.reverberanceBar.slider.setMaxValue(100.0f);
        this.reverberanceBar.slider.setMinValue(0.0f);
        this.reverberanceBar.slider.setTag(2);
        this.reverberanceBar.slider.setShowZeroMark(false);
        this.reverberanceBar.slider.setListenor(listen);
        Detail_SeekBar detail_SeekBar4 = (Detail_SeekBar) findViewById(R.id.hfDamping);
        this.hfDampingBar = detail_SeekBar4;
        detail_SeekBar4.valueText.setText("0.0");
        this.hfDampingBar.titleText.setText(R.string.Reverb_HfDamping);
        this.hfDampingBar.slider.setMaxValue(100.0f);
        this.hfDampingBar.slider.setMinValue(0.0f);
        this.hfDampingBar.slider.setTag(3);
        this.hfDampingBar.slider.setShowZeroMark(false);
        this.hfDampingBar.slider.setListenor(listen);
        Detail_SeekBar detail_SeekBar5 = (Detail_SeekBar) findViewById(R.id.toneLow);
        this.toneLowBar = detail_SeekBar5;
        detail_SeekBar5.valueText.setText("0.0");
        this.toneLowBar.titleText.setText(R.string.Reverb_ToneLow);
        this.toneLowBar.slider.setMaxValue(100.0f);
        this.toneLowBar.slider.setMinValue(0.0f);
        this.toneLowBar.slider.setTag(4);
        this.toneLowBar.slider.setShowZeroMark(false);
        this.toneLowBar.slider.setListenor(listen);
        Detail_SeekBar detail_SeekBar6 = (Detail_SeekBar) findViewById(R.id.toneHigh);
        this.toneHighBar = detail_SeekBar6;
        detail_SeekBar6.titleText.setText(R.string.Reverb_ToneHigh);
        this.toneHighBar.slider.setMaxValue(100.0f);
        this.toneHighBar.slider.setMinValue(0.0f);
        this.toneHighBar.slider.setTag(5);
        this.toneHighBar.slider.setShowZeroMark(false);
        this.toneHighBar.slider.setListenor(listen);
        Detail_SeekBar detail_SeekBar7 = (Detail_SeekBar) findViewById(R.id.wetgain);
        this.wetGainBar = detail_SeekBar7;
        detail_SeekBar7.valueText.setText("0.0");
        this.wetGainBar.titleText.setText(R.string.Reverb_WetGain);
        // The wet and dry gain sliders are the only ones with a negative minimum, so zero lies
        // inside their range rather than at the left end.
        this.wetGainBar.slider.setMaxValue(10.0f);
        this.wetGainBar.slider.setMinValue(-20.0f);
        this.wetGainBar.slider.setTag(6);
        this.wetGainBar.slider.setShowZeroMark(false);
        this.wetGainBar.slider.setListenor(listen);
        Detail_SeekBar detail_SeekBar8 = (Detail_SeekBar) findViewById(R.id.drygain);
        this.dryGainBar = detail_SeekBar8;
        detail_SeekBar8.valueText.setText("0.0");
        this.dryGainBar.titleText.setText(R.string.Reverb_DryGain);
        this.dryGainBar.slider.setMaxValue(10.0f);
        this.dryGainBar.slider.setMinValue(-20.0f);
        this.dryGainBar.slider.setTag(7);
        this.dryGainBar.slider.setShowZeroMark(false);
        this.dryGainBar.slider.setListenor(listen);
        Detail_SeekBar detail_SeekBar9 = (Detail_SeekBar) findViewById(R.id.strereoWidth);
        this.stereoWidthBar = detail_SeekBar9;
        detail_SeekBar9.valueText.setText("0.0");
        this.stereoWidthBar.titleText.setText(R.string.Reverb_StereoWidth);
        this.stereoWidthBar.slider.setMaxValue(100.0f);
        this.stereoWidthBar.slider.setMinValue(0.0f);
        this.stereoWidthBar.slider.setTag(8);
        this.stereoWidthBar.slider.setShowZeroMark(false);
        this.stereoWidthBar.slider.setListenor(listen);
        FilterPresetView filterPresetView = (FilterPresetView) findViewById(R.id.presetViewID);
        this.m_presetView = filterPresetView;
        filterPresetView.setLayoutOrientation(0);
        // Index 0 is "off", index 1 is the custom setting, the built-in presets follow
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getContext().getString(R.string.close));
        titles.add(getContext().getString(R.string.custom));
        titles.size();
        for (int titleId : presetTitleIds) {
            titles.add(getContext().getString(titleId));
        }
        // The preset view receives the full title list; its indices are the ones that setCurInfo,
        // selectPreset and applyParamChange work with.
        this.m_presetView.setData(titles);
        this.m_presetView.presetListener = new ReverbFxSeekListener(this);
        // m_curInfo has not been assigned yet at this point, so this call selects the off entry
        // and disables the sliders.
        setCurInfo(this.m_curInfo);
    }

    /**
     * When disabled, the sliders drop to 40% alpha and the cover view becomes visible. When
     * enabled, full alpha returns and the cover is set to GONE.
     */
    public final void setControlsEnabled(boolean isEnabled) {
        float v;
        View view;
        if (isEnabled) {
            v = 1.0f;
            view = this.viewCover;
            view.setVisibility(8);
        } else {
            v = 0.4f;
            view = this.viewCover;
            view.setVisibility(0);
        }
        this.roomSizeBar.setAlpha(v);
        this.preDelayBar.setAlpha(v);
        this.reverberanceBar.setAlpha(v);
        this.hfDampingBar.setAlpha(v);
        this.toneLowBar.setAlpha(v);
        this.toneHighBar.setAlpha(v);
        this.wetGainBar.setAlpha(v);
        this.dryGainBar.setAlpha(v);
        this.stereoWidthBar.setAlpha(v);
    }

    /**
     * Pushes each of the info's nine fields into its slider, casting each stored value to float.
     */
    private void setProgress(RMReverbFilterInfo info) {
        this.roomSizeBar.setProgress((float) info.mRoomSize);
        this.preDelayBar.setProgress((float) info.mPreDelay);
        this.reverberanceBar.setProgress((float) info.mReverberance);
        this.hfDampingBar.setProgress((float) info.mHfDamping);
        this.toneLowBar.setProgress((float) info.mToneLow);
        this.toneHighBar.setProgress((float) info.mToneHigh);
        this.wetGainBar.setProgress((float) info.mWetGain);
        this.dryGainBar.setProgress((float) info.mDryGain);
        this.stereoWidthBar.setProgress((float) info.mStereoWidth);
    }

    /**
     * Stores the info, finds its list index by ID, and selects and scrolls to that entry before
     * enabling or disabling the sliders. Null maps to index 0, the custom ID maps to 1, and the
     * preset at array position i maps to i + 2; for example, a match at presetInfos[3] selects
     * index 5. An info whose ID matches neither stays at index 0, but the sliders are still
     * enabled and filled from it.
     */
    public void setCurInfo(RMReverbFilterInfo curInfo) {
        int targetIndex = 0;
        this.m_curInfo = curInfo;
        if (curInfo != null) {
            if (curInfo.ID.equals(customInfo.ID)) {
                targetIndex = 1;
            } else {
                // Preset entries start after the off and custom entries.
                int index = 2;
                for (RMReverbFilterInfo info : presetInfos) {
                    if (info.ID.equals(this.m_curInfo.ID)) {
                        targetIndex = index;
                        break;
                    }
                    index++;
                }
            }
        }
        this.m_presetView.setSelectIndex(targetIndex);
        this.m_presetView.scrollToPosition(targetIndex);
        if (this.m_curInfo == null) {
            setControlsEnabled(false);
        } else {
            setControlsEnabled(true);
            setProgress(this.m_curInfo);
        }
    }

    /**
     * Title of the selected list entry, as held by the preset view.
     */
    public String getCurPresetTitle() {
        return this.m_presetView.getSelTitle();
    }

    public void setListener(ReverbFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Applies one slider change to the shared custom info and reports it. For example, with preset
     * index 4 selected, moving the wet gain slider (tag 6) to -5 copies that preset into
     * customInfo, sets mWetGain to -5, selects index 1, refreshes every slider from customInfo and
     * passes customInfo to the listener.
     */
    public static void applyParamChange(ReverbFxView view, int tag, float value) {
        int currueIndex = view.m_presetView.getSelectIndex();
        RMReverbFilterInfo old = customInfo;
        // Editing a built-in preset turns it into the custom setting
        if (currueIndex >= 2) {
            old.copyValueFrom(view.m_curInfo);
            view.m_presetView.setSelectIndex(1);
        }
        view.m_presetView.scrollToPosition(0);
        // A tag outside 0 to 8 changes no field, but the sliders are still refreshed and the
        // listener is still called.
        switch (tag) {
            case 0:
                old.mRoomSize = value;
                break;
            case 1:
                old.mPreDelay = value;
                break;
            case 2:
                old.mReverberance = value;
                break;
            case 3:
                old.mHfDamping = value;
                break;
            case 4:
                old.mToneLow = value;
                break;
            case 5:
                old.mToneHigh = value;
                break;
            case 6:
                old.mWetGain = value;
                break;
            case 7:
                old.mDryGain = value;
                break;
            case 8:
                old.mStereoWidth = value;
                break;
        }
        // Refreshing all nine sliders keeps the eight untouched ones in line with the values just
        // copied from the preset.
        view.setProgress(old);
        ReverbFilterChangeListener listener = view.listener;
        if (listener != null) {
            listener.onReverbChanged(old);
        }
    }

    /**
     * Applies a list selection: 0 clears the info, 1 picks the shared custom info, and 2 + i picks
     * presetInfos[i], so index 4 gives presetInfos[2]. An index that maps outside the preset
     * array, including a negative one, leaves m_curInfo as it was. Afterwards the sliders are
     * enabled and filled, or disabled when the result is null, and the listener receives the
     * result, which may be null.
     */
    public static void selectPreset(ReverbFxView view, int index) {
        if (index == 0) {
            view.m_curInfo = null;
        } else if (index == 1) {
            view.m_curInfo = customInfo;
        } else {
            int presetCnt = index - 2;
            RMReverbFilterInfo[] rMReverbFilterInfoArr = presetInfos;
            if (presetCnt >= 0 && presetCnt < rMReverbFilterInfoArr.length) {
                view.m_curInfo = rMReverbFilterInfoArr[presetCnt];
            }
        }
        if (view.m_curInfo == null) {
            view.setControlsEnabled(false);
        } else {
            view.setControlsEnabled(true);
            view.setProgress(view.m_curInfo);
        }
        ReverbFilterChangeListener listener = view.listener;
        if (listener != null) {
            listener.onReverbChanged(view.m_curInfo);
        }
    }
}
