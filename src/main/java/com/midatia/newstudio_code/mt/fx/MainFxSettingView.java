/*
 * Container that holds the EQ, reverb and delay pages and shows one at a time, chosen by a
 * segmented control. checkedSegId records the selected segment, and updatePageVisibility maps it
 * to the page to show. setTrack reads one track's effect settings from the project's volume and
 * pan info and loads them into all three pages. Each page gets a listener object built around this
 * view.
 */
package com.midatia.newstudio_code.mt.fx;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import app.audio.ui.CheckedChangeListener;

import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.newstudio_android_cn.R;

import app.ui.MultiActionHandler;

import info.hoang8f.android.segmented.SegmentedGroup;

import fx.ui.MainFxSettingListener;

/**
 * 音效处理总界面
 */
public class MainFxSettingView extends FrameLayout
{

    public SegmentedGroup segGroup;            //切换EQ,混响，延迟
    public EQFxView eqPage;                  //EQ界面
    public ReverbFxView reverbPage;            //混响界面
    public DelayFxView delayPage;              //延迟界面
    public int track;                          //当前混音轨
    public ImageButton closeButton;            //关闭按钮
    public int checkedSegId;                   //当前选中的EQ，混响，延迟
    public MainFxSettingView(Context context)
    {
        super(context);
        initViews(context);
    }

    public MainFxSettingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public MainFxSettingView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public MainFxSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public final void initViews(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.main_fx_setting_view, this, true);

        eqPage = findViewById(R.id.eqPage);
        reverbPage = findViewById(R.id.reverbPage);
        delayPage = findViewById(R.id.delayPage);

        segGroup = (SegmentedGroup) findViewById(R.id.segFxPage);
        eqPage.setBackgroundColor(getContext().getColor(R.color.colorPrimary));
        reverbPage.setBackgroundColor(getContext().getColor(R.color.colorPrimary));
        delayPage.setBackgroundColor(getContext().getColor(R.color.colorPrimary));
        // Reverb is the starting segment, so the reverb page is the one shown after construction.
        checkedSegId = R.id.reverbSegID;
        closeButton = (ImageButton) findViewById(R.id.closeID);

        // The listener is registered before the check call below, so that call can also reach it.
        // updatePageVisibility is then called directly, so the visible page follows checkedSegId
        // either way.
        segGroup.setOnCheckedChangeListener(new CheckedChangeListener(8, this));

        eqPage.setListener(new MainFxSettingListener(this));

        //设置混响页面的监听器
        reverbPage.setListener(new MainFxSettingListener(this));

        delayPage.setDelegate(new MultiActionHandler(this));



        segGroup.check(checkedSegId);
        updatePageVisibility();
    }

    /**
     * The broadcast carries only the action string, with no extras.
     */
    public final void sendTrackChangedBroadcast()
    {
        Intent intent = new Intent("TRACK_MT_EFFECT_SETTING_CHANGE");
        getContext().sendBroadcast(intent);
    }

    /**
     * For each of the three known segment ids, one page is made visible and the other two are
     * hidden. Any other id leaves visibility unchanged.
     */
    public final void updatePageVisibility()
    {
        if (checkedSegId == R.id.eqSegID)
        {
            eqPage.setVisibility(VISIBLE);
            reverbPage.setVisibility(GONE);
            delayPage.setVisibility(GONE);
        } else if (checkedSegId == R.id.reverbSegID)
        {
            eqPage.setVisibility(GONE);
            reverbPage.setVisibility(VISIBLE);
            delayPage.setVisibility(GONE);
        } else if (checkedSegId == R.id.delaySegID)
        {
            eqPage.setVisibility(GONE);
            reverbPage.setVisibility(GONE);
            delayPage.setVisibility(VISIBLE);
        }
    }

    /**
     * Needs EZAudioCutMTAPP.instance and its projectManager to be set. The EQ and reverb pages get
     * their info only when that effect is enabled and get null otherwise; on the EQ page, null
     * means the off state.
     */
    public void setTrack(int track)
    {
        this.track = track;
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        RMVolPanInfo panInfo = app.projectManager.getVolPanInfo();

        //EQ
        RMEQFilterInfo eqInfo = panInfo.getEQInfo(track);
        boolean state = panInfo.isEQEnabled(track);
        if (state)
        {
            eqPage.setCurInfo(eqInfo);
        } else
        {
            eqPage.setCurInfo(null);
        }

        //混响
        RMReverbFilterInfo reverbInfo = panInfo.getReverbInfo(track);
        state = panInfo.isReverbEnabled(track);
        if (state)
        {
            reverbPage.setCurInfo(reverbInfo);
        } else
        {
            reverbPage.setCurInfo(null);
        }

        //延迟
        RMDelayFilterInfo delayInfo = panInfo.getDelayInfo(track);
        state = panInfo.isDelayEnabled(track);
        // The delay page keeps its own power flag. Its info is pushed whenever present, and the
        // enabled state is passed separately. A null info leaves the delay sliders showing
        // whatever values they held before.
        if (delayInfo != null)
        {
            delayPage.setDelayInfo(delayInfo);
        }
        delayPage.setDelayEnable(state);

    }


}
