/*
 * Reads any audio file as 16-bit stereo 44.1 kHz frames. The static open resolves a path once to a
 * layout {data byte offset, frame count, change stamp, kind} and caches it per path. A matching
 * WAV is read at its data chunk; anything else is decoded by ffmpeg into a cached raw file read
 * from offset 0. An instance opens the resolved data file and reads forward from frame 0 with its
 * own position, while the static readFrames reads any frame range through a caller's
 * RandomAccessFile.
 */
package com.midatia.core.rmaudio;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import ws.schild.jave.Encoder;
import ws.schild.jave.MultimediaObject;
import ws.schild.jave.encode.AudioAttributes;
import ws.schild.jave.encode.EncodingAttributes;

/**
 * Audio file access for the project: any audio file (or a video's soundtrack) is read as PCM of
 * 44.1 kHz 16-bit little-endian stereo (4 bytes a frame). A WAV file in that format is read in
 * place; anything else is decoded once by ffmpeg (jave) into a raw PCM file in the cache folder.
 */
public final class RMAudioFileEx {
    private static final String TAG = "RMAudioFileEx";
    private static File cacheDir;
    /**
     * Guarded by the class lock, since open and clearCache are synchronized. The stamp is
     * lastModified plus length, so changing a file invalidates its entry.
     */
    private static final Map<String, long[]> layout = new HashMap<>(); // path -> {data offset, frames, modified}

    /** The PCM format a reader delivers. */
    public static final class ASBD {
        public final int sampleRate = 44100;
        public final int channels = 2;
        public final int bitsPerChannel = 16;
        public final int bytesPerFrame = 4;
    }

    private static final ASBD CLIENT = new ASBD();
    private final long[] fileLayout;
    private RandomAccessFile file;
    private long readPos;
    private boolean error;

    /** Opens path for reading its PCM from the start; hasError() tells when it can't be read. */
    public RMAudioFileEx(String path) {
        fileLayout = open(path);
        try {
            // dataFile calls open again, which returns the entry cached just before.
            File data = fileLayout == null ? null : dataFile(path);
            file = data == null ? null : new RandomAccessFile(data, "r");
        } catch (IOException e) {
            file = null;
        }
        error = file == null;
    }

    public boolean isOpen() {
        return file != null;
    }

    public ASBD getClientASBD() {
        return CLIENT;
    }

    public double totalSample() {
        return fileLayout == null ? 0 : fileLayout[1];
    }

    public boolean hasError() {
        return error;
    }

    /** Reads up to frames frames into buf (from its position on); returns the frames read, -1 at the end. */
    public int readPCMBuffer2(java.nio.ByteBuffer buf, int frames) {
        if (file == null) return -1;
        // Bounded by the buffer's remaining space at 4 bytes a frame, so a buffer with no room
        // reports -1.
        int room = Math.min(frames, buf.remaining() / 4);
        try {
            int n = readFrames(file, fileLayout, readPos, buf.array(), room, buf.arrayOffset() + buf.position());
            if (n <= 0) return -1;
            readPos += n;
            buf.position(buf.position() + n * 4);
            return n;
        } catch (IOException e) {
            // An I/O failure also ends reading but sets error, so callers can tell it from a
            // normal end.
            error = true;
            return -1;
        }
    }

    public void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
        }
        file = null;
    }

    /** Sets up the decode cache folder. Called at app start; never fails. */
    public static synchronized void init() {
        try {
            File dir = null;
            try {
                android.content.Context ctx = com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP.instance;
                if (ctx != null) dir = new File(ctx.getCacheDir(), "rmpcm");
            } catch (Throwable ignored) {
            }
            // Falls back to the JVM temp folder when no application context is available.
            if (dir == null) dir = new File(System.getProperty("java.io.tmpdir"), "rmpcm");
            dir.mkdirs();
            cacheDir = dir;
        } catch (Throwable t) {
            Log.w(TAG, "init", t);
        }
    }

    public static synchronized void clearCache() {
        layout.clear();
    }

    private static File cacheDir() {
        // Initialised on first use, so static callers work before init has run.
        if (cacheDir == null) init();
        return cacheDir;
    }

    /** Length of the file's audio in frames at 44.1 kHz, or 0 when it can't be read. */
    public static long frameCount(String path) {
        long[] l = open(path);
        return l == null ? 0 : l[1];
    }

    /** The file that holds the PCM data of path, with {byte offset of the data, frames}; null if unreadable. */
    public static synchronized long[] open(String path) {
        if (path == null) return null;
        File src = new File(path);
        if (!src.isFile()) return null;
        long[] l = layout.get(path);
        // A cached layout is reused only while the file's stamp is unchanged.
        if (l != null && l[2] == src.lastModified() + src.length()) return l;
        long[] wav = wavLayout(src);
        if (wav != null) {
            l = new long[]{wav[0], wav[1], src.lastModified() + src.length(), 0};
        } else {
            File pcm = decoded(src);
            if (pcm == null) return null;
            // Kind 1: the decoded raw file has no header, so data starts at byte 0 and the frame
            // count is its length divided by 4.
            l = new long[]{0, pcm.length() / 4, src.lastModified() + src.length(), 1};
        }
        layout.put(path, l);
        return l;
    }

    /** The file to read PCM frames of path from (the WAV itself, or its decoded copy). */
    public static File dataFile(String path) {
        long[] l = open(path);
        if (l == null) return null;
        return l[3] == 0 ? new File(path) : pcmCacheFile(new File(path));
    }

    /** Reads frames from path starting at frame pos into buf (4 bytes a frame); returns frames read. */
    public static int readFrames(RandomAccessFile raf, long[] l, long pos, byte[] buf, int frames) throws IOException {
        return readFrames(raf, l, pos, buf, frames, 0);
    }

    private static int readFrames(RandomAccessFile raf, long[] l, long pos, byte[] buf, int frames, int off) throws IOException {
        // A start outside the data reads nothing; a read near the end is cut to the frames left,
        // so pos 1000 of 1100 frames with 256 asked reads 100.
        if (pos < 0 || pos >= l[1]) return 0;
        int n = (int) Math.min(frames, l[1] - pos);
        raf.seek(l[0] + pos * 4);
        raf.readFully(buf, off, n * 4);
        return n;
    }

    private static File pcmCacheFile(File src) {
        // The name is built from the path hash, length and modified time, so an edited source gets
        // a new cache file instead of the stale decode.
        String key = Integer.toHexString(src.getAbsolutePath().hashCode()) + "_" + Long.toHexString(src.length()) + "_" + Long.toHexString(src.lastModified());
        return new File(cacheDir(), key + ".pcm");
    }

    private static File decoded(File src) {
        File out = pcmCacheFile(src);
        // A non-empty cached decode is reused without running ffmpeg again.
        if (out.isFile() && out.length() > 0) return out;
        File tmp = new File(out.getPath() + ".part");
        try {
            AudioAttributes audio = new AudioAttributes();
            audio.setCodec("pcm_s16le");
            audio.setChannels(2);
            audio.setSamplingRate(44100);
            EncodingAttributes attrs = new EncodingAttributes();
            attrs.setOutputFormat("s16le");
            attrs.setAudioAttributes(audio);
            // ffmpeg writes into the .part file, which is renamed only when non-empty, so a
            // cut-off decode never shows up as out.
            new Encoder().encode(new MultimediaObject(src), tmp, attrs);
            if (tmp.length() > 0 && tmp.renameTo(out)) return out;
        } catch (Throwable t) {
            Log.w(TAG, "decode failed: " + src, t);
        }
        tmp.delete();
        return null;
    }

    /** {data offset, frames} when src is a 44.1 kHz 16-bit stereo PCM WAV file, else null. */
    private static long[] wavLayout(File src) {
        try (RandomAccessFile raf = new RandomAccessFile(src, "r")) {
            byte[] h = new byte[12];
            // Checks RIFF and the first two letters of WAVE; any other file is left to ffmpeg.
            if (raf.read(h) != 12 || h[0] != 'R' || h[1] != 'I' || h[2] != 'F' || h[3] != 'F' || h[8] != 'W' || h[9] != 'A') return null;
            boolean fmtOk = false;
            long pos = 12;
            byte[] ch = new byte[8];
            while (pos + 8 <= raf.length()) {
                raf.seek(pos);
                raf.readFully(ch);
                // Chunk sizes are unsigned 32-bit little-endian, so the top byte is widened to
                // long before shifting.
                long size = (ch[4] & 0xff) | (ch[5] & 0xff) << 8 | (ch[6] & 0xff) << 16 | (long) (ch[7] & 0xff) << 24;
                String id = new String(ch, 0, 4, "US-ASCII");
                if (id.equals("fmt ")) {
                    byte[] f = new byte[16];
                    raf.readFully(f);
                    int fmt = (f[0] & 0xff) | (f[1] & 0xff) << 8;
                    int chans = (f[2] & 0xff) | (f[3] & 0xff) << 8;
                    int rate = (f[4] & 0xff) | (f[5] & 0xff) << 8 | (f[6] & 0xff) << 16 | (f[7] & 0xff) << 24;
                    int bits = (f[14] & 0xff) | (f[15] & 0xff) << 8;
                    // Only PCM (format 1), 2 channels, 44100 Hz and 16 bits qualify; any other fmt
                    // leaves fmtOk false, and a later data chunk is then rejected.
                    fmtOk = fmt == 1 && chans == 2 && rate == 44100 && bits == 16;
                } else if (id.equals("data")) {
                    if (!fmtOk) return null;
                    long avail = raf.length() - (pos + 8);
                    // A size of 0, of 0xFFFFFFFF, or one reaching past the end of the file is
                    // replaced by the bytes actually left.
                    if (size == 0 || size == 0xffffffffL || size > avail) size = avail;
                    return new long[]{pos + 8, size / 4};
                }
                // Chunks are padded to an even length, so an odd size skips one extra byte.
                pos += 8 + size + (size & 1);
            }
        } catch (IOException ignored) {
        }
        // Read errors, such as a truncated chunk, and files with no data chunk end here, and open
        // then decodes the file instead.
        return null;
    }
}
