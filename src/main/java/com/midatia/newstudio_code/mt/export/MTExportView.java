/*
 * Hosts the export dialog: three panels (mix-down, tracks, clips) chosen by a segmented control,
 * plus a second page of advanced quality settings. The chosen format, quality, channel and
 * show-more flag are loaded from SettingsStore in field initializers, which run before the
 * constructor body calls initViews. The apply methods push these values into each panel's format
 * view. getRecInfo chooses between the advanced config and a preset built from quality, format and
 * channel. getExportInfo packs the checked segment's data and that config into an ExportRequest
 * for the activity. After a setting changes, updateTitles and updatePage redraw the text and
 * pages.
 */
package com.midatia.newstudio_code.mt.export;

import app.audio.AudioConfig;
import app.audio.AudioFormat;
import app.audio.AudioQuality;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;

import app.audio.ui.CheckedChangeListener;

import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import app.compat.ContentHolder;

import app.audio.model.ClipInfos;
import app.audio.model.ExportParams;
import app.audio.model.ExportRequest;
import app.audio.model.MixDownInfo;
import app.audio.model.TrackInfo;

import app.export.ExportController;
import app.export.SettingCheckListener;

import app.launcher.AppLauncher;

import app.util.TimeFormatter;

public class MTExportView extends FrameLayout {

    public ImageButton closeButton;
    public SegmentedGroup segTypeGroup;
    public ContentHolder exportListener;

    public ExportMixView mixView;
    public ExportTrackView trackView;
    public ExportClipView clipView;
    public ExportAdvQualityView advQualityView;
    public View firstPage;

    /**
     * True means the VIP limits apply; setVipCheck then downgrades any VIP-only choices.
     */
    public boolean vip = false;
    public boolean showMore = SettingsStore.sInstance.getEnableHighQuality();
    public AudioFormat format = SettingsStore.sInstance.getExportFormat();
    public AudioQuality quality = SettingsStore.sInstance.getExportQuality();
    public int channel = SettingsStore.sInstance.getExportAudioChannel();
    /**
     * Page 0 is the options page, and any other value shows the advanced quality page. The
     * activity lowers it on back.
     */
    public int pageIndex = 0;
    /**
     * The panel shown by updateSegmentVisibility, starting at the mix-down panel.
     */
    public int checkedSegId;

    /**
     * The config exported in show-more mode. It is built in initViews and can be replaced by
     * applyAdvQuality.
     */
    public AudioConfig advRecInfo;

    public AudioFormat getFormat() {
        return format;
    }

    public boolean getShowMoreQuality() {
        return showMore;
    }

    public int getExportChannel() {
        return channel;
    }

    public AudioQuality getQuality() {
        return quality;
    }

    public MTExportView(Context context) {
        super(context);
        initViews(context);
    }

    public MTExportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MTExportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public MTExportView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * The advanced config is first built from the saved preset. In high-quality mode its bitrate
     * and sample rate are then overwritten by the saved values, with defaults of 320000 and 44100,
     * before it is pushed to the panels. The show and redraw steps run last, once every field they
     * read has been set.
     */
    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.export_mt_view, this, true);
        this.closeButton = this.findViewById(R.id.closeID);

        this.firstPage = this.findViewById(R.id.page1);
        this.advQualityView = this.findViewById(R.id.advQualityViewID);
        this.mixView = this.findViewById(R.id.mixID);
        this.trackView = this.findViewById(R.id.trackID);
        this.clipView = this.findViewById(R.id.clipID);
        this.segTypeGroup = this.findViewById(R.id.segTypeID);

        advQualityView.setVisibility(View.INVISIBLE);
        checkedSegId = R.id.exportMixSegID;

        advRecInfo = AudioConfig.configFor(quality, format, channel);

        segTypeGroup.check(checkedSegId);
        segTypeGroup.setOnCheckedChangeListener(new CheckedChangeListener(6, this));

        // One controller instance is shared by the three format views, while the advanced page
        // gets its own instance.
        ExportController fmtListener = new ExportController(this);
        mixView.formatView.setListener(fmtListener);
        trackView.formatView.setListener(fmtListener);
        clipView.formatView.setListener(fmtListener);

        advQualityView.fmtAdapter = new ExportController(this);
        applyFormat(format);
        applyQuality(quality);

        if (SettingsStore.sInstance.getEnableHighQuality()) {
            advRecInfo.bitrate = ((SharedPreferences) SettingsStore.sInstance.preferences).getInt("highQualityBitRate", 320000);
            advRecInfo.sampleRate = ((SharedPreferences) SettingsStore.sInstance.preferences).getInt("highQualitySampleRate", 44100);
        }
        applyAdvQuality(advRecInfo);
        advQualityView.setAdvRecInfo(advRecInfo);
        advQualityView.setFmt(format);
        applyShowMore(showMore);

        // One listener serves all three marker check boxes, and syncSwitches then sets all three
        // from the one stored flag.
        SettingCheckListener checkListener = new SettingCheckListener(this, 1);
        mixView.markerCheck.setOnCheckedChangeListener(checkListener);
        trackView.markerCheckBox.setOnCheckedChangeListener(checkListener);
        clipView.markerCheck.setOnCheckedChangeListener(checkListener);

        syncSwitches();
        updateSegmentVisibility();
        updatePage();
        updateTitles();
    }
    
    public final void syncSwitches() {
        Boolean enableAuMarker = SettingsStore.sInstance.getEnableExportAuMarker();
        this.mixView.markerCheck.setChecked(enableAuMarker);
        this.trackView.markerCheckBox.setChecked(enableAuMarker);
        this.clipView.markerCheck.setChecked(enableAuMarker);
    }

    /**
     * The track and clip panels share the same text, which has no duration line.
     */
    public final void updateTitles() {
        mixView.detailText.setText(getMixdownTitle());
        String trackTitle = getExportTrackTitile();
        trackView.detailView.setText(trackTitle);
        clipView.detailText.setText(trackTitle);

        // the marker option is only offered for MP3
        int visibility = View.INVISIBLE;
        if (format == AudioFormat.MP3) {
            visibility = View.VISIBLE;
        }
        mixView.markerCheck.setVisibility(visibility);
        trackView.markerCheckBox.setVisibility(visibility);
        clipView.markerCheck.setVisibility(visibility);
    }

    /**
     * An id that matches none of the three segments leaves the panels' visibility as it was.
     */
    public final void updateSegmentVisibility() {
        if (checkedSegId == R.id.exportMixSegID) {
            mixView.setVisibility(View.VISIBLE);
            trackView.setVisibility(View.INVISIBLE);
            clipView.setVisibility(View.INVISIBLE);
        } else if (checkedSegId == R.id.exportTrackSegID) {
            mixView.setVisibility(View.INVISIBLE);
            trackView.setVisibility(View.VISIBLE);
            clipView.setVisibility(View.INVISIBLE);
        } else if (checkedSegId == R.id.exportClipSegID) {
            mixView.setVisibility(View.INVISIBLE);
            trackView.setVisibility(View.INVISIBLE);
            clipView.setVisibility(View.VISIBLE);
        }
    }

    public final void updatePage() {
        // page 0 shows the export options, any other page the advanced quality settings
        if (pageIndex == 0) {
            firstPage.setVisibility(View.VISIBLE);
            advQualityView.setVisibility(View.INVISIBLE);
        } else {
            firstPage.setVisibility(View.INVISIBLE);
            advQualityView.setVisibility(View.VISIBLE);
        }
        // The advanced options are refreshed on every page change, whichever page becomes visible.
        advQualityView.refreshOptions();
        advQualityView.qualityAdapter.notifyDataSetChanged();
    }

    /**
     * The mix-down title includes the duration, so it is rebuilt after the duration is set.
     */
    public void setDurationMS(long ms) {
        this.mixView.setDurationMS(ms);
        this.mixView.detailText.setText(getMixdownTitle());
    }

    public void setEnableMoreQulity(boolean more) {
        this.showMore = more;
        this.mixView.formatView.setShowMore(showMore);
        this.trackView.formatView.setShowMore(showMore);
        this.clipView.formatView.setShowMore(showMore);
    }

    public MixDownInfo getMixDownInfo() {
        MixDownInfo mixDownInfo = new MixDownInfo();
        mixDownInfo.title = this.mixView.getTitle();
        this.mixView.getExportDate();
        mixDownInfo.durationMS = this.mixView.getDurationMS();
        return mixDownInfo;
    }

    /**
     * The export type comes from the segment group's checked id: 1 for mix-down, 2 for tracks, 3
     * for clips. Only that type's data is filled and the other two stay null. If no id matches,
     * the type stays 1 and all three are null. The marker flag is read from SettingsStore, not
     * from the check boxes.
     */
    public ExportRequest getExportInfo() {
        MixDownInfo mixDownInfo = null;
        TrackInfo trackInfo = null;
        ClipInfos clipInfos = null;

        int dataType = 1;
        if (segTypeGroup.getCheckedRadioButtonId() == R.id.exportMixSegID) {
            dataType = 1;
            mixDownInfo = getMixDownInfo();
        } else if (segTypeGroup.getCheckedRadioButtonId() == R.id.exportTrackSegID) {
            dataType = 2;
            trackInfo = trackView.getSelectTrackInfos();
        } else if (segTypeGroup.getCheckedRadioButtonId() == R.id.exportClipSegID) {
            dataType = 3;
            clipInfos = clipView.getSelectClipInfos();
        }
        Boolean setEnableMarker = SettingsStore.sInstance.getEnableExportAuMarker();
        return new ExportRequest(dataType, getExportFMT(), mixDownInfo, trackInfo, clipInfos, null, setEnableMarker);
    }

    /**
     * Pairs the current format with whatever config getRecInfo chooses at the moment of the call.
     */
    public ExportParams getExportFMT() {
        ExportParams exportFormatInfo = new ExportParams();
        exportFormatInfo.format = this.format;
        exportFormatInfo.config = getRecInfo();
        return exportFormatInfo;
    }

    /**
     * The parameter hides the field of the same name. Only the panels are updated and the format
     * field is left as it was; applyQuality works the same way.
     */
    public final void applyFormat(AudioFormat format) {
        if (mixView.formatView != null) {
            mixView.formatView.setFormat(format);
        }

        if (trackView.formatView != null) {
            trackView.formatView.setFormat(format);
        }

        if (clipView.formatView != null) {
            clipView.formatView.setFormat(format);
        }
    }

    public final void applyQuality(AudioQuality quality) {
        if (mixView.formatView != null) {
            mixView.formatView.setQuality(quality);
        }

        if (trackView.formatView != null) {
            trackView.formatView.setQuality(quality);
        }

        if (clipView.formatView != null) {
            clipView.formatView.setQuality(quality);
        }
    }

    /**
     * Unlike applyFormat and applyQuality, this also stores the config, so getRecInfo returns it
     * in show-more mode.
     */
    public final void applyAdvQuality(AudioConfig info) {
        this.advRecInfo = info;
        if (mixView.formatView != null) {
            mixView.formatView.setAdvQuality(info);
        }

        if (trackView.formatView != null) {
            trackView.formatView.setAdvQuality(info);
        }

        if (clipView.formatView != null) {
            clipView.formatView.setAdvQuality(info);
        }
    }

    public final void applyShowMore(boolean more) {
        this.showMore = more;

        if (mixView.formatView != null) {
            mixView.formatView.setShowMore(showMore);
        }

        if (trackView.formatView != null) {
            trackView.formatView.setShowMore(showMore);
        }

        if (clipView.formatView != null) {
            clipView.formatView.setShowMore(showMore);
        }
    }

    /**
     * Always sets the VIP cover on every panel. When the limits apply, a VIP-only format falls
     * back to MP3 and a VIP-only quality falls back to Medium. An advanced config at 44100 Hz or
     * above is overwritten in place with the preset for the possibly downgraded choices, so the
     * object keeps its identity. Everything is then pushed to the panels again and the titles are
     * redrawn.
     */
    public void setVipCheck(boolean showSwitch) {
        this.vip = showSwitch;
        this.mixView.formatView.setShowVipCover(vip);
        this.trackView.formatView.setShowVipCover(vip);
        this.clipView.formatView.setShowVipCover(vip);
        this.advQualityView.setShowVip(vip);

        if (vip) {
            // fall back to settings that are available without VIP
            if (AppLauncher.isVipFormat(format)) {
                format = AudioFormat.MP3;
            }
            if (AppLauncher.isVipQuality(quality)) {
                quality = AudioQuality.Medium;
            }
            if (advRecInfo.sampleRate >= 44100) {
                AudioConfig config = AudioConfig.configFor(quality, format, channel);
                advRecInfo.copyFrom(config);
            }

            applyFormat(format);
            applyQuality(quality);
            applyAdvQuality(advRecInfo);
            advQualityView.setAdvRecInfo(advRecInfo);
            advQualityView.setFmt(format);

            updateSegmentVisibility();
            updateTitles();
        }
    }

    /**
     * Returns an empty string when the mix-down quality group reports -1 (nothing checked).
     * Otherwise it builds lines for duration, format (extension in upper case) and quality. The
     * quality line shows the checked button's label and the config description, or only the
     * description in show-more mode.
     */
    public String getMixdownTitle() {
        String title = "";
        int qualityBtnId = this.mixView.formatView.qualityGroup.getCheckedRadioButtonId();
        if (qualityBtnId != -1) {
            long duration = this.mixView.getDurationMS();
            String durationStr = TimeFormatter.formatTime(duration);
            AudioConfig config = this.getRecInfo();
            String formatType = AudioConfig.extension(format).toUpperCase();
            String qualityStr = (((RadioButton) findViewById(qualityBtnId)).getText()).toString();
            String f = AudioConfig.describe(getContext(), format, config);

            if (!showMore) {
                title = getContext().getString(R.string.export_durtion) + ": " + durationStr + "\n" +
                        getContext().getString(R.string.export_format) + ": " + formatType + "\n" +
                        getContext().getString(R.string.export_quality) +
                        ": " + qualityStr + "  (" + f + ")  \n";
            } else {
                title = getContext().getString(R.string.export_durtion) + ": " + durationStr + "\n" +
                        getContext().getString(R.string.export_format) + ": " + formatType + "\n" +
                        getContext().getString(R.string.export_quality) + ": (" + f + ")\n";
            }
        }
        return title;
    }

    /**
     * Builds the same text as getMixdownTitle without the duration line. The quality label is
     * taken from the mix-down panel's group even for the track and clip panels.
     */
    public String getExportTrackTitile() {
        String title = "";
        int qualityBtnId = this.mixView.formatView.qualityGroup.getCheckedRadioButtonId();

        if (qualityBtnId != -1) {
            this.mixView.getDurationMS();
            AudioConfig config = this.getRecInfo();
            String formatType = AudioConfig.extension(format).toUpperCase();
            String qualityStr = (((RadioButton) findViewById(qualityBtnId)).getText()).toString();
            String f = AudioConfig.describe(getContext(), format, config);

            if (!showMore) {
                title = getContext().getString(R.string.export_format) + ": " + formatType + "\n" +
                        getContext().getString(R.string.export_quality) + ": " + qualityStr + "(" + f + ")\n";
            } else {
                title = getContext().getString(R.string.export_format) + ": " + formatType + "\n" +
                        getContext().getString(R.string.export_quality) + ": (" + f + ")\n";
            }
        }
        return title;
    }

    /**
     * Outside show-more mode, a new preset config is built on every call from quality, format and
     * channel.
     */
    public AudioConfig getRecInfo() {
        if (showMore && advRecInfo != null) {
            return advRecInfo;
        } else {
            return AudioConfig.configFor(quality, getFormat(), channel);
        }
    }
}
