/*
 * Builds the export settings panel: a segmented control choosing whole mix or selected range, a
 * format and quality picker inside ExportMixView, and an advanced-quality page. Format, quality,
 * channel value and the high-quality flag are read from SettingsStore by the field initializers,
 * which run before initView. initView then pushes the resulting AudioConfig to both the mix view
 * and the advanced page. Durations arrive through setMixMS and setMixRangeMS. refreshDefaultTitle
 * picks the duration matching the checked segment and rebuilds both the default file name and the
 * summary text. setVipCheck can later force non-VIP choices and resyncs every subview.
 */
package com.midatia.newstudio_code.st.export;

import app.audio.AudioConfig;
import app.audio.model.ExportParams;
import app.audio.AudioFormat;
import app.audio.AudioQuality;
import app.audio.ui.CheckedChangeListener;
import app.glue.DispatchAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.export.ExportAdvQualityView;
import com.midatia.newstudio_code.mt.export.ExportMixView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.TimeFormatter;

import exportlistener.ExportFormatListener;

//with segment button
public class STExportView extends FrameLayout {

    /**
     * Null until the owning activity assigns it after construction.
     */
    public DispatchAdapter listener;

    // region member

    public boolean vipChecked = false;
    /**
     * Filled from getExportAudioChannel and passed as the third argument to every
     * AudioConfig.configFor call here.
     */
    public int recBitRate = SettingsStore.sInstance.getExportAudioChannel();

    public ImageButton closeButton;
    public ExportMixView mixView;
    public SegmentedGroup typeSegment;
    public View firstPage;
    public ExportAdvQualityView advQualityPage;

    public int pageIndex = 0;
    /**
     * When true, getRecInfo returns the stored recInfo instead of building a fresh config from the
     * quality preset.
     */
    public boolean showMoreQuality = SettingsStore.sInstance.getEnableHighQuality();
    public AudioFormat format = SettingsStore.sInstance.getExportFormat();
    public AudioQuality quality = SettingsStore.sInstance.getExportQuality();
    /**
     * Field initializers run in declaration order, so quality, format and recBitRate must stay
     * declared above this line or configFor would see null or 0.
     */
    public AudioConfig recInfo = AudioConfig.configFor(quality, format, recBitRate);

	/**
	 * Treated as the whole-mix choice; refreshDefaultTitle compares against the same resource ID.
	 */
	public int mixSegId = R.id.exportMixSegID;
	/**
	 * Both durations stay 0 until the activity calls setMixMS and setMixRangeMS.
	 */
	public long mixDurationMS = 0;
    public long rangeDurationMS = 0;

	
    // region Init

    public STExportView(Context context) {
        super(context);
        initView(context);
    }

    public STExportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public STExportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public STExportView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.export_st_view, this, true);

		closeButton = (ImageButton) findViewById(R.id.closeID);

		firstPage = findViewById(R.id.page1);
		advQualityPage = findViewById(R.id.page2);

		typeSegment = (SegmentedGroup) findViewById(R.id.segTypeID);
		mixView = (ExportMixView) findViewById(R.id.exportMixViewID);

		advQualityPage.setBackgroundColor(getContext()
			.getColor(R.color.colorPrimary));

		// The segment is checked before its listener is attached, so this initial selection does
		// not reach CheckedChangeListener.
		typeSegment.check(mixSegId);

		typeSegment.setOnCheckedChangeListener(new CheckedChangeListener(10, this));
		
		ExportFormatListener fmtListener = new ExportFormatListener(this);

		mixView.formatView.setListener(fmtListener);

		advQualityPage.fmtAdapter = new ExportFormatListener(this);

		if (mixView.formatView != null) {
			mixView.formatView.setFormat(format);
		}

		if (mixView.formatView != null) {
			mixView.formatView.setQuality(quality);
		}

		// High-quality mode overwrites bitrate and sample rate on recInfo, falling back to 320000
		// and 44100 when the keys are absent.
		if (SettingsStore.sInstance.getEnableHighQuality()) {
			recInfo.bitrate = ((SharedPreferences) SettingsStore.sInstance.preferences).getInt("highQualityBitRate", 320000);
			recInfo.sampleRate = ((SharedPreferences) SettingsStore.sInstance.preferences).getInt("highQualitySampleRate", 44100);
		}

		advQualityPage.setFmt(format);
		advQualityPage.setAdvRecInfo(recInfo);

		boolean exportMaker = SettingsStore.sInstance.getEnableExportAuMarker();
		mixView.markerCheck.setChecked(exportMaker);

		mixView.formatView.setAdvQuality(recInfo);

		if (mixView.formatView != null) {
			mixView.formatView.setShowMore(showMoreQuality);
		}


		// Runs with both durations still 0; the activity's later setters rebuild the title with
		// real values.
		refreshDefaultTitle();
		updatePages();
    }

    /**
     * Returns the header string for a range or a clip followed by the mix view's export date as
     * twelve digits, from two-digit year down to seconds.
     */
    public final String buildDefaultTitle(Boolean selected) {
		String prefix = selected 
			? getContext().getString(R.string.export_selected_range_header)
			: getContext().getString(R.string.export_clip_header);

		Date date = mixView.getExportDate();

		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
		return app.util.PathUtils.concat(prefix, formatter.format(date));
    }

	public final void updateMixdownInfo() {	
		mixView.detailText.setText(getMixdownTitle());

		// The variable holds a visibility, not a time; the marker checkbox is shown only for MP3,
		// and INVISIBLE keeps its space in the layout.
		int startMS = (format == AudioFormat.MP3) ?
            View.VISIBLE : View.INVISIBLE;

		mixView.markerCheck.setVisibility(startMS);
	}

	public final void refreshDefaultTitle() {
		// Any checked ID other than the mix segment, including none, is treated as the range
		// choice.
		int segId = typeSegment.getCheckedRadioButtonId();
		if (segId == R.id.exportMixSegID) {
			setDurationMS(mixDurationMS);
			String defTitle = this.buildDefaultTitle(false);
			mixView.setDefTitle(defTitle);
		} else {
			setDurationMS(rangeDurationMS);
			String defTitle = this.buildDefaultTitle(true);
			mixView.setDefTitle(defTitle);
		}
	}

	public final void updatePages() {
		// Index 0 shows the first page; every other value shows the advanced page, and both stay
		// in the layout.
		if (pageIndex == 0) {
			firstPage.setVisibility(View.VISIBLE);
			advQualityPage.setVisibility(View.INVISIBLE);
		} else {
			firstPage.setVisibility(View.INVISIBLE);
			advQualityPage.setVisibility(View.VISIBLE);
		}

		// The advanced page's options and adapter are refreshed on every call, whichever page is
		// visible.
		advQualityPage.refreshOptions();
		advQualityPage.qualityAdapter.notifyDataSetChanged();
	}

    public ExportParams getExportFMT() {
		ExportParams exportFMT = new ExportParams();
		exportFMT.format = format;
		exportFMT.config = getRecInfo();
		return exportFMT;
    }

    public AudioFormat getFormat() {
		return format;
    }

    public AudioQuality getQuality() {
		return quality;
    }

    public String getMixdownTitle() {
		// Returns an empty summary when no quality radio button is checked.
		int qualityPageId = mixView.formatView.qualityGroup.getCheckedRadioButtonId();
		if (qualityPageId == RadioGroup.NO_ID) {
			return "";
		}

		String durText = TimeFormatter.formatTime(mixView.getDurationMS());
		String fmtText = AudioConfig.extension(format)
			.toUpperCase();

		// The checked button's label becomes the quality name in the summary.
		RadioButton qsSel = findViewById(qualityPageId);
		String sel = qsSel.getText().toString();
		String recInfo = AudioConfig.describe(getContext(), format, getRecInfo());

		// Without advanced quality, the summary shows both the preset label and its description;
		// with it, only the description.
		if (!showMoreQuality) {
			return getContext().getString(R.string.export_durtion) +
				": " + durText + "\n" +
				getContext().getString(R.string.export_format) +
				": " + fmtText + "\n" +
				getContext().getString(R.string.export_quality) +
				": " + sel + "  (" + recInfo + ")  \n";
		}
		return getContext().getString(R.string.export_durtion) +
			": " + durText + "\n" +
			getContext().getString(R.string.export_format) +
			": " + fmtText + "\n" +
			getContext().getString(R.string.export_quality) +
			": (" + recInfo + ")\n";
    }

    public boolean getShowMoreQuality() {
		return showMoreQuality;
    }


    public void setDurationMS(long durationMS) {
		mixView.setDurationMS(durationMS);
		// The summary is rebuilt after the duration is stored, because getMixdownTitle reads the
		// duration back from mixView.
		mixView.detailText.setText(getMixdownTitle());
    }

	public void setMixMS(long mixMS) {
		mixDurationMS = mixMS;
		refreshDefaultTitle();
	}

	public void setMixRangeMS(long rangeMS) {
		rangeDurationMS = rangeMS;
		refreshDefaultTitle();
	}

    public AudioConfig getRecInfo() {
		if (showMoreQuality && this.recInfo != null) {
			return recInfo;
		}
		// Outside advanced mode, each call builds a new config from the current quality, format
		// and recBitRate, so edits made on the advanced page are ignored.
		return AudioConfig.configFor(quality, getFormat(), recBitRate);
    }

    /**
     * A false argument only updates the covers; format, quality and recInfo are left as they are.
     */
    public void setVipCheck(boolean vip) {
		vipChecked = vip;
		mixView.formatView.setShowVipCover(vipChecked);
		advQualityPage.setShowVip(vipChecked);

		if (vipChecked) {
			if (app.launcher.AppLauncher.isVipFormat(format)) {
				format = AudioFormat.MP3;
			}

			if (app.launcher.AppLauncher.isVipQuality(quality)) {
				quality = AudioQuality.Medium;
			}

			// Only sample rates of 44100 and above are reset in place to the preset: 48000 is
			// replaced, while 22050 is kept.
			if (recInfo.sampleRate >= 44100) {
				AudioConfig info = AudioConfig.configFor(quality, format, recBitRate);
				recInfo.copyFrom(info);
			}

			if (mixView.formatView != null) {
				mixView.formatView.setFormat(format);
			}

			if (mixView.formatView != null) {
				mixView.formatView.setQuality(quality);
			}

			mixView.formatView.setAdvQuality(recInfo);

			advQualityPage.setAdvRecInfo(recInfo);
			advQualityPage.setFmt(format);

			// The title is refreshed before updateMixdownInfo, which also toggles marker
			// visibility for the possibly changed format.
			refreshDefaultTitle();
			updateMixdownInfo();
		}
    }
    
    //endregion
    
}
