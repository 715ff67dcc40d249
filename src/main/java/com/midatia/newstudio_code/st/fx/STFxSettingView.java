/*
 * Shows the single-track effect panel, with EQ, reverb and delay pages switched by a segmented
 * control, plus a pitch view. initView reads the current RMVolPanInfo from the project manager and
 * loads slot 0 of each effect into its page. It then attaches change listeners and shows the EQ
 * page. When no vol/pan info exists, it returns early, leaving the pages unloaded and no listeners
 * attached. Changes are announced to other components by a broadcast Intent with action
 * TRACK_MT_EFFECT_SETTING_CHANGE.
 */
package com.midatia.newstudio_code.st.fx;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import app.audio.ui.CheckedChangeListener;

import app.projectopen.RecordingController;

import app.ui.MultiActionHandler;

import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage2View;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.fx.DelayFxView;
import com.midatia.newstudio_code.mt.fx.EQFxView;
import com.midatia.newstudio_code.mt.fx.ReverbFxView;

import info.hoang8f.android.segmented.SegmentedGroup;

import fxlistener.FxChangeListener;

import app.bravinix.EditActionListener;

public class STFxSettingView extends FrameLayout {

	public STFilterDialogPage2View pitchView;

	// 效果器选项
	public SegmentedGroup fxSegment;
	public EQFxView eqView;
	public ReverbFxView reverbView;
	public DelayFxView delayView;

	public ImageButton closeButton;

	/**
	 * Holds a segment resource ID, not an index; updatePageVisibility compares it against the
	 * three segment IDs.
	 */
	public int selectedPage = R.id.eqSegID;

	/** Asked to detect the BPM (older editor's filter dialog). */
	public EditActionListener delegate;

	public STFxSettingView(Context context) {
		super(context);
		initView(context);
	}

	public STFxSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public STFxSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public STFxSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	public final void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.main_st_fx_setting_view, this, true);

		closeButton = findViewById(R.id.closeID);
		pitchView = findViewById(R.id.pitchID);

		fxSegment = findViewById(R.id.segFxPage);
		eqView = findViewById(R.id.eqPage);
		reverbView = findViewById(R.id.reverbPage);
		delayView = findViewById(R.id.delayPage);

		selectedPage = R.id.eqSegID;

		RecordingController recordingController = EZAudioCutMTAPP.instance.projectManager;
		RMVolPanInfo curVolPanInfo = recordingController.getVolPanInfo();
		// This early return also skips listener wiring and the initial check, so segment taps then
		// change nothing and page visibility stays as inflated.
		if (curVolPanInfo == null) {
			return;
		}

		RMEQFilterInfo eqInfo = curVolPanInfo.getEQInfo(0);
		boolean eqFilterEnable = curVolPanInfo.isEQEnabled(0);
		// A disabled EQ passes null even when an EQ info exists, so the page shows no active
		// setting.
		if (eqFilterEnable) {
			eqView.setCurInfo(eqInfo);
		} else {
			eqView.setCurInfo(null);
		}

		RMReverbFilterInfo reverbFilterInfo = curVolPanInfo.getReverbInfo(0);
		boolean reverbFilterEnable = curVolPanInfo.isReverbEnabled(0);
		if (reverbFilterEnable) {
			reverbView.setCurInfo(reverbFilterInfo);
		} else {
			reverbView.setCurInfo(null);
		}

		RMDelayFilterInfo delayFilterInfo = curVolPanInfo.getDelayInfo(0);
		boolean delayEnable = curVolPanInfo.isDelayEnabled(0);
		// Unlike EQ and reverb, delay settings load whenever present, whatever the enabled flag;
		// the flag is applied separately below.
		if (delayFilterInfo != null) {
			delayView.setDelayInfo(delayFilterInfo);
		}
		delayView.setDelayEnable(delayEnable);

		// event
		fxSegment.setOnCheckedChangeListener(new CheckedChangeListener(11, this));

		eqView.setListener(new FxChangeListener(this));
		reverbView.setListener(new FxChangeListener(this));

		delayView.setDelegate(new MultiActionHandler(this));

		// The check runs after the listener is attached, so CheckedChangeListener also sees the
		// initial EQ selection.
		fxSegment.check(selectedPage);
		updatePageVisibility();
	}

	/**
	 * The broadcast carries no extras, so receivers must read the settings again themselves.
	 */
	public final void sendSettingChangedBroadcast() {
		Intent broadcastIntent = new Intent("TRACK_MT_EFFECT_SETTING_CHANGE");
		getContext().sendBroadcast(broadcastIntent);
	}

	/**
	 * An ID matching none of the three segments leaves all visibilities unchanged.
	 */
	public final void updatePageVisibility() {
		if (selectedPage == R.id.eqSegID) {
			eqView.setVisibility(View.VISIBLE);
			reverbView.setVisibility(View.INVISIBLE);
			delayView.setVisibility(View.INVISIBLE);
		} else if (selectedPage == R.id.reverbSegID) {
			eqView.setVisibility(View.INVISIBLE);
			reverbView.setVisibility(View.VISIBLE);
			delayView.setVisibility(View.INVISIBLE);
		} else if (selectedPage == R.id.delaySegID) {
			eqView.setVisibility(View.INVISIBLE);
			reverbView.setVisibility(View.INVISIBLE);
			delayView.setVisibility(View.VISIBLE);
		}
	}

	public final void setDelegate(EditActionListener delegate) {
		this.delegate = delegate;
	}

	/** An inactive panel goes back to the EQ page and takes no input. */
	public final void setActive(boolean active) {
		// Deactivating resets to the EQ page first, then the enabled flag is applied whether or
		// not fxSegment exists.
		if (!active && fxSegment != null) {
			selectedPage = R.id.eqSegID;
			fxSegment.check(selectedPage);
			updatePageVisibility();
		}
		setEnabled(active);
	}
}
