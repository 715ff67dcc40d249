/*
 * Runs the multi-track export screen. onCreate reads the open project, if there is one, and fills
 * the three export panels: the selection length for the mix-down, one begin/end range per track,
 * and every clip per track with the active ones marked. doExport takes the ExportRequest built by
 * the view and stops if AppLauncher.canExport rejects it. It then saves the chosen format,
 * quality, channel and high-quality values to SettingsStore, returns the request in the result
 * Intent and finishes. The back key steps back through the view's pages before it leaves the
 * screen.
 */
package com.midatia.newstudio_code.mt.export;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.BannerBaseProjectOptActivity;

import app.launcher.AppLauncher;

import java.util.ArrayList;

import app.audio.AudioConfig;

import app.audio.model.AudioRange;
import app.audio.model.ClipInfo;
import app.audio.model.ClipInfos;
import app.audio.model.CutRange;
import app.audio.model.ExportRequest;
import app.audio.model.TrackInfo;

import app.helpers.IntentFactory;

import app.projectopen.AdvanceVersionChecker;
import app.projectopen.RecordingController;

import app.export.ActivityClickListener;

import app.compat.ContentHolder;

public class MTExportActivity extends BannerBaseProjectOptActivity {
    public MTExportView exportView;

    /**
     * Leaves the screen only from page 0. Any other page steps back one page and redraws.
     */
    @Override
    public final void onBackPressed() {
        if (exportView.pageIndex == 0) {
            super.onBackPressed();
        } else {
            exportView.pageIndex -= 1;
            exportView.updatePage();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mt_export);
        getSupportActionBar().hide();

        this.exportView = findViewById(R.id.exportViewID);
        // The VIP limits apply whenever the app is not the advanced version.
        this.exportView.setVipCheck(!AdvanceVersionChecker.isAdvanceVersion());
        this.exportView.closeButton.setOnClickListener(new ActivityClickListener(this, 0));

        // With no open project, the duration is 0 ms.
        RecordingController prjManager = EZAudioCutMTAPP.instance.projectManager;
        long durationMS;
        if (prjManager != null && prjManager.isProjectOpen()) {
            // E.g. a selection from frame 0 to 441000 gives 441000 / 44.1 = 10000 ms.
            RMRange range = prjManager.getCurrentProject().getSelRange();
            // selection length in frames, converted to milliseconds at 44.1 kHz
            durationMS = (long) ((range.selEnd - range.selBegin) / 44.1F);
        } else {
            durationMS = 0L;
        }
        this.exportView.setDurationMS(durationMS);
        this.exportView.mixView.okButton.setOnClickListener(new ActivityClickListener(this, 1));

        // The project manager is fetched again for each of the three models below, and each one
        // checks again that a project is open.
        prjManager = EZAudioCutMTAPP.instance.projectManager;
        TrackInfo trackInfo = new TrackInfo();

        if (prjManager != null && prjManager.isProjectOpen()) {
            RMPrj prj = prjManager.getCurrentProject();
            int trackCount = prj.getTrackCount();
            long duration = prj.getPrjLen();
            prj.isFillEmpty();

            // A track's range runs from the begin of its first clip to the end of its last clip.
            // For example, clips at 1000–2000 and 5000–8000 give 1000–8000. A track with no clips
            // keeps 0–0, so the track panel leaves it unselected.
            for (int i = 0; i < trackCount; ++i) {
                long begin = 0;
                long end = 0;
                int clipCount = prj.getTrackAudioCount(i);
                if (clipCount > 0) {
                    if (clipCount == 1) {
                        RMAudioModel model = prj.getTrackAudioMode0(i, 0);
                        begin = model.beginPos;
                        end = model.endPos;
                    } else {
                        RMAudioModel model1 = prj.getTrackAudioMode0(i, 0);
                        RMAudioModel modelLast = prj.getTrackAudioMode0(i, clipCount - 1);
                        begin = model1.beginPos;
                        end = modelLast.endPos;
                    }
                }
                AudioRange modelInfo = new AudioRange();
                modelInfo.trackIndex = i;
                modelInfo.begin = begin;
                modelInfo.end = end;
                // Every range carries the whole project length, not the track's own length.
                modelInfo.duration = duration;
                trackInfo.ranges.add(modelInfo);
            }
        }
        // An empty TrackInfo when no project is open.
        this.exportView.trackView.setModel(trackInfo);
        this.exportView.trackView.okButton.setOnClickListener(new ActivityClickListener(this, 2));

        prjManager = EZAudioCutMTAPP.instance.projectManager;
        ClipInfos clipInfos = new ClipInfos();
        if (prjManager != null && prjManager.isProjectOpen()) {
            RMPrj prj = prjManager.getCurrentProject();
            int trackCont = prj.getTrackCount();
            // Every track gets a ClipInfo, even one with no clips, so each list index matches its
            // track index.
            for (int track = 0; track < trackCont; ++track) {
                ClipInfo modelInfo = new ClipInfo();
                modelInfo.clips = new ArrayList<>();
                modelInfo.rangeClips = new ArrayList<>();
                clipInfos.items.add(modelInfo);

                int clipCount = prj.getTrackAudioCount(track);
                for (int clip = 0; clip < clipCount; ++clip) {
                    boolean isClipSelected = prj.isTrackObjActive(track, clip);
                    RMAudioModel audioModel = prj.getTrackAudioMode0(track, clip);
                    long begin = audioModel.beginPos;
                    long end = audioModel.endPos;
                    CutRange cutRange = new CutRange();
                    cutRange.trackIndex = track;
                    cutRange.clipIndex = clip;
                    cutRange.begin = begin;
                    cutRange.end = end;

                    // All clips go into clips. Active clips also go into rangeClips, as the same
                    // CutRange object.
                    modelInfo.clips.add(cutRange);
                    if (isClipSelected) {
                        modelInfo.rangeClips.add(cutRange);
                    }
                }
            }
        }
        this.exportView.clipView.setModel(clipInfos);
        this.exportView.clipView.okButton.setOnClickListener(new ActivityClickListener(this, 3));
        this.exportView.exportListener = new ContentHolder(16, this);
    }

    /**
     * Does nothing and stays on screen when canExport returns false.
     */
    public final void doExport() {
        ExportRequest exportInfo = this.exportView.getExportInfo();
        boolean isExport = AppLauncher.canExport(exportInfo, this);
        if (!isExport) return;

        // MTExportView reads these settings back when it is constructed, so the next export screen
        // starts from the choices saved here.
        SettingsStore.sInstance.setExportFormat(exportInfo.params.format);
        SettingsStore.sInstance.setExportQuality(exportView.getQuality());
        SettingsStore.sInstance.setEnableHighQuality(exportView.getShowMoreQuality());
        int channel = exportView.getExportChannel();
        // a channel count outside 1..2 is stored as 2
        if (channel < 1 || channel > 2) {
            channel = 2;
        }
        IntentFactory.putInt((SharedPreferences) SettingsStore.sInstance.preferences, "ExportAudioChannel", channel);

        // The bitrate and sample rate are saved only in high-quality mode. MTExportView reads them
        // back only when high quality is enabled, with defaults of 320000 and 44100.
        if (exportView.getShowMoreQuality()) {
            AudioConfig config = exportInfo.params.config;
            IntentFactory.putInt((SharedPreferences) SettingsStore.sInstance.preferences, "highQualityBitRate", config.bitrate);
            IntentFactory.putInt((SharedPreferences) SettingsStore.sInstance.preferences, "highQualitySampleRate", config.sampleRate);
        }

        Bundle bundle = new Bundle();
        // The caller gets the whole request as a Serializable under the key "exportInfo".
        bundle.putSerializable("exportInfo", exportInfo);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent); // Activity return code

        finish();
    }
}
