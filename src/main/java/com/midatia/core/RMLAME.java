/*
 * Wraps one jump3r LameEncoder per object. Construct it with the input format and bitrate, call
 * encode repeatedly with whole frames, call flush once to get the trailing MP3 data and the tag,
 * then close. Failures come back as -1 or handle 0 rather than as exceptions, so callers must test
 * the results.
 */
package com.midatia.core;

import de.sciss.jump3r.lowlevel.LameEncoder;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.VBRTag;

import javax.sound.sampled.AudioFormat;

/** MP3 encoding of 16-bit interleaved PCM (jump3r, a Java LAME). handle is 0 when setup failed. */
public class RMLAME {
    public long handle;
    /** After flush: the LAME tag frame (delay, padding, length) for the first frame, left blank in the stream. */
    public byte[] tag;
    private LameEncoder encoder;
    private final int channels;

    public RMLAME(int inRate, int channels, int outRate, int kbps) {
        this.channels = channels;
        try {
            // Signed little-endian 16-bit, matching how callers lay out pcm.
            AudioFormat source = new AudioFormat(inRate, 16, channels, true, false);
            // Mono input uses the mono mode; any other channel count uses joint stereo.
            encoder = new LameEncoder(source, kbps, channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                    LameEncoder.QUALITY_MIDDLE, false);
            // handle serves only as a flag here, with 1 meaning ready.
            handle = 1;
        } catch (Throwable t) {
            encoder = null;
            handle = 0;
        }
    }

    /** Encodes frames frames of pcm from offset into out; returns the MP3 bytes written, -1 on error. */
    public int encode(byte[] pcm, int offset, int frames, byte[] out) {
        if (encoder == null) return -1;
        // For example, 1152 stereo frames make 4608 bytes.
        int len = frames * channels * 2;
        if (len <= 0) return 0;
        byte[] in = pcm;
        // A slice that starts at a non-zero offset is first copied into a new array, so positions
        // below count from 0.
        if (offset != 0) {
            in = new byte[len];
            System.arraycopy(pcm, offset, in, 0, len);
        }
        try {
            int total = 0;
            // Feeds at most the encoder's PCM buffer size per call; the scratch output buffer
            // holds at least 8192 bytes.
            int chunk = encoder.getPCMBufferSize();
            byte[] part = new byte[Math.max(encoder.getMP3BufferSize(), 8192)];
            for (int pos = 0; pos < len; pos += chunk) {
                int n = encoder.encodeBuffer(in, pos, Math.min(chunk, len - pos), part);
                // Fails the whole call when out cannot hold every MP3 byte; bytes already copied
                // stay in out but are not reported.
                if (n < 0 || total + n > out.length) return -1;
                System.arraycopy(part, 0, out, total, n);
                total += n;
            }
            return total;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Writes the last MP3 frames into out; returns their length. */
    public int flush(byte[] out) {
        if (encoder == null) return -1;
        try {
            // Returns encodeFinish's count of final bytes; out must be large enough for them.
            return encoder.encodeFinish(out);
        } catch (RuntimeException e) {
            return -1;
        } finally {
            // The tag is read in finally, after encodeFinish, even when the finish failed.
            readTag();
        }
    }

    private void readTag() {
        try {
            // jump3r has no call for the tag: its encoder's flags and tag writer are read by reflection.
            java.lang.reflect.Field flags = LameEncoder.class.getDeclaredField("gfp");
            java.lang.reflect.Field writer = LameEncoder.class.getDeclaredField("vbr");
            flags.setAccessible(true);
            writer.setAccessible(true);
            byte[] frame = new byte[VBRTag.MAXFRAMESIZE];
            int len = ((VBRTag) writer.get(encoder)).getLameTagFrame((LameGlobalFlags) flags.get(encoder), frame);
            // When the writer reports no bytes, tag keeps its previous value.
            if (len > 0) tag = java.util.Arrays.copyOf(frame, len);
        } catch (RuntimeException | ReflectiveOperationException e) {
            // A missing field or a failure in the tag writer leaves tag null.
            tag = null;
        }
    }

    public void close() {
        // After close, encode and flush return -1.
        if (encoder != null) encoder.close();
        encoder = null;
        handle = 0;
    }
}
