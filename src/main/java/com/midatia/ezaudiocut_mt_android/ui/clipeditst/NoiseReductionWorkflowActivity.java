package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;

import java.io.ByteArrayOutputStream;

import app.audio.processing.NoiseProfileStore;
import app.melmeno.CaptureStartTask;
import app.melmeno.CaptureWorker;
import app.melmeno.NoiseReductionStepTask;
import app.melmeno.WorkflowClickAction;
import app.project.ActiveProject;

/**
 * Profile noise reduction, step by step: get a noise profile (pick a range of the clip that holds
 * only noise, request 7201, or record the room noise with the microphone), listen to it, clear it,
 * and reduce the noise of the clip with it. Started for result (7200) by the single-track editor;
 * RESULT_OK when the clip was replaced.
 */
public class NoiseReductionWorkflowActivity extends BaseActivity {
    public static final int DEFAULT_STATE = 0;
    /** Longest capture: 30 s of 44.1 kHz frames. */
    public static final long MAX_CAPTURE_FRAMES = 1323000L;

    public TextView stepTitleView;
    public TextView stepHintView;
    public TextView statusView;
    public Button selectRangeButton;
    public Button captureButton;
    public Button clearProfileButton;
    public Button previewButton;
    public Button processButton;
    public Button closeButton;
    public ProgressBar previewProgress;

    public int currentStep = 1;
    public boolean closed;
    public boolean destroyed;

    public volatile boolean isCapturing;
    public volatile boolean captureStopRequested;
    public Thread captureThread;
    public CaptureStartTask pendingCaptureStart;

    public volatile boolean isPreviewing;
    public volatile boolean previewCancelled;
    public volatile int previewToken;
    public boolean previewSeeking;
    public Thread previewThread;
    public AudioTrack previewTrack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nr_workflow);
        stepTitleView = (TextView) findViewById(R.id.nrStepTitleID);
        stepHintView = (TextView) findViewById(R.id.nrStepHintID);
        statusView = (TextView) findViewById(R.id.nrStatusID);
        selectRangeButton = (Button) findViewById(R.id.nrSelectRangeBtnID);
        captureButton = (Button) findViewById(R.id.nrCaptureBtnID);
        clearProfileButton = (Button) findViewById(R.id.nrClearProfileBtnID);
        previewButton = (Button) findViewById(R.id.nrPreviewBtnID);
        processButton = (Button) findViewById(R.id.nrProcessBtnID);
        closeButton = (Button) findViewById(R.id.nrCloseBtnID);
        previewProgress = (ProgressBar) findViewById(R.id.nrPreviewProgressID);
        previewProgress.setMax(1000);
        selectRangeButton.setOnClickListener(new WorkflowClickAction(this, 0));
        captureButton.setOnClickListener(new WorkflowClickAction(this, 1));
        clearProfileButton.setOnClickListener(new WorkflowClickAction(this, 2));
        previewButton.setOnClickListener(new WorkflowClickAction(this, 3));
        processButton.setOnClickListener(new WorkflowClickAction(this, 4));
        closeButton.setOnClickListener(new WorkflowClickAction(this, 5));
        updateStep();
    }

    public final boolean isAlive() {
        return !destroyed && !isFinishing() && !isDestroyed();
    }

    /** True when the project is open and the track has audio to read. */
    public final boolean isTrackReady(int track) {
        RMPrj prj = ActiveProject.getProject();
        return isAlive() && prj != null && track >= 0 && prj.getStreamManager() != null;
    }

    public final void setStepHint(String hint) {
        stepHintView.setText(hint == null ? "" : hint);
    }

    public final void showStatus(String status) {
        statusView.setText(status == null ? "" : status);
    }

    /** Shows step 1 (get a profile) or step 2 (listen and process) for the current profile. */
    public final void updateStep() {
        currentStep = 2;
        stepTitleView.setText(R.string.nr_workflow_step2);
        showStatus("");
        // Reads the profile once and goes back to step 1 when there is none.
        refreshProfileState();
    }

    /** Enables the buttons that need a profile only while one exists. */
    public final void refreshProfileState() {
        boolean hasProfile = NoiseProfileStore.load(EZAudioCutMTAPP.instance.projectManager.getProjectDir()) != null;
        boolean idle = !isCapturing;
        selectRangeButton.setEnabled(idle);
        captureButton.setEnabled(true);
        captureButton.setText(isCapturing ? R.string.nr_stop_record : R.string.nr_record_noise);
        clearProfileButton.setEnabled(idle && hasProfile);
        previewButton.setEnabled(idle && hasProfile);
        processButton.setEnabled(idle && hasProfile);
        if (!hasProfile && currentStep == 2) {
            currentStep = 1;
            stepTitleView.setText(R.string.nr_workflow_step1);
        }
    }

    /** Records the room noise with the microphone until stopped or 30 s have passed. */
    public final void startCapture() {
        if (isCapturing || !isAlive()) {
            return;
        }
        stopPreview();
        isCapturing = true;
        captureStopRequested = false;
        setStepHint(null);
        showStatus(getString(R.string.nr_recording_noise));
        refreshProfileState();
        final int step = currentStep;
        captureThread = new Thread(new Runnable() {
            @Override
            public void run() {
                recordNoise(step);
            }
        }, "NoiseProfileRecord");
        captureThread.start();
    }

    private void recordNoise(final int step) {
        byte[] data = null;
        boolean failed = false;
        AudioRecord recorder = null;
        try {
            int minBuffer = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, (Math.max(minBuffer, 16384) + 3) & ~3);
            recorder.startRecording();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            long frames = 0;
            while (!captureStopRequested && frames < MAX_CAPTURE_FRAMES && !Thread.currentThread().isInterrupted()) {
                int n = recorder.read(buffer, 0, buffer.length);
                if (n < 0) {
                    failed = true;
                    break;
                }
                out.write(buffer, 0, n);
                frames += n / 4;
            }
            data = out.toByteArray();
        } catch (RuntimeException e) {
            Log.e("NoiseProfileRecord", "Noise recording failed", e);
            failed = true;
        } finally {
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (IllegalStateException ignored) {
                }
                recorder.release();
            }
        }
        final boolean tooShort = data == null || data.length < CaptureWorker.MIN_PROFILE_BYTES;
        final byte[] result = tooShort ? null : data;
        final boolean failedResult = failed;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                captureThread = null;
                boolean keep = isCapturing;
                isCapturing = false;
                if (keep) {
                    new NoiseReductionStepTask(NoiseReductionWorkflowActivity.this, step, result, tooShort,
                            failedResult).run();
                }
                if (!closed) {
                    refreshProfileState();
                }
            }
        });
    }

    /** Ends a running capture; {@code keep} keeps what was recorded so far as the profile. */
    public final void stopCapture(boolean keep) {
        captureStopRequested = true;
        if (!keep) {
            isCapturing = false;
            Thread thread = captureThread;
            if (thread != null) {
                thread.interrupt();
            }
        }
    }

    public final void stopPreview() {
        previewCancelled = true;
        isPreviewing = false;
        Thread thread = previewThread;
        if (thread != null) {
            thread.interrupt();
        }
        previewThread = null;
        previewTrack = null;
        if (previewButton != null) {
            previewButton.setSelected(false);
        }
        if (previewProgress != null) {
            previewProgress.setProgress(0);
        }
    }

    /** Runs a capture that waited for the screen to come back (after the range was picked). */
    public final void resumeWorkflow() {
        CaptureStartTask task = pendingCaptureStart;
        if (task != null && isAlive()) {
            task.run();
        } else if (isAlive()) {
            refreshProfileState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingCaptureStart != null) {
            getWindow().getDecorView().post(new androidx.activity.d_2(22, this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 7201 || resultCode != RESULT_OK) {
            return;
        }
        // The picked range comes in the extras; the project's selection is the editor's again.
        long begin = data == null ? 0L : data.getLongExtra("range_begin", 0L);
        long end = data == null ? 0L : data.getLongExtra("range_end", 0L);
        if (end <= begin) {
            return;
        }
        int track = getIntent().getIntExtra("range_track", 0);
        pendingCaptureStart = new CaptureStartTask(this, track, begin, end);
    }

    @Override
    public void finish() {
        closed = true;
        stopPreview();
        stopCapture(false);
        super.finish();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        closed = true;
        stopPreview();
        stopCapture(false);
        super.onDestroy();
    }
}
