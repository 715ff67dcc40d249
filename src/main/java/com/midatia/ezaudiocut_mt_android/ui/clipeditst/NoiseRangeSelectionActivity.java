package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.st.AURangeSelectionTrackControl;

import app.audio.ui.TaskDispatcher;
import app.melmeno.NoiseClickListener;
import app.project.ActiveProject;

/**
 * Picks the range of the clip that holds only noise: the clip's waveform with a selection, cursor
 * moves, and a preview of the selection. "Done" returns RESULT_OK with the range in the extras
 * range_begin/range_end; on leaving, the project's selection is put back as the editor had it, so
 * that the reduction runs on the editor's selection. Started for result (7201) by the
 * noise-reduction workflow.
 */
public class NoiseRangeSelectionActivity extends BaseActivity {
    /** One nudge moves the cursor by 0.1 s of 44.1 kHz frames. */
    public static final long NUDGE_SAMPLES = 4410L;

    public AURangeSelectionTrackControl waveView;
    public Button playButton;
    public Button stopButton;
    public Button doneButton;
    public Button cancelButton;

    public boolean busy;
    public Object pendingTask;
    public boolean selectionCleared;
    public volatile boolean previewPlaying;
    public volatile boolean previewFinished;
    public volatile int previewGeneration;
    public Thread previewThread;
    /** The editor's selection when the screen opened. */
    private RMRange editorSelection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nr_range_selection);
        RMPrj project = ActiveProject.getProject();
        editorSelection = project == null ? null : project.getSelRange();
        waveView = (AURangeSelectionTrackControl) findViewById(R.id.nrRangeTrackID);
        playButton = (Button) findViewById(R.id.nrRangePlayBtnID);
        stopButton = (Button) findViewById(R.id.nrRangeStopBtnID);
        doneButton = (Button) findViewById(R.id.nrRangeDoneBtnID);
        cancelButton = (Button) findViewById(R.id.nrRangeCancelBtnID);
        findViewById(R.id.nrRangeBeginBtnID).setOnClickListener(new NoiseClickListener(this, 0));
        findViewById(R.id.nrRangeClearBtnID).setOnClickListener(new NoiseClickListener(this, 1));
        findViewById(R.id.nrRangeNudgeLeftBtnID).setOnClickListener(new NoiseClickListener(this, 2));
        findViewById(R.id.nrRangeNudgeRightBtnID).setOnClickListener(new NoiseClickListener(this, 3));
        playButton.setOnClickListener(new NoiseClickListener(this, 4));
        stopButton.setOnClickListener(new NoiseClickListener(this, 5));
        findViewById(R.id.nrRangeBackBtnID).setOnClickListener(new NoiseClickListener(this, 6));
        findViewById(R.id.nrRangeForwardBtnID).setOnClickListener(new NoiseClickListener(this, 7));
        findViewById(R.id.nrRangeEndBtnID).setOnClickListener(new NoiseClickListener(this, 8));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPreview();
                RMPrj prj = ActiveProject.getProject();
                RMRange range = prj == null ? null : prj.getSelRange();
                Intent data = new Intent();
                if (range != null) {
                    data.putExtra("range_begin", range.selBegin).putExtra("range_end", range.selEnd);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPreview();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        int track = getIntent().getIntExtra("range_track", 0);
        waveView.onResult(track, new TaskDispatcher(19, this));
        setPreviewUi(false);
    }

    /** Moves the cursor to the selection's start or end, or to the clip's start or end without one. */
    public final void jumpToEdge(boolean toEnd) {
        stopPreview();
        RMPrj prj = ActiveProject.getProject();
        if (prj == null) {
            return;
        }
        RMRange range = prj.getSelRange();
        boolean hasRange = !selectionCleared && range != null && range.selEnd > range.selBegin;
        long pos;
        if (hasRange) {
            pos = toEnd ? range.selEnd : range.selBegin;
        } else {
            pos = toEnd ? prj.getPrjEnd() : prj.getPrjStart();
        }
        waveView.seekTo(pos);
    }

    /** Moves the cursor a little to the left or right. */
    public final void nudge(boolean right) {
        seekBy(right ? NUDGE_SAMPLES : -NUDGE_SAMPLES);
    }

    public final void seekBy(long samples) {
        stopPreview();
        RMPrj prj = ActiveProject.getProject();
        if (prj == null) {
            return;
        }
        waveView.seekTo(prj.getHeadCursorPos() + samples);
    }

    public final void setPreviewUi(boolean playing) {
        playButton.setSelected(playing);
        stopButton.setEnabled(playing);
        doneButton.setEnabled(!playing);
    }

    /** Stops a running preview; its task sees the new generation and leaves the screen alone. */
    public final void stopPreview() {
        boolean wasPlaying = previewPlaying;
        previewPlaying = false;
        ++previewGeneration;
        Thread thread = previewThread;
        if (thread != null) {
            thread.interrupt();
        }
        previewThread = null;
        if (wasPlaying || thread != null) {
            setPreviewUi(false);
        }
    }

    @Override
    public void finish() {
        RMPrj prj = ActiveProject.getProject();
        if (prj != null && editorSelection != null) {
            prj.setSelRange(editorSelection.selBegin, editorSelection.selEnd);
        }
        super.finish();
    }

    @Override
    public void onPause() {
        stopPreview();
        super.onPause();
    }
}
