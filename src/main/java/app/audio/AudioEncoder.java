/*
 * Picks one of three output paths at start: a streaming FLAC encoder, a streaming Mp3Encoder, or a
 * RandomAccessFile holding a WAV header plus raw PCM. write and close test those fields in the
 * same order (mp3, then flac, then the WAV file), so exactly one path handles a given writer. Mono
 * configs downmix each stereo frame to the average of its two samples. started and closed make
 * start and close do their work once.
 */
package app.audio;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import net.sourceforge.javaflacencoder.FLACEncoder;
import net.sourceforge.javaflacencoder.FLACFileOutputStream;
import net.sourceforge.javaflacencoder.StreamConfiguration;
import ws.schild.jave.Encoder;
import ws.schild.jave.MultimediaObject;
import ws.schild.jave.encode.AudioAttributes;
import ws.schild.jave.encode.EncodingAttributes;

/**
 * Writes 16-bit little-endian stereo PCM to an audio file of the given format. WAV is written
 * directly; FLAC, AAC and MP3 are gathered in a temporary WAV file next to the output and encoded
 * by ffmpeg (jave) on {@link #close()}. Mode 1 (the recorder's FLAC) is written as FLAC block by
 * block, so a take cut off mid-way is an incomplete FLAC file that recovery repairs; mode 1's MP3
 * (the recorder's MP3) is encoded by LAME as it comes, so a cut-off take holds its MP3 frames. Use: start,
 * write..., close (keep the file) or release (drop it).
 */
public final class AudioEncoder implements AudioEncoder2 {
    private static final String TAG = "AudioEncoder";

    public final String path;
    public final AudioConfig config;
    public final AudioFormat format;
    public final int mode;
    public final long totalSamples;
    public final boolean buffered;
    public final int variant;

    public RandomAccessFile out;
    public File wavFile;
    public long dataBytes;
    public boolean started;
    public boolean closed;
    public FLACEncoder flac;
    public FLACFileOutputStream flacOut;
    public Mp3Encoder mp3;

    public AudioEncoder(String path, AudioConfig config, AudioFormat format) {
        this(path, config, format, 0, 0L, false, 0);
    }

    public AudioEncoder(String path, AudioConfig config, AudioFormat format, int mode, long totalSamples) {
        this(path, config, format, mode, totalSamples, false, 0);
    }

    public AudioEncoder(String path, AudioConfig config, AudioFormat format, int mode, long totalSamples,
                        boolean buffered, int variant) {
        this.path = path;
        // A null config falls back to a default AudioConfig and a null format to WAV, so the other
        // methods never check them for null.
        this.config = config == null ? new AudioConfig() : config;
        this.format = format == null ? AudioFormat.WAV : format;
        this.mode = mode;
        this.totalSamples = totalSamples;
        this.buffered = buffered;
        this.variant = variant;
    }

    public final int channels() {
        // Any value other than 1 counts as stereo, including 0 or values above 2.
        return config.channels == 1 ? 1 : 2;
    }

    /** Opens the output; false when the file can't be created. */
    @Override
    public final boolean start() {
        // A repeat call does no work and reports whether the first call left an open output.
        if (started) return out != null || flac != null || mp3 != null;
        started = true;
        try {
            File target = new File(path);
            File dir = target.getParentFile();
            // Missing parent folders are created first, so a take can go into a new folder.
            if (dir != null && !dir.exists()) dir.mkdirs();
            if (format == AudioFormat.FLAC && mode == 1) {
                flacOut = new FLACFileOutputStream(target);
                flac = new FLACEncoder();
                // 16-bit samples at the configured rate with the library's default block sizes.
                // The channel count matches what write produces.
                flac.setStreamConfiguration(new StreamConfiguration(channels(), StreamConfiguration.DEFAULT_MIN_BLOCK_SIZE,
                        StreamConfiguration.DEFAULT_MAX_BLOCK_SIZE, config.sampleRate, 16));
                flac.setOutputStream(flacOut);
                flac.openFLACStream();
                return true;
            }
            if (format == AudioFormat.MP3 && mode == 1) {
                mp3 = new Mp3Encoder(path, config, false);
                // If the MP3 encoder can't start, the field is cleared. write and close then fall
                // through to the WAV path, which has no open file and does nothing.
                if (mp3.start()) return true;
                mp3 = null;
                return false;
            }
            // For AAC, and for MP3 or FLAC outside mode 1, PCM goes to a sibling temporary WAV
            // (e.g. song.mp3.tmp.wav), which close encodes and deletes.
            wavFile = format == AudioFormat.WAV ? target : new File(path + ".tmp.wav");
            out = new RandomAccessFile(wavFile, "rw");
            // Truncates leftover content so a shorter take keeps no old bytes after its end.
            out.setLength(0);
            // Written with a zero data size since nothing has been written yet; close rewrites it
            // with the final sizes.
            writeHeader();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Unable to open " + path, e);
            out = null;
            flac = null;
            return false;
        }
    }

    /** Appends {@code length} bytes of stereo PCM from {@code data} at {@code offset}. */
    @Override
    public final void write(int offset, byte[] data, int length) {
        // A writer made and fed without start (the silence remover's) opens on its first write.
        if (!started) start();
        // The bytes go to Mp3Encoder as given, with no conversion here.
        if (mp3 != null) {
            if (!closed) mp3.write(offset, data, length);
            return;
        }
        if (flac != null && !closed && length > 0) {
            // Four bytes per stereo frame; a trailing partial frame is dropped. Example: length 10
            // gives 2 frames.
            int frames = length / 4;
            int[] samples = new int[frames * channels()];
            for (int i = 0; i < frames; i++) {
                int p = offset + i * 4;
                // Little-endian 16-bit. The low byte is masked, the high byte keeps its sign, and
                // the short cast keeps the value within -32768..32767. Example: bytes 0x00 0x80
                // give -32768, and bytes 0xFF 0x7F give 32767.
                int l = (short) ((data[p] & 0xff) | (data[p + 1] << 8));
                int r = (short) ((data[p + 2] & 0xff) | (data[p + 3] << 8));
                if (channels() == 2) {
                    samples[i * 2] = l;
                    samples[i * 2 + 1] = r;
                } else {
                    // Integer average rounded toward zero: samples 3 and -6 give -1.
                    samples[i] = (l + r) / 2;
                }
            }
            try {
                flac.addSamples(samples, frames);
                // Only full blocks are encoded now; the remainder waits for the next write or the
                // final flush in close.
                flac.encodeSamples(flac.fullBlockSamplesAvailableToEncode(), false);
                // Counts input PCM bytes, not encoded FLAC size. dataBytes is only ever written
                // into WAV headers.
                dataBytes += length;
            } catch (IOException e) {
                Log.e(TAG, "Write failed for " + path, e);
            }
            return;
        }
        // Writes after close, with no output, or with a zero or negative length are ignored.
        if (out == null || closed || length <= 0) return;
        try {
            if (channels() == 2) {
                out.write(data, offset, length);
                dataBytes += length;
            } else {
                int frames = length / 4;
                byte[] mono = new byte[frames * 2];
                for (int i = 0; i < frames; i++) {
                    int p = offset + i * 4;
                    int l = (short) ((data[p] & 0xff) | (data[p + 1] << 8));
                    int r = (short) ((data[p + 2] & 0xff) | (data[p + 3] << 8));
                    int m = (l + r) / 2;
                    mono[i * 2] = (byte) m;
                    mono[i * 2 + 1] = (byte) (m >> 8);
                }
                out.write(mono);
                dataBytes += mono.length;
            }
        } catch (IOException e) {
            Log.e(TAG, "Write failed for " + path, e);
        }
    }

    /** Finishes the file: WAV sizes are filled in, other formats are encoded from the WAV. */
    @Override
    public final void close() {
        if (mp3 != null) {
            com.midatia.core.RMLAME lame = mp3.lameEncoder;
            if (!closed) mp3.close();
            closed = true;
            // The LAME tag goes over the blank first frame, so decoders drop the encoder's delay.
            if (lame != null && lame.tag != null) {
                // Opened at offset 0, so the tag bytes replace the start of the file while the
                // rest keeps its place.
                try (RandomAccessFile f = new RandomAccessFile(path, "rw")) {
                    f.write(lame.tag);
                } catch (IOException e) {
                    Log.e(TAG, "Tag failed for " + path, e);
                }
            }
            return;
        }
        if (flac != null && !closed) {
            closed = true;
            try {
                // Passing true encodes whatever partial block write left behind, ending the
                // stream.
                flac.encodeSamples(flac.samplesAvailableToEncode(), true);
                flacOut.close();
            } catch (IOException e) {
                Log.e(TAG, "Close failed for " + path, e);
            }
            return;
        }
        if (out == null || closed) return;
        closed = true;
        try {
            // Rewinds and overwrites the placeholder header now that dataBytes holds the final
            // size.
            out.seek(0);
            writeHeader();
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "Close failed for " + path, e);
        }
        // Cleared so a later write or close on this object does nothing.
        out = null;
        if (format != AudioFormat.WAV) {
            try {
                encodeFrom(wavFile, new File(path));
            } catch (Exception e) {
                Log.e(TAG, "Encoding failed for " + path, e);
            } finally {
                // The temporary WAV is removed whether or not encoding succeeded.
                wavFile.delete();
            }
        }
    }

    /**
     * Finishes the output as close does: the noise reduction ends its file with release alone.
     * Callers dropping a failed output delete the file after releasing it.
     */
    public final void release() {
        close();
    }

    private void encodeFrom(File source, File target) throws Exception {
        AudioAttributes audio = new AudioAttributes();
        EncodingAttributes attrs = new EncodingAttributes();
        if (format == AudioFormat.FLAC) {
            audio.setCodec("flac");
            attrs.setOutputFormat("flac");
        } else if (format == AudioFormat.MP3) {
            audio.setCodec("libmp3lame");
            audio.setBitRate(config.bitrate);
            attrs.setOutputFormat("mp3");
        } else {
            audio.setCodec("aac");
            audio.setBitRate(config.bitrate);
            // AAC goes out as a raw ADTS stream, not in an MP4 container.
            attrs.setOutputFormat("adts");
        }
        audio.setChannels(channels());
        audio.setSamplingRate(config.sampleRate);
        attrs.setAudioAttributes(audio);
        new Encoder().encode(new MultimediaObject(source), target, attrs);
    }

    private void writeHeader() throws IOException {
        int ch = channels();
        int rate = config.sampleRate;
        byte[] h = new byte[44];
        putText(h, 0, "RIFF");
        // The RIFF size is the file length minus 8, that is 36 header bytes plus the data.
        // Example: 1000 data bytes give 1036.
        putInt(h, 4, (int) (36 + dataBytes));
        putText(h, 8, "WAVE");
        putText(h, 12, "fmt ");
        // The fmt chunk size is 16 for plain PCM. Bytes 20 and 22 hold PCM format code 1 and the
        // channel count, with their high bytes left zero.
        putInt(h, 16, 16);
        h[20] = 1;
        h[22] = (byte) ch;
        putInt(h, 24, rate);
        // Byte rate is rate x channels x 2, so 44100 Hz stereo gives 176400. The block align at 32
        // is 4 for stereo and 2 for mono.
        putInt(h, 28, rate * ch * 2);
        h[32] = (byte) (ch * 2);
        h[34] = 16;
        putText(h, 36, "data");
        putInt(h, 40, (int) dataBytes);
        out.write(h);
    }

    private static void putText(byte[] b, int at, String s) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) s.charAt(i);
    }

    private static void putInt(byte[] b, int at, int v) {
        // Little-endian: 0x12345678 is stored as 78 56 34 12.
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }
}
