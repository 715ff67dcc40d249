/*
 * Writes audio to a new file in a given directory through an AudioEncoder, and also through an
 * RMEny when useLegacyEngine is set. startExport checks its inputs and, when the source rate is
 * not 44100, builds a resampler and two heap buffers. It then creates a uniquely named output file
 * and an encoder chosen by format, and runs the export on a worker thread. flushFullBlocks and
 * flushRemaining push buffered bytes through the resampler and on to writeSamples. cancel,
 * releaseResampler and cleanupOutput undo the setup, and startExport's failures release whatever
 * had been built by that point.
 */
package app.melmeno;

import com.midatia.core.DispatchRunnable;
import com.midatia.core.RMEny;
import com.midatia.core.ffmpeg.RMFFResample;

import app.audio.AudioConfig;
import app.audio.AudioEncoder;
import app.audio.AudioFormat;
import app.util.PathUtils;
import app.helpers.IntentFactory;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.UUID;

public final class ResampleExporter {

    public final AudioConfig source;
    public final AudioFormat format;
    public final String path;
    public final boolean useLegacyEngine;
    public final long durationMs;

    /**
     * Volatile, so a cancel() made on one thread is seen by the worker thread.
     */
    public volatile boolean cancelRequested = false;
    public RMEny engine = null;
    public AudioEncoder writer;
    public RMFFResample resampler;
    public ByteBuffer inBuffer;
    public ByteBuffer outBuffer;
    public String outputName;
    public String outputPath;
    public Thread worker;
    /**
     * Set to true just before the worker thread starts.
     */
    public volatile boolean running = false;
    public boolean needsResample;

    public ResampleExporter(AudioConfig source, AudioFormat format, String path,
                            boolean useLegacyEngine, long durationMs) {
        this.source = source;
        this.format = format;
        this.path = path;
        this.durationMs = durationMs;
        this.useLegacyEngine = useLegacyEngine;
        ByteBuffer buf = ByteBuffer.allocateDirect(44100);
        ((Buffer) buf).clear();
    }

    // Resamples every full 4096-byte block collected in outBuffer.
    public static boolean flushFullBlocks(ResampleExporter exp) {
        byte[] outData = exp.outBuffer.array();
        byte[] inData = exp.inBuffer.array();
        int outOffset = exp.outBuffer.arrayOffset();
        int inOffset = exp.inBuffer.arrayOffset();
        // Each pass resamples the first 4096 bytes of outBuffer, writes any output from inBuffer,
        // then drops those bytes. flip sets the limit to the fill level, position(4096) skips the
        // consumed block and compact moves the rest to the front. With 10000 bytes buffered, the
        // passes leave 5904 and then 1808, and the loop stops below 4096.
        while (exp.outBuffer.position() >= 4096) {
            int n = exp.resampler.resample(outOffset, 4096, inOffset,
                    outData, inData);
            // A negative count from the resampler stops flushing with false; zero means it
            // produced no output this pass.
            if (n < 0) {
                return false;
            }
            if (n > 0) {
                exp.writeSamples(inOffset, inData, n);
            }
            ((Buffer) exp.outBuffer).flip();
            ((Buffer) exp.outBuffer).position(4096);
            exp.outBuffer.compact();
        }
        return true;
    }

    /**
     * Resamples whatever partial block is left in outBuffer, then drains the resampler with
     * flush() until it returns 0, writing each tail to the outputs. A negative count at any step
     * returns false.
     */
    public static boolean flushRemaining(ResampleExporter exp) {
        byte[] inData = exp.inBuffer.array();
        int inOffset = exp.inBuffer.arrayOffset();
        int pos = exp.outBuffer.position();
        if (pos > 0) {
            int n = exp.resampler.resample(exp.outBuffer.arrayOffset(), pos,
                    inOffset, exp.outBuffer.array(), inData);
            if (n < 0) {
                return false;
            }
            if (n > 0) {
                exp.writeSamples(inOffset, inData, n);
            }
            ((Buffer) exp.outBuffer).clear();
        }
        while (true) {
            int tail = exp.resampler.flush(inData, inOffset);
            if (tail < 0) {
                return false;
            }
            if (tail == 0) {
                return true;
            }
            exp.writeSamples(inOffset, inData, tail);
        }
    }

    /**
     * The worker field is read once into a local, so the null check and the interrupt act on the
     * same thread object.
     */
    public void cancel() {
        cancelRequested = true;
        Thread thread = worker;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void releaseResampler() {
        if (resampler != null) {
            resampler.release();
            resampler = null;
        }
    }

    /**
     * Closes and drops the engine and releases the writer. It then deletes outputPath and its
     * ".wfm" companion if they exist. Before outputPath is set, only the engine and writer are
     * touched.
     */
    public void cleanupOutput() {
        if (engine != null && engine.isOpen()) {
            engine.close();
        }
        engine = null;
        if (writer != null) {
            writer.release();
            writer = null;
        }
        if (outputPath != null) {
            String waveformPath = IntentFactory.concat(
                    new StringBuilder(), outputPath, ".wfm");
            File wavefile = new File(waveformPath);
            if (wavefile.exists()) {
                wavefile.delete();
            }
            File outFile = new File(outputPath);
            if (outFile.exists()) {
                outFile.delete();
            }
        }
    }

    public boolean startExport(final ExportCallback callback) {
        if (source == null || durationMs <= 0) {
            return false;
        }
        // Resampling is needed only when the source rate differs from 44100; at 44100, resampler,
        // inBuffer and outBuffer stay null.
        needsResample = source.sampleRate != 44100;
        if (needsResample) {
            resampler = new RMFFResample(1024, 2, 44100, 1,
                    source.sampleRate);
            // Both buffers are heap buffers, which flushFullBlocks needs because it works on their
            // backing arrays. Each holds at least 44100 bytes.
            int size = Math.max(resampler.getOutputBufferSize(), 44100);
            inBuffer = ByteBuffer.allocate(size);
            ((Buffer) inBuffer).clear();
            outBuffer = ByteBuffer.allocate(size);
            ((Buffer) outBuffer).clear();
            // A zero native handle marks a resampler that failed to build, so it is released and
            // the export does not start.
            if (resampler.nativeHandle == 0L) {
                releaseResampler();
                return false;
            }
        }
        File dir = new File(path);
        if (!dir.exists()) {
            cleanupOutput();
            releaseResampler();
            return false;
        }
        // Each export gets a fresh Export_ name with a random UUID and the format's extension.
        outputName = "Export_" + UUID.randomUUID().toString()
                + "." + AudioConfig.extension(format);
        outputPath = PathUtils.builder(path)
                .append(outputName).toString();
        // The legacy engine is opened only if it reports open after construction; otherwise the
        // partial output is cleaned up and false is returned.
        if (useLegacyEngine) {
            engine = new RMEny(outputPath, 2);
            if (!engine.isOpen()) {
                cleanupOutput();
                releaseResampler();
                return false;
            }
            engine.open();
        }
        if (format == AudioFormat.FLAC) {
            // 44.1 kHz length converted to the source rate, rounded up to 1024-sample frames; 0 on overflow.
            long totalSamples = 0;
            if (durationMs > 0 && source.sampleRate > 0) {
                // Example at 48000 Hz: durationMs 88200 gives intPart 2, remainder 0, base 96000
                // and partial 0, so 96000 samples, rounded up to 96256. Splitting the value into
                // quotient and remainder lets each product be checked against Long.MAX_VALUE
                // before it is formed.
                long intPart = durationMs / 44100L;
                if (intPart <= Long.MAX_VALUE / source.sampleRate) {
                    long remainder = durationMs % 44100L;
                    long base = intPart * source.sampleRate;
                    long partial = (remainder * source.sampleRate + 44099L) / 44100L;
                    if (base <= Long.MAX_VALUE - partial
                            && (totalSamples = base + partial) <= 9223372036854774784L) {
                        totalSamples = (totalSamples + 1023L) / 1024L * 1024L;
                    } else {
                        totalSamples = 0;
                    }
                }
            }
            if (totalSamples <= 0) {
                cleanupOutput();
                releaseResampler();
                return false;
            }
            writer = new AudioEncoder(outputPath, source, format,
                    2, totalSamples);
        } else if (format == AudioFormat.AAC) {
            writer = new AudioEncoder(outputPath, source, format,
                    0, 0L, true, 1);
        } else if (format == AudioFormat.MP3) {
            writer = new AudioEncoder(outputPath, source, format,
                    0, 0L, true, 2);
        } else if (format == AudioFormat.WAV) {
            writer = new AudioEncoder(outputPath, source, format,
                    0, 0L, false, 1);
        } else {
            writer = new AudioEncoder(outputPath, source, format);
        }
        // If the encoder fails to start, it is released here and cleanupOutput then deletes the
        // partial file.
        if (!writer.start()) {
            writer.release();
            writer = null;
            cleanupOutput();
            releaseResampler();
            return false;
        }
        // running is set before start(), so the worker reads true from its first check.
        running = true;
        worker = new Thread(new DispatchRunnable(this, 25, callback),
                "RMExport Thread");
        worker.start();
        return true;
    }

    /**
     * Sends the same block to the legacy engine and to the encoder, whichever of the two exist.
     */
    public void writeSamples(int offset, byte[] data, int numSamples) {
        if (engine != null) {
            engine.appendPCM(data, offset, numSamples, 2);
        }
        if (writer != null) {
            writer.write(offset, data, numSamples);
        }
    }
}
