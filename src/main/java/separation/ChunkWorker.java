/*
 * Reads two 16-bit PCM files in step and averages them sample by sample. The mix goes to an
 * encoder and a waveform writer, and shared progress is reported under a lock on chunkProgress. A
 * failure or cancel deletes both outputs. The finally block always records the result in chunkDone
 * and counts down the latch, so the thread awaiting all stems is never left waiting.
 */
package separation;

import com.midatia.core.RMEny;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

import app.audio.AudioConfig;
import app.audio.AudioEncoder;
import app.audio.AudioFormat;

/**
 * Merges stem index of the two separation passes: the two PCM files are averaged sample by
 * sample and written as FLAC (44.1 kHz stereo) to outPath with its ".wfm" waveform. Its progress
 * is the 0.6..1.0 part of the run, shared with the other stems. chunkDone[index] tells success;
 * the latch is counted down either way.
 */
public final class ChunkWorker implements Runnable {
    public final Spleeter spleeter;
    public final String firstPath;
    public final String secondPath;
    public final String outPath;
    public final float[] chunkProgress;
    public final int index;
    public final float progressStep;
    public final int count;
    public final SeparatorCallback callback;
    public final boolean[] chunkDone;
    public final CountDownLatch latch;

    public ChunkWorker(Spleeter spleeter, String firstPath, String secondPath, String outPath, float[] chunkProgress,
                       int index, float progressStep, int count, SeparatorCallback callback, boolean[] chunkDone,
                       CountDownLatch latch) {
        this.spleeter = spleeter;
        this.firstPath = firstPath;
        this.secondPath = secondPath;
        this.outPath = outPath;
        this.chunkProgress = chunkProgress;
        this.index = index;
        this.progressStep = progressStep;
        this.count = count;
        this.callback = callback;
        this.chunkDone = chunkDone;
        this.latch = latch;
    }

    @Override
    public void run() {
        boolean ok = false;
        AudioEncoder encoder = null;
        RMEny waveform = null;
        try {
            // Only the first file's size serves as the progress total; the second file may be
            // shorter.
            long total = new File(firstPath).length();
            encoder = new AudioEncoder(outPath, new AudioConfig(44100, 1411200, 2), AudioFormat.FLAC);
            waveform = new RMEny(outPath, 2);
            // A failed start returns into finally, which marks the stem failed and deletes the
            // outputs.
            if (!encoder.start()) {
                return;
            }
            waveform.open();
            byte[] a = new byte[16384];
            byte[] b = new byte[16384];
            byte[] out = new byte[16384];
            long done = 0;
            try (InputStream inA = new BufferedInputStream(new FileInputStream(firstPath));
                 InputStream inB = new BufferedInputStream(new FileInputStream(secondPath))) {
                while (true) {
                    // Checked once per buffer; returning leaves ok false, so the partial files are
                    // removed.
                    if (spleeter.cancelled) {
                        return;
                    }
                    // readFull fills a whole buffer unless the stream ends, which keeps both files
                    // aligned byte for byte.
                    int na = readFull(inA, a);
                    if (na <= 0) break;
                    int nb = readFull(inB, b);
                    // Drops an odd trailing byte so every pair is a whole sample; for example,
                    // 16383 becomes 16382.
                    na -= na % 2;
                    for (int i = 0; i < na; i += 2) {
                        // Little-endian: the low byte is masked and the high byte keeps its sign,
                        // so bytes 0x00 then 0xFF give -256.
                        int sa = (short) ((a[i] & 0xff) | (a[i + 1] << 8));
                        // Once the second file runs out, the first sample is used alone, so m
                        // equals sa.
                        int sb = i + 1 < nb ? (short) ((b[i] & 0xff) | (b[i + 1] << 8)) : sa;
                        // The average of two 16-bit values stays in 16-bit range; division
                        // truncates toward zero, so 3 and -2 give 0.
                        int m = (sa + sb) / 2;
                        out[i] = (byte) m;
                        out[i + 1] = (byte) (m >> 8);
                    }
                    // Writes only na bytes, so a short last buffer adds no stale data.
                    encoder.write(0, out, na);
                    waveform.appendPCM(out, 0, na, 2);
                    done += na;
                    synchronized (chunkProgress) {
                        // For example, 8192 of 16384 bytes done gives 0.5; an empty first file
                        // counts as finished.
                        chunkProgress[index] = total > 0 ? Math.min(1.0f, done / (float) total) : 1.0f;
                        float sum = 0.0f;
                        for (float p : chunkProgress) sum += p;
                        // For example, a progressStep of 0.1 with four stems at 0.5 each gives 0.6
                        // + 0.1 × 2.0 = 0.8.
                        callback.onProgress(0.6f + progressStep * sum);
                    }
                }
            }
            encoder.close();
            // Nulled after closing so finally does not release or close them again.
            encoder = null;
            waveform.close();
            waveform = null;
            ok = true;
        } catch (IOException | RuntimeException e) {
            ok = false;
        } finally {
            if (encoder != null) encoder.release();
            if (waveform != null) waveform.close();
            if (!ok) {
                new File(outPath).delete();
                new File(outPath + ".wfm").delete();
            }
            // Written before countDown, which makes it visible to the thread that returns from
            // await.
            chunkDone[index] = ok;
            latch.countDown();
        }
    }

    /** Reads until buf is full or the stream ends; returns the bytes read. */
    static int readFull(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            // Returns less than buf.length only at end of stream, and returns 0 if the stream is
            // already there.
            if (n < 0) break;
            off += n;
        }
        return off;
    }
}
