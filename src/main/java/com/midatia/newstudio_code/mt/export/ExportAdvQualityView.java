/*
 * Advanced export quality picker: a list of sample rate, bitrate and channel options with a back
 * button. The option table depends on the format and on advInfo's channel count. refreshOptions
 * rebuilds the table and selects the entry that best matches advInfo, and the setters re-run it
 * and notify the adapter. advInfo is one final instance that setAdvRecInfo fills, so getAdvInfo
 * always returns the same object.
 */
package com.midatia.newstudio_code.mt.export;

import app.events.ClickDispatcher;

import app.audio.AudioFormat;
import app.audio.AudioConfig;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import app.audio.ui.ItemClickListener;
import app.audio.ui.MultiListAdapter;

import com.midatia.newstudio_android_cn.R;

import java.util.ArrayList;

import app.export.ExportCallback;

public class ExportAdvQualityView extends FrameLayout {
    public ImageButton backButton;
    public ListView qualityList;
    public MultiListAdapter qualityAdapter;
    public boolean showVip = false;
    public final AudioConfig advInfo = new AudioConfig();
    public int selectedIndex = 0;
    public AudioFormat format = AudioFormat.FLAC;
    public ArrayList formatOptions;
    public ExportCallback fmtAdapter;

    public ExportAdvQualityView(Context context) {
        super(context);
        initViews(context);
    }

    public ExportAdvQualityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ExportAdvQualityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ExportAdvQualityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Runs refreshOptions once with the default AudioConfig and FLAC, so the adapter has options
     * and a selection before any setter is called.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.export_ad_quality_view, this, true);
        this.backButton = (ImageButton) findViewById(R.id.backBtnID);
        this.qualityList = (ListView) findViewById(R.id.page2List);
        this.qualityAdapter = new MultiListAdapter(this,9);
        this.qualityList.setAdapter(this.qualityAdapter);
        this.backButton.setOnClickListener(new ClickDispatcher(13,this));
        this.qualityList.setOnItemClickListener(new ItemClickListener(13,this));
        this.refreshOptions();
    }

    /**
     * Options are rebuilt because the channel count read from advInfo may have changed, and then
     * the list redraws.
     */
    public void setAdvRecInfo(AudioConfig aqua) {
        this.advInfo.copyFrom(aqua);
        this.refreshOptions();
        this.qualityAdapter.notifyDataSetChanged();
    }

    public AudioConfig getAdvInfo() {
        return this.advInfo;
    }

    public void setShowVip(boolean showVip) {
        this.showVip = showVip;
    }

    /**
     * Switching format changes which option table applies, so the list and the selected index are
     * rebuilt before the redraw.
     */
    public void setFmt(AudioFormat format) {
        this.format = format;
        this.refreshOptions();
        int index = this.findOptionIndex(this.advInfo);
        this.selectedIndex = index;
        this.qualityAdapter.notifyDataSetChanged();
    }

    public AudioFormat getFormat() {
        return this.format;
    }

    public final void refreshOptions() {
        AudioFormat format = this.getFormat();
        int channel = this.advInfo.channels;
        // FLAC and WAV share the WAV option table; every other format, AAC included, uses the MP3
        // table.
        if (format == AudioFormat.FLAC || format == AudioFormat.WAV) {
            this.formatOptions = AudioConfig.createWavConfigs(channel);
        } else {
            this.formatOptions = AudioConfig.createMp3Configs(channel);
        }
        int index = this.findOptionIndex(this.advInfo);
        this.selectedIndex = index;
    }

    // Exact match first, then same sample rate, then the first option not above the requested rate.
    public final int findOptionIndex(AudioConfig info) {
        // Example: options at 48000, 44100 and 22050 Hz, and a request of 32000 Hz with no exact
        // or same-rate match. The last pass skips 48000 and 44100, stops at 22050 and returns 2. A
        // request below every rate runs off the end and returns 0.
        int index = -1;
        ArrayList opts = this.formatOptions;
        if (opts != null) {
            int n = opts.size();
            int position = 0;
            while (true) {
                if (position >= n) {
                    break;
                }
                AudioConfig opt = (AudioConfig) opts.get(position);
                // An exact match needs sample rate, bitrate and channels all to agree.
                if (opt.sampleRate == info.sampleRate && opt.bitrate == info.bitrate && opt.channels == info.channels) {
                    index = position;
                    break;
                }
                ++position;
            }
        } else {
            index = -1;
        }
        if (index < 0) {
            index = -1;
            opts = this.formatOptions;
            int sz = opts.size();
            int i = 0;
            while (true) {
                if (i >= sz) {
                    break;
                }
                AudioConfig opt = (AudioConfig) opts.get(i);
                // The second pass ignores bitrate and channels and takes the first option with the
                // same sample rate.
                if (opt.sampleRate == info.sampleRate) {
                    index = i;
                    break;
                }
                ++i;
            }
            if (index < 0) {
                index = 0;
                opts = this.formatOptions;
                int count = opts.size();
                int j = 0;
                while (true) {
                    if (j >= count) {
                        index = 0;
                        break;
                    }
                    AudioConfig opt = (AudioConfig) opts.get(j);
                    if (info.sampleRate >= opt.sampleRate) {
                        break;
                    }
                    ++index;
                    ++j;
                }
            }
        }
        return index;
    }
}
