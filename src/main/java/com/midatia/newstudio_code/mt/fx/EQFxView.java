/*
 * Ten-band equalizer panel with a horizontal preset list. getSettingTitle builds the list entries
 * in a fixed order: off, custom, then one entry for each element of the static presets array.
 * setCurInfo uses that same order to turn an EQ info into a selection index. Passing null to
 * setCurInfo means the EQ is off: the list selects the first entry, a cover view appears over the
 * sliders, and the sliders are dimmed and reset to zero. Each band slider spans -20 to 20 and
 * reports to one shared EQFxSeekListener that tells the bands apart by tags 0 to 9.
 */
package com.midatia.newstudio_code.mt.fx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.ui.common.Detail_SeekBar;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.FilterPresetView;
import com.midatia.newstudio_android_cn.R;

import java.util.ArrayList;

import fx.ui.EQFilterChangeListener;
import fx.ui.EQFxSeekListener;

import app.util.EnumOrdinals;
import app.util.PathUtils;

import mtui.EQPresets;

public class EQFxView extends FrameLayout
{
    /**
     * Parent of the band sliders; its alpha drops to 0.4 while the EQ is off.
     */
    public ViewGroup sliderGroup;
    /**
     * Shown over the sliders only while curInfo is null.
     */
    public View coverView;
    /**
     * Its nType marks the custom entry: an info with the same type selects index 1 in setCurInfo.
     */
    public final RMEQFilterInfo flatInfo = RMVolPanInfo.flatEQInfo();//默认效果
    /**
     * Null whenever the EQ is off; it is set only through setCurInfo.
     */
    public RMEQFilterInfo curInfo;
    public EQFilterChangeListener listener;
    /**
     * Shared by all instances and built once when the class loads. Its order fixes the list
     * positions from index 2 onward.
     */
    public static final RMEQFilterInfo[] presets = RMVolPanInfo.eqPresets();   //暂时支持的EQ

    //类加载时生成一次默认效果
    static
    {
        RMVolPanInfo.flatEQInfo();
    }

    public FilterPresetView presetView;        //切换EQ类型

    public Detail_SeekBar band1, band2, band3, band4, band5, band6, band7, band8, band9, band10;


    public EQFxView(Context context)
    {
        super(context);
        initViews(context);
    }

    public EQFxView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public EQFxView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public EQFxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Inflates fx_eq_view, sets up the ten band sliders and the preset list, then calls
     * setCurInfo(null) so the panel starts in the off state. That call must stay last, because
     * setCurInfo uses presetView, coverView, sliderGroup and every band.
     */
    public final void initViews(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.fx_eq_view, this, true);
        sliderGroup = findViewById(R.id.sliderGroupID);
        coverView = findViewById(R.id.coverViewID);

        // One listener serves all the bands. The tag set on each slider, from 0 for band1 to 9 for
        // band10, tells it which band moved.
        EQFxSeekListener seekListener = new EQFxSeekListener(this);

        band1 = findViewById(R.id.eqBand1);
        band1.slider.setMinValue(-20);
        band1.slider.setMaxValue(20);
        band1.slider.setTag(0);
        band1.slider.setMarkValue(0);
        band1.slider.setShowZeroMark(false);
        band1.slider.setListenor(seekListener);

        band2 = findViewById(R.id.eqBand2);
        band2.slider.setMinValue(-20);
        band2.slider.setMaxValue(20);
        band2.slider.setTag(1);
        band2.slider.setMarkValue(0.5F);
        band2.slider.setShowZeroMark(false);
        band2.slider.setListenor(seekListener);

        band3 = findViewById(R.id.eqBand3);
        band3.slider.setMinValue(-20);
        band3.slider.setMaxValue(20);
        band3.slider.setTag(2);
        band3.slider.setMarkValue(0);
        band3.slider.setShowZeroMark(false);
        band3.slider.setListenor(seekListener);

        band4 = findViewById(R.id.eqBand4);
        band4.slider.setMinValue(-20);
        band4.slider.setMaxValue(20);
        band4.slider.setTag(3);
        band4.slider.setMarkValue(0);
        band4.slider.setShowZeroMark(false);
        band4.slider.setListenor(seekListener);

        band5 = findViewById(R.id.eqBand5);
        band5.slider.setMinValue(-20);
        band5.slider.setMaxValue(20);
        band5.slider.setTag(4);
        band5.slider.setMarkValue(0);
        band5.slider.setShowZeroMark(false);
        band5.slider.setListenor(seekListener);

        band6 = findViewById(R.id.eqBand6);
        band6.slider.setMinValue(-20);
        band6.slider.setMaxValue(20);
        band6.slider.setTag(5);
        band6.slider.setMarkValue(0);
        band6.slider.setShowZeroMark(false);
        band6.slider.setListenor(seekListener);

        band7 = findViewById(R.id.eqBand7);
        band7.slider.setMinValue(-20);
        band7.slider.setMaxValue(20);
        band7.slider.setTag(6);
        band7.slider.setZeroValue(0);
        band7.slider.setShowZeroMark(false);
        band7.slider.setListenor(seekListener);

        band8 = findViewById(R.id.eqBand8);
        band8.slider.setMinValue(-20);
        band8.slider.setMaxValue(20);
        band8.slider.setTag(7);
        band8.slider.setMarkValue(0);
        band8.slider.setShowZeroMark(false);
        band8.slider.setListenor(seekListener);

        band9 = findViewById(R.id.eqBand9);
        band9.slider.setMinValue(-20);
        band9.slider.setMaxValue(20);
        band9.slider.setTag(8);
        band9.slider.setMarkValue(0);
        band9.slider.setShowZeroMark(false);
        band9.slider.setListenor(seekListener);

        band10 = findViewById(R.id.eqBand10);
        band10.slider.setMinValue(-20);
        band10.slider.setMaxValue(20);
        band10.slider.setTag(9);
        band10.slider.setMarkValue(0);
        band10.slider.setShowZeroMark(false);
        band10.slider.setListenor(seekListener);

        // The preset list gets its own EQFxSeekListener instance, separate from the one that
        // serves the sliders.
        presetView = findViewById(R.id.presetViewID);
        ArrayList<String> titleArray = getSettingTitle();
        presetView.setData(titleArray);
        presetView.presetListener = new EQFxSeekListener(this);
        presetView.setLayoutOrientation(RecyclerView.HORIZONTAL);
        // Band titles come from EQPresets.bandLabels in band order, so that array needs at least
        // ten entries.
        band1.titleText.setText(EQPresets.bandLabels[0]);
        band2.titleText.setText(EQPresets.bandLabels[1]);
        band3.titleText.setText(EQPresets.bandLabels[2]);
        band4.titleText.setText(EQPresets.bandLabels[3]);
        band5.titleText.setText(EQPresets.bandLabels[4]);
        band6.titleText.setText(EQPresets.bandLabels[5]);
        band7.titleText.setText(EQPresets.bandLabels[6]);
        band8.titleText.setText(EQPresets.bandLabels[7]);
        band9.titleText.setText(EQPresets.bandLabels[8]);
        band10.titleText.setText(EQPresets.bandLabels[9]);

        setCurInfo(null);
    }

    /**
     * Builds the labels for presetView: the close string at index 0, the custom string at index 1,
     * then one name per preset. Each preset's nType is mapped through EQPresets.presetOf and
     * EnumOrdinals.ordinal to an index into presetNameIds. With three presets the list has five
     * entries.
     */
    public ArrayList<String> getSettingTitle()
    {
        ArrayList<String> list = new ArrayList<>();
        list.add(getContext().getString(R.string.close));
        list.add(getContext().getString(R.string.custom));

        for (RMEQFilterInfo info : presets)
        {
            int type = EQPresets.presetOf(info.nType);
            int name = EQPresets.presetNameIds[EnumOrdinals.ordinal(type)];
            list.add(getContext().getString(name));
        }

        return list;
    }

    public void setListener(EQFilterChangeListener listener)
    {
        this.listener = listener;
    }

    /**
     * Stores curInfo, moves the preset list to the matching entry, shows or hides the cover and
     * sets the dimming, then redraws the bands.
     */
    public void setCurInfo(RMEQFilterInfo curInfo)
    {
        this.curInfo = curInfo;
        //0对应关闭，1对应自定义，之后为预设
        int index = 0;
        if (curInfo != null)
        {
            // A type equal to the flat info's type selects the custom entry rather than any
            // preset.
            if (curInfo.nType == flatInfo.nType)
            {
                index = 1;
            } else
            {
                boolean found = false;
                // index goes up once for each preset examined and once more on a match, so the
                // preset at array position i lands on list index i + 2. For example, a match on
                // the first preset gives 2.
                for (RMEQFilterInfo item : presets)
                {
                    index++;
                    if (item.nType == this.curInfo.nType)
                    {
                        index++;
                        found = true;
                        break;
                    }

                }
                // A type that matches neither the flat info nor any preset falls back to index 0,
                // the off entry. curInfo is still kept and the sliders stay enabled.
                if (!found)
                    index = 0;
            }
        }


        // Selecting and scrolling to the same index keeps the highlighted entry on screen.
        this.presetView.setSelectIndex(index);
        this.presetView.scrollToPosition(index);

        boolean enabled = this.curInfo != null;
        float alpha;
        if (enabled)
        {
            coverView.setVisibility(GONE);
            alpha = 1.0F;
        } else
        {
            coverView.setVisibility(VISIBLE);
            alpha = 0.4F;
        }
        sliderGroup.setAlpha(alpha);

        setInfoToView(this.curInfo);
    }

    /**
     * A null info resets every band to zero progress. Otherwise each of bands[0] to bands[9] is
     * multiplied by 20 and shown in dB, so info.bands must hold at least ten values. A stored 0.5
     * shows as 10 dB, and -1 shows as -20 dB, the slider's lower end.
     */
    public void setInfoToView(RMEQFilterInfo info)
    {
        if (info == null)
        {
            band1.setProgress(0);
            band2.setProgress(0);
            band3.setProgress(0);
            band4.setProgress(0);
            band5.setProgress(0);
            band6.setProgress(0);
            band7.setProgress(0);
            band8.setProgress(0);
            band9.setProgress(0);
            band10.setProgress(0);

            return;
        }
        band1.setValueWithUnit("dB", info.bands[0] * 20);
        band2.setValueWithUnit("dB", info.bands[1] * 20);
        band3.setValueWithUnit("dB", info.bands[2] * 20);
        band4.setValueWithUnit("dB", info.bands[3] * 20);
        band5.setValueWithUnit("dB", info.bands[4] * 20);
        band6.setValueWithUnit("dB", info.bands[5] * 20);
        band7.setValueWithUnit("dB", info.bands[6] * 20);
        band8.setValueWithUnit("dB", info.bands[7] * 20);
        band9.setValueWithUnit("dB", info.bands[8] * 20);
        band10.setValueWithUnit("dB", info.bands[9] * 20);

    }


}
