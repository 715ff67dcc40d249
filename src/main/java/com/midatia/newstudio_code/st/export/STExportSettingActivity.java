/*
 * Hosts the single-track export screen by inflating its layout and wiring the STExportView inside
 * it. The close and OK buttons get an ExportClickListener with codes 0 and 1, and the marker
 * checkbox gets a LoopPlayCheckListener with code 4. The view then receives two durations in
 * milliseconds: one from the open project's export range and one from its selection range. Both
 * are zero when no project is open. The VIP cover is turned on when the app is not the advanced
 * version, and the view's DispatchAdapter is assigned last.
 */
package com.midatia.newstudio_code.st.export;

import android.os.Bundle;

import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.LoopPlayCheckListener;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.BannerBaseProjectOptActivity;

import app.projectopen.RecordingController;

import app.glue.DispatchAdapter;

import exportlistener.ExportClickListener;

public class STExportSettingActivity extends BannerBaseProjectOptActivity {

    public STExportView exportView;

    // range length in frames, converted to milliseconds at 44.1 kHz
    public final long getSelectedDurationSec() {
        RecordingController recordingController = EZAudioCutMTAPP.instance.projectManager;
        // Returns 0 when the project manager is missing or no project is open, so the view shows a
        // zero duration instead of failing.
        if (recordingController != null && recordingController.isProjectOpen()) {
            RMRange sel = recordingController.getCurrentProject().getExportRange();
            // The range is in frames. For example, 44100 frames are 1000 ms.
            long sec = sel.selEnd - sel.selBegin;
            // The float division is truncated toward zero by the cast, so 100 frames give 2.27 and
            // then 2 ms.
            return (long)((float)sec / 44.1f);
        }
        return 0L;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_export);
        getSupportActionBar().hide();
        exportView = (STExportView)findViewById(R.id.stExportViewID);

        exportView.closeButton.setOnClickListener(new ExportClickListener(this, 0));
        
        exportView.mixView.okButton.setOnClickListener(new ExportClickListener(this, 1));

        exportView.mixView.markerCheck
            .setOnCheckedChangeListener(new LoopPlayCheckListener(4));
            
        // The export range becomes the whole-mix duration; setMixMS also rebuilds the default
        // title and summary.
        exportView.setMixMS(getSelectedDurationSec());

        long mixRangeMS = 0L;
        RecordingController recordingController = EZAudioCutMTAPP.instance.projectManager;
        if (recordingController != null && recordingController.isProjectOpen()) {
            // The selection range, not the export range, feeds the range duration, with the same
            // frames-to-milliseconds conversion as above.
            RMRange mixRange = recordingController.getCurrentProject().getSelRange();
            long sec = mixRange.selEnd - mixRange.selBegin;
            mixRangeMS = (long)((float)sec / 44.1f);
        }

        exportView.setMixRangeMS(mixRangeMS);
        // A true argument here also forces any VIP-only format and quality back to the free
        // choices.
        exportView.setVipCheck(!EZAudioCutMTAPP.instance.ioHelper.isAdvanceVersion());
        
        exportView.listener = new DispatchAdapter(21, this);
    }
}
