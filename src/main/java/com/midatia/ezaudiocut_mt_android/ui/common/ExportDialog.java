/*
 * Two-page export-options dialog. Callers fill the public state fields (format, channelCount,
 * quality, durationMs, customQuality, customSetting, initialText, closeListener and the two config
 * lists) before content is added. addContentView binds the views, wires the index-coded listener
 * objects and reads that state straight away. Page 1 holds the format, channel and quality
 * segmented controls, a summary text and an MP3-only marker checkbox. Page 2 lists the configs for
 * a custom quality; showingList picks the visible page through togglePage. saveSettings writes the
 * final choices to SettingsStore.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.midatia.newstudio_android_cn.R;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.optimus.edittextfield.EditTextField;

import app.audio.AudioConfig;
import app.audio.AudioFormat;
import app.audio.AudioQuality;
import app.audio.ui.ItemClickListener;
import app.audio.ui.MultiListAdapter;
import androidx.core.content.ContextCompat;
import info.hoang8f.android.segmented.SegmentedGroup;
import app.helpers.IntentFactory;
import app.util.TimeFormatter;

import java.util.ArrayList;

public final class ExportDialog extends Dialog {
    public View page1;

    public View page2;

    public ImageButton closeButton;

    public EditTextField nameField;

    public SegmentedGroup channelGroup;

    public SegmentedGroup formatGroup;

    public SegmentedGroup qualityGroup;

    public TextView detailText;

    public Button okButton;
    public CheckBox markerCheckBox;

    public ImageView moreQualityToggle;

    public ImageView arrowIcon;

    public Button moreQualityButton;

    public ImageButton backButton;

    public ListView page2List;

    /**
     * Configs offered on page 2 when the format is WAV or FLAC; lossyList serves every other
     * format.
     */
    public ArrayList losslessList;

    public ArrayList lossyList;

    /**
     * Alias of losslessList or lossyList, set by updateMoreQualityPanel from the current format;
     * indexOfSetting searches it.
     */
    public ArrayList currentList;

    public MultiListAdapter listAdapter;

    public AudioFormat format;
    public String initialText;
    public View.OnClickListener closeListener;
    public int channelCount;
    public AudioQuality quality;
    public long durationMs;
    public AudioConfig customSetting;

    /**
     * Boxed flag unboxed by togglePage, so it must be set before that call.
     */
    public Boolean showingList;

    /**
     * Position in currentList that best matches customSetting, recomputed each time the custom
     * panel is refreshed.
     */
    public int selectedIndex;

    /**
     * Boxed flag unboxed in updateMoreQualityPanel, updateDetail and saveSettings; it must be
     * non-null before content is added, because addContentView calls updateMoreQualityPanel.
     */
    public Boolean customQuality;

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        // The layout must be attached first so the findViewById calls below resolve its views.
        super.addContentView(view, params);
        this.page1 = findViewById(R.id.page1);
        this.page2 = findViewById(R.id.page2);
        this.closeButton = ((ImageButton) findViewById(R.id.closeID));
        this.nameField = (EditTextField) findViewById(R.id.textFeildID);
        this.formatGroup = (SegmentedGroup) findViewById(R.id.segmentedControlFmt);
        this.channelGroup = (SegmentedGroup) findViewById(R.id.segmentedControlChannelID);
        this.qualityGroup = (SegmentedGroup) findViewById(R.id.segmentedControlQuality);
        this.detailText = ((TextView) findViewById(R.id.detailID));
        this.okButton = ((Button) findViewById(R.id.okBtnID));
        this.markerCheckBox = ((CheckBox) findViewById(R.id.exportAuMarkerID));
        // The listener is attached before the stored value is applied further down, so a checked
        // state differing from the default reaches the listener.
        this.markerCheckBox.setOnCheckedChangeListener(new LoopPlayCheckListener(0));
        this.moreQualityToggle = ((ImageView) findViewById(R.id.enableMoreQuality));
        this.arrowIcon = ((ImageView) findViewById(R.id.rightanrrowID));
        this.moreQualityButton = ((Button) findViewById(R.id.moreQualityBtn));
        this.backButton = ((ImageButton) findViewById(R.id.backBtnID));
        this.page2List = ((ListView) findViewById(R.id.page2List));

        this.moreQualityToggle.setOnClickListener(new DialogClickListener(this,0));

        this.moreQualityButton.setOnClickListener(new DialogClickListener(this,1));

        // The close button gets a handler only if closeListener was assigned before content was
        // added; a later assignment is not picked up.
        if (this.closeListener != null)
            this.closeButton.setOnClickListener(this.closeListener);

        this.formatGroup.setOnCheckedChangeListener(new ExportOptionListener(this, 0));

        this.channelGroup.setOnCheckedChangeListener(new ExportOptionListener(this, 1));

        this.qualityGroup.setOnCheckedChangeListener(new ExportOptionListener(this, 2));

        // The adapter and the item click listener both get this dialog, with the same code 2.
        this.listAdapter = new MultiListAdapter(this, 2);
        this.page2List.setAdapter(this.listAdapter);
        this.page2List.setOnItemClickListener(new ItemClickListener(2, this));

        this.backButton.setOnClickListener(new DialogClickListener(this,2));

        // Only the name field is null-checked; every other bound view is used directly, so the
        // layout must contain them all.
        String initialText = this.initialText;
        if (this.nameField != null) {
            this.nameField.setText(initialText);
        }

        this.markerCheckBox.setChecked(SettingsStore.sInstance.getEnableExportAuMarker());

        // The panel is laid out before the radio selections are made. checkSelections calls
        // RadioGroup.check, which also fires the format, channel and quality listeners set above.
        updateMoreQualityPanel();

        checkSelections();
    }

    /**
     * Rebuilds the summary text from the current state. The marker checkbox is shown only for MP3,
     * and INVISIBLE keeps its space in the layout. Nothing is written while no quality button is
     * checked (id -1). The quality label is the checked button's text. The config shown comes from
     * customSetting in custom mode; otherwise AudioConfig derives it from quality, format and
     * channelCount.
     */
    public final void updateDetail() {
        if (this.format == AudioFormat.MP3)
            this.markerCheckBox.setVisibility(View.VISIBLE);
        else
            this.markerCheckBox.setVisibility(View.INVISIBLE);

        int checkId = this.qualityGroup.getCheckedRadioButtonId();
        if (checkId != -1) {
            String duration = TimeFormatter.formatDuration(this.durationMs);
            String format = AudioConfig.extension(this.format).toUpperCase();
            String quality = ((RadioButton) findViewById(checkId)).getText().toString();
            AudioConfig config = this.customQuality ?
                    this.customSetting : AudioConfig.configFor(this.quality, this.format, this.channelCount);

            String configText = AudioConfig.describe(getContext(), this.format, config);
            String detailString;
            // The preset branch prints the button label before the config description; the custom
            // branch prints only the description in parentheses.
            if (!this.customQuality) {
                detailString = getContext().getString(R.string.export_durtion) + ": " + duration + "\n"
                        + getContext().getString(R.string.export_format) + ": " + format + "\n"
                        + getContext().getString(R.string.export_quality) + ": " + quality + "(" + configText + ")\n";
            } else {
                detailString = getContext().getString(R.string.export_durtion) + ": " + duration + "\n"
                        + getContext().getString(R.string.export_format) + ": " + format + "\n"
                        + getContext().getString(R.string.export_quality) + ": " + "(" + configText + ")\n";
            }
            this.detailText.setText(detailString);
        }
    }

    /**
     * Switches between the preset quality control and the custom-quality button with its arrow,
     * and highlights the toggle in custom mode. In custom mode it also picks the config list for
     * the format, locates customSetting in it and uses its description as the button label.
     * customSetting must then be non-null, since its fields are read.
     */
    public final void updateMoreQualityPanel() {
        int visibility = this.customQuality ? View.INVISIBLE : View.VISIBLE;
        this.qualityGroup.setVisibility(visibility);
        this.moreQualityToggle.setSelected(this.customQuality);
        int visibility2 = this.customQuality ? View.VISIBLE : View.INVISIBLE;
        this.moreQualityButton.setVisibility(visibility2);
        this.arrowIcon.setVisibility(visibility2);
        int backgroundColor = ContextCompat.getColor(
                this.customQuality ? getContext() : getContext(),
                this.customQuality ? R.color.coloriOSBlue_Disable : R.color.clearColor);
        this.moreQualityToggle.setBackgroundColor(backgroundColor);
        if (this.customQuality) {
            AudioFormat audioFormat = this.format;
            ArrayList arrayList = (audioFormat == AudioFormat.WAV || audioFormat == AudioFormat.FLAC)
                    ? this.losslessList : this.lossyList;
            this.currentList = arrayList;
            this.selectedIndex = indexOfSetting(this.customSetting);
            String str = AudioConfig.describe(getContext(), audioFormat, this.customSetting);
            this.moreQualityButton.setText(str);
        }
    }

    /**
     * Finds the best list position in three passes. An exact match on sample rate, bitrate and
     * channels wins. Otherwise the first entry with the same sample rate is used. Otherwise the
     * first entry whose rate does not exceed the requested one. With a list of 48000, 44100 and
     * 22050 Hz, a request at 44100 Hz with another bitrate returns 1, a request at 32000 Hz
     * returns 2, and a request at 16000 Hz falls through to 0.
     */
    public final int indexOfSetting(AudioConfig config) {
        ArrayList list = this.currentList;
        if (list != null) {
            int size = list.size();
            for (int index = 0; index < size; index++) {
                AudioConfig cfg = (AudioConfig) list.get(index);
                if (cfg.sampleRate == config.sampleRate
                        && cfg.bitrate == config.bitrate
                        && cfg.channels == config.channels) {
                    return index;
                }
            }
        }
        // No exact match: fall back to the first entry with the same sample rate
        ArrayList list2 = this.currentList;
        int size2 = list2.size();
        for (int index = 0; index < size2; index++) {
            AudioConfig cfg2 = (AudioConfig) list2.get(index);
            if (cfg2.sampleRate == config.sampleRate) {
                return index;
            }
        }
        // Then to the first entry whose sample rate does not exceed the requested one
        ArrayList list3 = this.currentList;
        int size3 = list3.size();
        for (int index = 0; index < size3; index++) {
            AudioConfig cfg3 = (AudioConfig) list3.get(index);
            if (config.sampleRate >= cfg3.sampleRate) {
                return index;
            }
        }
        return 0;
    }

    /**
     * GONE removes the hidden page from layout. The adapter is refreshed each time page 2 is
     * shown, so it reflects the currentList chosen last.
     */
    public final void togglePage() {
        if (!this.showingList) {
            this.page1.setVisibility(View.VISIBLE);
            this.page2.setVisibility(View.GONE);
        } else {
            this.page1.setVisibility(View.GONE);
            this.page2.setVisibility(View.VISIBLE);
            this.listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps the state fields to radio button ids. A value with no matching button, such as a
     * channel count other than 1 or 2 or a null quality, leaves that group's selection as it was.
     */
    public final void checkSelections() {
        RadioGroup fmtGroup = this.formatGroup;
        if (fmtGroup != null) {
            if (this.format == AudioFormat.AAC) {
                fmtGroup.check(R.id.aacID);
            } else if (this.format == AudioFormat.WAV) {
                fmtGroup.check(R.id.wavID);
            } else if (this.format == AudioFormat.MP3) {
                fmtGroup.check(R.id.mp3ID);
            } else if (this.format == AudioFormat.FLAC) {
                fmtGroup.check(R.id.flacID);
            }
        }
        RadioGroup channelGroup = this.channelGroup;
        if (channelGroup != null) {
            int channelCount = this.channelCount;
            if (channelCount == 1) {
                channelGroup.check(R.id.monoID);
            } else if (channelCount == 2) {
                channelGroup.check(R.id.stereoID);
            }
        }
        RadioGroup qualityGroup = this.qualityGroup;
        if (qualityGroup != null) {
            AudioQuality quality = this.quality;
            if (quality == AudioQuality.UltraHigh) {
                qualityGroup.check(R.id.ultraHighID);
            } else if (quality == AudioQuality.High) {
                qualityGroup.check(R.id.highID);
            } else if (quality == AudioQuality.Medium) {
                qualityGroup.check(R.id.medium);
            } else if (quality == AudioQuality.Low) {
                qualityGroup.check(R.id.lowID);
            } else if (quality == AudioQuality.Low2) {
                qualityGroup.check(R.id.low2ID);
            }
        }
    }

    /**
     * Persists format, quality, custom mode and the marker checkbox state. The custom bitrate and
     * sample rate are stored under their own keys only when customSetting exists, and channels are
     * not stored.
     */
    public final void saveSettings() {
        SettingsStore.sInstance.setExportFormat(this.format);
        SettingsStore.sInstance.setExportQuality(this.quality);
        SettingsStore.sInstance.setEnableHighQuality(this.customQuality);
        SettingsStore.sInstance.setEnableExportAuMarker(this.markerCheckBox.isChecked());
        if (this.customSetting != null) {
            IntentFactory.putInt((SharedPreferences) SettingsStore.sInstance.preferences,
                    "highQualityBitRate", this.customSetting.bitrate);
            IntentFactory.putInt((SharedPreferences) SettingsStore.sInstance.preferences,
                    "highQualitySampleRate", this.customSetting.sampleRate);
        }
    }

    /**
     * Only the theme is applied here; views are bound later in addContentView.
     */
    public ExportDialog(Context context, int style) {
        super(context, style);
    }

}
