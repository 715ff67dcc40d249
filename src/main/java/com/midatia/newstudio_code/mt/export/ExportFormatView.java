/*
 * Export format form: segmented groups for format, channel count and a preset quality, plus a
 * more-quality toggle that swaps the preset group for a button describing an advanced
 * configuration. The fields format, quality, channel, advQuality and showMore hold the state. Each
 * setter updates its field and then calls refreshSelections or updateMoreQuality to bring the
 * widgets in line. The initial channel count and more-quality flag come from SettingsStore, and
 * the VIP covers over the format and quality groups follow showVip.
 */
package com.midatia.newstudio_code.mt.export;

import app.audio.AudioQuality;
import app.audio.AudioConfig;
import app.audio.AudioFormat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

import androidx.core.content.ContextCompat;

import info.hoang8f.android.segmented.SegmentedGroup;

import app.export.ExportFormatListener;
import app.export.FormatCheckListener;
import app.export.OptionClickListener;

public class ExportFormatView extends FrameLayout {
    public SegmentedGroup formatGroup;
    public SegmentedGroup channelGroup;
    public SegmentedGroup qualityGroup;
    public ImageButton moreQualityToggle;
    public View moreQualityBg;
    public Button moreQualityButton;
    public ImageView moreArrow;
    public AudioConfig advQuality;
    /**
     * Read from the shared settings once, when the view is created, not on each refresh.
     */
    public Boolean showMore = SettingsStore.sInstance.getEnableHighQuality();
    public ExportFormatListener formatListener;
    public boolean showVip = false;

    public AudioFormat format = AudioFormat.AAC;
    public AudioQuality quality = AudioQuality.High;
    public int channel = SettingsStore.sInstance.getExportAudioChannel();
    public View fmtVipCover;
    public View qualityVipCover;

    public ExportFormatView(Context context) {
        super(context);
        initViews(context);
    }

    public ExportFormatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ExportFormatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ExportFormatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.export_fmt_view_layout, this, true);
        this.formatGroup = (SegmentedGroup) findViewById(R.id.segmentedControlFmt);
        this.channelGroup = (SegmentedGroup) findViewById(R.id.segmentedControlChannelID);
        this.qualityGroup = (SegmentedGroup) findViewById(R.id.segmentedControlQuality);
        this.moreQualityToggle = (ImageButton) findViewById(R.id.enableMoreQuality);
        this.moreQualityBg = (View) findViewById(R.id.moreQualityBgID);
        this.moreQualityButton = (Button) findViewById(R.id.moreQualityBtn);
        this.moreArrow = (ImageView) findViewById(R.id.rightanrrowID);
        // Built from the defaults (AAC, High and the stored channel count) so updateMoreQuality
        // has a configuration to describe before setAdvQuality is called.
        this.advQuality = AudioConfig.configFor(this.quality, this.format, this.channel);

        this.fmtVipCover = (View) findViewById(R.id.fmtVipCoverID);
        this.qualityVipCover = (View) findViewById(R.id.qualityVipCoverID);

        this.refreshSelections();
    }

    public AudioFormat getFormat() {
        return this.format;
    }

    /**
     * Passing the current value does nothing; otherwise every widget is refreshed, not just the
     * format group.
     */
    public void setFormat(AudioFormat format) {
        if (format != this.format) {
            this.format = format;
            this.refreshSelections();
        }

    }

    public void setQuality(AudioQuality quality) {
        if (quality != this.quality) {
            this.quality = quality;
            this.refreshSelections();
        }

    }

    /**
     * Always refreshes, even when the same object is passed again.
     */
    public void setAdvQuality(AudioConfig advQuality) {
        this.advQuality = advQuality;
        this.refreshSelections();
    }

    /**
     * Only the more-quality part is updated; segment selections are left as they are.
     */
    public void setShowMore(Boolean showMore) {
        this.showMore = showMore;
        this.updateMoreQuality();
    }

    public final void refreshSelections() {

        // A format with no matching branch leaves the format group's current check in place.
        if (this.format == AudioFormat.AAC) {
            this.formatGroup.check(R.id.aacID);
        } else if (this.format == AudioFormat.WAV) {
            this.formatGroup.check(R.id.wavID);
        } else if (this.format == AudioFormat.MP3) {
            this.formatGroup.check(R.id.mp3ID);
        } else if (this.format == AudioFormat.FLAC) {
            this.formatGroup.check(R.id.flacID);
        }

        if (this.qualityGroup != null) {
            if (this.quality == AudioQuality.UltraHigh) {
                this.qualityGroup.check(R.id.ultraHighID);
            } else if (this.quality == AudioQuality.High) {
                this.qualityGroup.check(R.id.highID);
            } else if (this.quality == AudioQuality.Medium) {
                this.qualityGroup.check(R.id.medium);
            } else if (this.quality == AudioQuality.Low) {
                this.qualityGroup.check(R.id.lowID);
            } else if (this.quality == AudioQuality.Low2) {
                this.qualityGroup.check(R.id.low2ID);
            }
        }

        if (this.channelGroup != null) {
            // Only the value 1 selects mono; any other count shows stereo.
            if (this.channel == 1) {
                this.channelGroup.check(R.id.monoID);
            } else {
                this.channelGroup.check(R.id.stereoID);
            }
        }

        // VIP covers are reapplied from showVip on every refresh.
        this.updateMoreQuality();
        this.setShowVipCover(showVip);
    }

    public final void updateMoreQuality() {
        int gone;
        // Visibility 4 is View.INVISIBLE and 0 is View.VISIBLE. In more mode the preset group is
        // hidden but keeps its space while the button and arrow appear; otherwise the reverse
        // holds.
        if (this.showMore) {
            gone = 4;
            this.qualityGroup.setVisibility(gone);
            this.moreQualityButton.setVisibility(View.VISIBLE);
            this.moreArrow.setVisibility(View.VISIBLE);
            this.moreQualityToggle.setSelected(true);
        } else {
            gone = 0;
            this.qualityGroup.setVisibility(gone);
            this.moreQualityButton.setVisibility(View.INVISIBLE);
            this.moreArrow.setVisibility(View.INVISIBLE);
            this.moreQualityToggle.setSelected(false);
        }
        int color = this.showMore ? ContextCompat.getColor(getContext(),R.color.coloriOSBlue_Disable) : ContextCompat.getColor(getContext(),R.color.clearColor);
        this.moreQualityBg.setBackgroundColor(color);
        // The button label is recomputed only while more mode is on, from the current format and
        // advQuality.
        if (this.showMore) {
            AudioFormat format = this.getFormat();
            AudioConfig adv = this.advQuality;
            String title = AudioConfig.describe(this.getContext(), format, adv);
            this.moreQualityButton.setText(title);
        }

        // Listeners are installed again on every call. During the first refreshSelections from
        // initViews, the group check() calls therefore run before any listener is attached.
        this.formatGroup.setOnCheckedChangeListener(new FormatCheckListener(this, 0));
        this.channelGroup.setOnCheckedChangeListener(new FormatCheckListener(this, 1));
        this.qualityGroup.setOnCheckedChangeListener(new FormatCheckListener(this, 2));
        this.moreQualityToggle.setOnClickListener(new OptionClickListener(this, 0));
        this.moreQualityButton.setOnClickListener(new OptionClickListener(this, 1));
    }

    /**
     * true shows both covers with View.VISIBLE, and false hides them with View.INVISIBLE. The flag
     * is stored so later refreshes keep the same state.
     */
    public void setShowVipCover(boolean show) {
        showVip = show;
        int visible = 0;
        if (!show) {
            visible = 4;
        }

        this.qualityVipCover.setVisibility(visible);
        this.fmtVipCover.setVisibility(visible);
    }

    public void setListener(ExportFormatListener listener) {
        this.formatListener = listener;
    }
}
