/*
 * Runs on a background thread to pull a range of frames from the project's stream into memory,
 * then posts the bytes back to the workflow screen with flags for a short or failed read. The
 * stream is started at start, read in chunks until readLen frames arrive, the thread is
 * interrupted or the screen closes, and is released in every case. The posted step clears the
 * capture flags before running the step task, so the refreshed screen sees no capture in progress.
 */
package app.melmeno;

import android.util.Log;

import com.midatia.core.RMPrj;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;

import java.io.ByteArrayOutputStream;

import app.project.ActiveProject;

/**
 * Reads the chosen range of the project's audio (16-bit stereo, 4 bytes a frame) as the noise
 * profile and hands the bytes to the workflow screen on its thread. A profile under 8192 bytes
 * counts as too short; a read that stops early counts as failed.
 */
public final class CaptureWorker implements Runnable {
    /**
     * 8192 bytes is 2048 frames at 4 bytes a frame.
     */
    public static final int MIN_PROFILE_BYTES = 8192;

    public final NoiseReductionWorkflowActivity host;
    public final int track;
    public final long start;
    public final long readLen;
    public final long end;

    public CaptureWorker(NoiseReductionWorkflowActivity host, int track, long start, long readLen, long end) {
        this.host = host;
        this.track = track;
        this.start = start;
        this.readLen = readLen;
        this.end = end;
    }

    @Override
    public void run() {
        // Read before the stream work so the result goes to the step that was current when the
        // capture began, even if the screen has moved on since.
        final int step = host.currentStep;
        byte[] data = null;
        boolean failed = false;
        RMPrj prj = ActiveProject.getProject();
        RMStreamManager manager = prj == null ? null : prj.getStreamManager();
        try {
            if (manager == null || readLen <= 0 || !ActiveProject.startStream(manager, start)) {
                failed = true;
            } else {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                long framesLeft = readLen;
                int idle = 0;
                while (framesLeft > 0 && !Thread.currentThread().isInterrupted() && !host.closed) {
                    // The 8192-byte buffer holds 2048 frames, so each read asks for at most 2048
                    // or what remains; that bound is why the int cast cannot overflow.
                    int frames = manager.readFrames(0, buffer, (int) Math.min(buffer.length / 4, framesLeft));
                    if (frames < 0) {
                        break;
                    }
                    if (frames == 0) {
                        // Zero frames means no data yet: after 200 empty reads in a row, about 2
                        // seconds of 10 ms sleeps, the read gives up.
                        if (++idle > 200) {
                            break;
                        }
                        Thread.sleep(10L);
                        continue;
                    }
                    idle = 0;
                    out.write(buffer, 0, frames * 4);
                    framesLeft -= frames;
                }
                data = out.toByteArray();
                // Frames still owed mark the read as failed, though the partial bytes are kept;
                // e.g. readLen 10000 that stops after 8192 frames gives 32768 bytes and failed
                // true.
                failed = framesLeft > 0;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            failed = true;
        } catch (RuntimeException e) {
            Log.e("NoiseProfileCapture", "Unable to read the noise range", e);
            failed = true;
        } finally {
            if (manager != null) {
                manager.release();
            }
        }
        // Bytes are passed on only when at least 8192 arrived; a failed read above that size still
        // passes its bytes, together with failedResult.
        boolean tooShort = data == null || data.length < MIN_PROFILE_BYTES;
        final byte[] result = tooShort ? null : data;
        final boolean shortResult = tooShort;
        final boolean failedResult = failed;
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                host.captureThread = null;
                host.isCapturing = false;
                new NoiseReductionStepTask(host, step, result, shortResult, failedResult).run();
                host.refreshProfileState();
            }
        });
    }
}
