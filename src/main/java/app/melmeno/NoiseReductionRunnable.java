/*
 * Mode 0 runs a stereo RNN noise-reduction pass on the calling thread; any other mode asks a
 * running pass to stop. The pass pulls interleaved PCM from the host's owner and splits it into
 * left and right buffers. It denoises each buffer with its own RMRNNNR, interleaves the result
 * again, and writes it to both an RMEny writer and a FLAC AudioEncoder at the session's output
 * path, updating the progress dialog along the way. The shared NoiseReductionSession carries the
 * writers, denoisers, flags and counts. The finally block always releases the denoisers, keeps or
 * deletes the output, clears busy and posts an EffectResultRunnable with the outcome.
 */
package app.melmeno;

import android.util.Log;

import com.midatia.core.RMEny;
import com.midatia.core.RMRNNNR;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import app.audio.AudioConfig;
import app.audio.AudioEncoder;
import app.audio.AudioFormat;
import app.audio.processing.EffectResultRunnable;
import app.audio.processing.ClipProcessDelegate;
import app.audio.processing.TaskProgressCallback;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class NoiseReductionRunnable implements Runnable {
    public final NoiseReductionSession session;
    public final int mode;

    private final void startNoiseReductionSession() {
        NoiseReductionSession session = this.session;
        AudioFormat format = AudioFormat.FLAC;
        // Set true only when the loop ends by reaching totalSamples without a stop request. Any
        // exception or stop leaves it false, so the output is deleted.
        boolean completed = false;
        try {
            RMEny rmEny = new RMEny(session.outputPath, 2);
            session.encoder = rmEny;
            rmEny.open();
            AudioConfig audioConfig = new AudioConfig();
            audioConfig.sampleRate = 44100;
            audioConfig.channels = 2;
            audioConfig.bitrate = 256000;
            AudioEncoder audioEncoder = new AudioEncoder(session.outputPath, audioConfig, format);
            session.recorder = audioEncoder;
            // A false start is turned into an exception so that it goes through the same failure
            // cleanup.
            if (!audioEncoder.start()) {
                throw new IllegalStateException("Unable to prepare recorder");
            }
            // The buffer holds 81920 bytes, but each read asks for at most 8192, so one read is at
            // most 2048 frames of 4 bytes.
            byte[] buffer = new byte[81920];
            ByteBuffer leftPcm = ByteBuffer.allocate(81920);
            ByteBuffer rightPcm = ByteBuffer.allocate(81920);
            session.leftDenoiser = new RMRNNNR();
            session.rightDenoiser = new RMRNNNR();
            int processedFrames = 0;
            int idlePcmReads = 0;
            while (true) {
                // The stop flag is checked before each read.
                if (session.stopRequested || processedFrames >= session.totalSamples) {
                    completed = !session.stopRequested && processedFrames >= session.totalSamples;
                    break;
                }
                int bytesRead = session.host.owner.readStreamData(buffer, 8192);
                // A read must be between 0 and 8192 bytes and a multiple of 4, the size of one
                // stereo frame; anything else aborts the pass.
                if (bytesRead < 0 || bytesRead > 8192 || (bytesRead % 4) != 0) {
                    throw new IllegalStateException("Invalid PCM read: " + bytesRead);
                }
                // Zero bytes means no data yet. The loop sleeps 10 ms and retries, and 200 empty
                // reads in a row, about two seconds of sleeping, abort the pass.
                if (bytesRead == 0) {
                    idlePcmReads++;
                    if (idlePcmReads >= 200) {
                        throw new IllegalStateException("PCM stream stopped producing data");
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        if (!session.stopRequested) {
                            Thread.currentThread().interrupt();
                        }
                    }
                } else {
                    idlePcmReads = 0;
                    // Example: 8192 bytes give 2048 frames, and each channel buffer receives 4096
                    // bytes.
                    int frameCount = bytesRead / 4;
                    ((Buffer) leftPcm).clear();
                    ((Buffer) rightPcm).clear();
                    // Split interleaved 16-bit stereo frames into one buffer per channel
                    for (int i = 0; i < frameCount; i++) {
                        int offset = i * 4;
                        leftPcm.put(buffer[offset]);
                        leftPcm.put(buffer[offset + 1]);
                        rightPcm.put(buffer[offset + 2]);
                        rightPcm.put(buffer[offset + 3]);
                    }
                    RMRNNNR leftDenoiser = session.leftDenoiser;
                    long leftHandle = leftDenoiser.handle;
                    int leftProcessed;
                    if (leftHandle != 0L) {
                        // Each channel is processed in place: input and output are the same array
                        // and offset, and frameCount * 2 is that channel's byte count. A zero
                        // handle counts as 0 processed.
                        leftProcessed = leftDenoiser.Process(leftHandle, leftPcm.array(), leftPcm.arrayOffset(), frameCount * 2, leftPcm.array(), leftPcm.arrayOffset(), 40960);
                    } else {
                        leftProcessed = 0;
                    }
                    RMRNNNR rightDenoiser = session.rightDenoiser;
                    long rightHandle = rightDenoiser.handle;
                    int rightProcessed = rightHandle != 0L
                            ? rightDenoiser.Process(rightHandle, rightPcm.array(), rightPcm.arrayOffset(), frameCount * 2, rightPcm.array(), rightPcm.arrayOffset(), 40960)
                            : 0;
                    // Both channels must return the same non-negative count, or the pass aborts,
                    // because frames are rebuilt pairwise from the two buffers.
                    if (leftProcessed != rightProcessed || leftProcessed < 0) {
                        throw new IllegalStateException("Noise reduction channel output mismatch");
                    }
                    // The returned count is read as bytes per channel, so halving it gives frames.
                    // For 4096 that is 2048 frames, or 8192 interleaved bytes written.
                    int outputFrames = leftProcessed / 2;
                    // Interleave the denoised channels back into stereo frames
                    for (int i = 0; i < outputFrames; i++) {
                        int outIndex = i * 4;
                        int monoIndex = i * 2;
                        buffer[outIndex] = leftPcm.get(monoIndex);
                        buffer[outIndex + 1] = leftPcm.get(monoIndex + 1);
                        buffer[outIndex + 2] = rightPcm.get(monoIndex);
                        buffer[outIndex + 3] = rightPcm.get(monoIndex + 1);
                    }
                    if (outputFrames > 0) {
                        // Both outputs receive the same interleaved bytes, and only when frames
                        // came back.
                        session.encoder.appendPCM(buffer, 0, outputFrames * 4, 2);
                        session.recorder.write(0, buffer, outputFrames * 4);
                    }
                    // Progress advances by the input frames read, not by the frames written.
                    processedFrames += frameCount;
                    TaskProgressCallback host = session.host;
                    float progress = (float) processedFrames / session.totalSamples;
                    ClipProcessDelegate owner = host.owner;
                    // The dialog is updated only when progress has moved more than 0.001 since the
                    // last update, which limits UI calls. The value is scaled to a percentage.
                    if (Math.abs(progress - host.lastProgress) > 0.001) {
                        host.lastProgress = progress;
                        float percent = progress * 100.0F;
                        if (owner.getActivity() != null) {
                            ProgressDialog2 progressDialog = owner.progressDialog;
                            if (progressDialog != null) {
                                progressDialog.updateProgress(percent);
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure, including the IllegalStateExceptions above, is logged and marks the
            // pass incomplete.
            Log.e("RNNNRPocess", "RNN noise reduction failed", throwable);
            completed = false;
        } finally {
            // On success the writer is closed and the encoder released, so the file stays.
            // Otherwise cleanupOutput closes them and deletes the output files.
            session.releaseDenoisers();
            if (completed) {
                if (session.encoder != null) {
                    session.encoder.close();
                    session.encoder = null;
                }
                if (session.recorder != null) {
                    session.recorder.release();
                    session.recorder = null;
                }
            } else {
                session.cleanupOutput();
            }
            // busy is cleared before the result is posted. A failure while posting is only logged,
            // so it cannot throw out of the finally block.
            session.busy = false;
            try {
                TaskProgressCallback host = session.host;
                String title = session.title;
                ClipProcessDelegate owner = host.owner;
                ClipProcessDelegate.dismissDialog(owner.progressDialog);
                ClipProcessDelegate.postToActivity(owner, new EffectResultRunnable(0, host, title, completed));
            } catch (Throwable throwable) {
                Log.e("RNNNRPocess", "RNN completion callback failed", throwable);
            }
        }
    }

    private final void stopNoiseReductionSession() {
        NoiseReductionSession session = this.session;
        // Setting the flag first lets the loop exit at its next check, and the interrupt cuts
        // short a pending 10 ms sleep.
        session.stopRequested = true;
        Thread worker = session.worker;
        if (worker != null) {
            worker.interrupt();
        }
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                startNoiseReductionSession();
                break;
            default:
                stopNoiseReductionSession();
                break;
        }
    }

    public NoiseReductionRunnable(NoiseReductionSession session, int mode) {
        this.mode = mode;
        this.session = session;
    }
}
