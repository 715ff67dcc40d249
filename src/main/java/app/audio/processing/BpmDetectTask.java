/*
 * Reads up to a capped number of 16-bit stereo frames from the owning BpmDetector's stream. It
 * splits each chunk into left and right sample buffers and feeds them to two separate
 * RMBPMDetector instances. The loop stops on cancellation, a missing or stopped stream, a read
 * error, a run of empty reads, or reaching the frame cap. The finally block closes both detectors
 * and stops the owner's stream on every path. The outcome is then posted to the owner's
 * main-thread handler as a BpmResultPoster.
 */
package app.audio.processing;

import android.util.Log;

import com.midatia.core.RMBPMDetector;
import com.midatia.core.TrackStream.RMStreamManager;

public final class BpmDetectTask implements Runnable {

    public final BpmDetector owner;
    public final long sampleLimit;

    public BpmDetectTask(BpmDetector owner, long sampleLimit) {
        this.owner = owner;
        this.sampleLimit = sampleLimit;
    }

    @Override
    public final void run() {
        RMBPMDetector detectorLeft = null;
        RMBPMDetector detectorRight = null;
        int leftBpm = 0;
        int rightBpm = 0;
        boolean detected = false;
        try {
            detectorLeft = new RMBPMDetector();
            detectorRight = new RMBPMDetector();
            final int chunkFrames = 512;
            byte[] interleaved = new byte[chunkFrames * 4]; // 16-bit stereo
            byte[] left = new byte[chunkFrames * 2];
            byte[] right = new byte[chunkFrames * 2];
            // Frames are capped at MAX_DETECT_SAMPLES even when the limit is larger; with
            // sampleLimit 1000 the first read asks for 512 frames and the second for 488.
            long maxFrames = Math.min(sampleLimit, BpmDetector.MAX_DETECT_SAMPLES);
            long readFrames = 0;
            int emptyReads = 0;
            while (!owner.cancelled && readFrames < maxFrames) {
                RMStreamManager s = owner.stream;
                if (s == null || s.isStopped()) {
                    break;
                }
                int requestFrames = (int) Math.min(chunkFrames, maxFrames - readFrames);
                int readBytes = s.readFrames(0, interleaved, requestFrames);
                // Cancellation or a stop can happen while readFrames blocks, so the flags are
                // checked again before the buffer is used.
                if (owner.cancelled || s.isStopped()) {
                    break;
                }
                if (readBytes < 0) {
                    Log.w("BPMDetectProcess", "Stop BPM detection after stream read failed");
                    break;
                }
                if (readBytes == 0) {
                    emptyReads++;
                    // Only consecutive empty reads count, because a successful read resets
                    // emptyReads; 200 in a row, each followed by a 10 ms sleep, ends detection
                    // instead of spinning forever.
                    if (emptyReads >= MAX_EMPTY_STREAM_READS) {
                        Log.w("BPMDetectProcess", "Stop BPM detection after repeated empty stream reads");
                        break;
                    }
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag, for example the one cancelForActivity
                        // raises, and leaves the read loop.
                        Thread.currentThread().interrupt();
                        break;
                    }
                    continue;
                }
                // The read result is capped at requestFrames and used as the frame count for the
                // split below.
                int frames = Math.min(readBytes, requestFrames);
                // Split interleaved frames into separate left/right 16-bit sample buffers.
                for (int i = 0; i < frames; i++) {
                    int dst = i * 2;
                    int src = i * 4;
                    left[dst] = interleaved[src];
                    left[dst + 1] = interleaved[src + 1];
                    right[dst] = interleaved[src + 2];
                    right[dst + 1] = interleaved[src + 3];
                }
                detectorLeft.process(left, frames);
                detectorRight.process(right, frames);
                readFrames += frames;
                emptyReads = 0;
                detected = true;
            }
            // BPM values are read only if at least one chunk was processed and detection was not
            // cancelled; otherwise both stay 0.
            if (detected && !owner.cancelled) {
                leftBpm = detectorLeft.getBpm();
                rightBpm = detectorRight.getBpm();
            }
        } catch (Throwable e) {
            Log.e("BPMDetectProcess", "BPM detection failed", e);
            leftBpm = 0;
            rightBpm = 0;
            detected = false;
        } finally {
            BpmDetector.closeDetector(detectorLeft);
            BpmDetector.closeDetector(detectorRight);
            owner.stopStream();
        }

        final int finalLeft = leftBpm;
        final int finalRight = rightBpm;
        final boolean success = detected && !owner.cancelled;
        owner.handler.post(new BpmResultPoster(owner, success, finalLeft, finalRight));
    }

    private static final int MAX_EMPTY_STREAM_READS = 200;
}
