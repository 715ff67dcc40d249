/*
 * Panel for a delay effect: a reset button, a power button and four sliders for delay time,
 * feedback, wet gain and dry gain. Values arrive through setDelayInfo, are copied into currentInfo
 * and pushed onto the sliders by updateSeekBars, which scales the stored fractions to slider
 * units. The power state is kept apart from the values, in enabled, and shown by updatePowerButton
 * as a label and a green or red tint. All four sliders report to one shared ContentHolder that
 * tells them apart by their tags 0 to 3, while each button gets its own DelayFxClickListener built
 * with code 0 or 1.
 */
package com.midatia.newstudio_code.mt.fx;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.compat.ContentHolder;

import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.ui.common.Detail_SeekBar;
import com.midatia.ezaudiocut_mt_android.ui.common.RMTitleImageBtn;
import com.midatia.newstudio_android_cn.R;

import fx.ui.DelayFxClickListener;

import app.fx.EnvelopeListener;

public class DelayFxView extends FrameLayout
{

    /**
     * Both fields are final, so currentInfo, the object the sliders are drawn from, is never
     * replaced; new values have to be copied into it.
     */
    public final RMDelayFilterInfo defaultInfo = RMVolPanInfo.defaultDelayInfo();     //默认参数
    public final RMDelayFilterInfo currentInfo = RMVolPanInfo.defaultDelayInfo();    //目前这个view上显示的延迟参数
    public EnvelopeListener delegate;
    /**
     * Starts false, which matches the power_off title given to the power button in initViews.
     */
    public boolean enabled = false;        //开关状态
    public RMTitleImageBtn resetButton,powerButton;
    public Detail_SeekBar delayTimeBar, feedbackBar, wetGainBar, dryGainBar;

    public DelayFxView(Context context)
    {
        super(context);
        initViews(context);
    }

    public DelayFxView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public DelayFxView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public DelayFxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Inflates fx_delay_view into this frame and wires every control. Each constructor runs it, so
     * every id looked up below must exist in that layout.
     */
    public final void initViews(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.fx_delay_view,this,true);
        // One listener instance serves all four sliders and can only tell them apart by the tag
        // each slider gets below.
        ContentHolder pListener = new ContentHolder(23, this);

        resetButton = findViewById(R.id.resetID);
        resetButton.imageView.setImageResource(R.drawable.reset);
        resetButton.titleView.setText(R.string.reset);

        // The integer passed with this view picks the action: 0 here for reset, 1 below for power.
        resetButton.setOnClickListener(new DelayFxClickListener(this,0));

        powerButton = findViewById(R.id.onID);
        powerButton.imageView.setImageResource(R.drawable.power_on);
        powerButton.titleView.setText(R.string.power_off);
        powerButton.setOnClickListener(new DelayFxClickListener(this,1));

        delayTimeBar = findViewById(R.id.delayTimeID);
        delayTimeBar.slider.setShowZeroMark(false);
        delayTimeBar.titleText.setText(R.string.delay);
        // These value texts stay until updateSeekBars rewrites them. initViews never calls it, so
        // they remain on screen until setDelayInfo runs.
        delayTimeBar.valueText.setText("2000ms");
        // A range of 0 to 2000 ms, which matches the factor of 2000 that updateSeekBars applies to
        // delayLength.
        delayTimeBar.slider.setMaxValue(2000);
        delayTimeBar.slider.setMinValue(0);
        delayTimeBar.slider.setListenor(pListener);
        delayTimeBar.slider.setTag(0);
        delayTimeBar.slider.setSnapToZero(false);

        feedbackBar = findViewById(R.id.delayFeedBackID);
        feedbackBar.slider.setShowZeroMark(false);
        feedbackBar.titleText.setText(R.string.delay_feedback);
        feedbackBar.valueText.setText("40");
        feedbackBar.slider.setMaxValue(100);
        // Feedback is the only slider here that allows negative values, down to -100.
        feedbackBar.slider.setMinValue(-100);
        feedbackBar.slider.setListenor(pListener);
        feedbackBar.slider.setTag(1);

        wetGainBar = findViewById(R.id.delayWetGain);
        wetGainBar.slider.setShowZeroMark(false);
        wetGainBar.titleText.setText(R.string.delay_wetgain);
        wetGainBar.valueText.setText("40");
        wetGainBar.slider.setMaxValue(100);
        wetGainBar.slider.setMinValue(0);
        wetGainBar.slider.setListenor(pListener);
        wetGainBar.slider.setTag(2);

        dryGainBar = findViewById(R.id.delayDryGain);
        dryGainBar.slider.setShowZeroMark(false);
        dryGainBar.titleText.setText(R.string.delay_drygain);
        dryGainBar.valueText.setText("40");
        dryGainBar.slider.setMaxValue(100);
        dryGainBar.slider.setMinValue(0);
        dryGainBar.slider.setListenor(pListener);
        dryGainBar.slider.setTag(3);

    }

    /**
     * Converts the fractions stored in currentInfo to slider units. Delay length times 2000 gives
     * milliseconds, shown with an ms suffix, and feedback, wet mix and dry mix times 100 give
     * slider progress. For example, a delayLength of 0.25 shows 500 ms, and a feedback of -0.4
     * moves the feedback slider to -40.
     */
    public final void updateSeekBars()
    {
        RMDelayFilterInfo info = currentInfo;
        if (info == null)
            return;
        float progress;
        delayTimeBar.setValueWithUnit("ms", info.delayLength * 2000);
        progress = info.feedback;
        feedbackBar.setProgress(progress * 100);
        progress = info.wetMix;
        wetGainBar.setProgress(progress * 100);
        progress = info.dryMix;
        dryGainBar.setProgress(progress * 100);
    }

    /**
     * Label and tint depend on enabled alone: on gives the power_on text with greenColor, off
     * gives power_off with redColor. Context.getColorStateList needs API level 23 or higher.
     */
    public final void updatePowerButton()
    {
        String powerTxt = enabled ? getContext().getText(R.string.power_on).toString() : getContext().getText(R.string.power_off).toString();
        ColorStateList colorStateList = enabled ? getContext().getColorStateList(R.color.greenColor) : getContext().getColorStateList(R.color.redColor);
        powerButton.titleView.setText(powerTxt);
        powerButton.imageView.setImageTintList(colorStateList);
    }

    /**
     * Only the power button is refreshed; currentInfo and the sliders keep their values.
     */
    public void setDelayEnable(boolean enable)
    {
        enabled = enable;
        updatePowerButton();
    }

    /**
     * A null info is ignored, and the previous values stay on screen. Otherwise the values are
     * copied into the final currentInfo object and the sliders are redrawn from it.
     */
    public void setDelayInfo(RMDelayFilterInfo info)
    {
        if (info == null)
            return;
        currentInfo.copyValueFrom(info);
        updateSeekBars();
    }

    public void setDelegate(EnvelopeListener delegate)
    {
        this.delegate = delegate;
    }


}
