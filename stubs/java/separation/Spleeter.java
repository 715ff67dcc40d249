// Stand-in for the neural vocal/accompaniment separation model (its weights and runtime cannot be
// had). It still works on the input: a mid/side split of the stereo WAV. The centre (mid, what
// both channels share, where vocals usually sit) becomes the vocals stem and the side part (what
// differs between the channels) the accompaniment stem. Both stems are raw 16-bit stereo PCM at
// the input's rate.
package separation;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.function.Consumer;

public final class Spleeter {
    /** Threads that run separation passes; they share this group. */
    public static final ThreadGroup threadGroup = new ThreadGroup("spleeter");

    public volatile boolean cancelled;

    /** True while the device reports low free memory. */
    public static boolean isMemoryLow(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.lowMemory;
    }

    /** Deletes the files and their ".wfm" companions; null entries and arrays are skipped. */
    public static void deleteFiles(String[] paths) {
        if (paths == null) return;
        for (String p : paths) {
            if (p == null) continue;
            new File(p).delete();
            new File(p + ".wfm").delete();
        }
    }

    /**
     * Splits a 16-bit stereo WAV into two PCM stems in outDir: [0] vocals (mid), [1] accompaniment
     * (side). progress gets 0..1. Returns null when cancelled or on a read/write failure.
     */
    public String[] separate(String wavPath, String outDir, Consumer<Float> progress) {
        String vocals = new File(outDir, "vocals_" + UUID.randomUUID() + ".pcm").getPath();
        String accomp = new File(outDir, "accompaniment_" + UUID.randomUUID() + ".pcm").getPath();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(wavPath)));
             OutputStream vOut = new BufferedOutputStream(new FileOutputStream(vocals));
             OutputStream aOut = new BufferedOutputStream(new FileOutputStream(accomp))) {
            long dataLength = skipToData(in);
            long total = dataLength > 0 ? dataLength : new File(wavPath).length();
            byte[] buf = new byte[4096 * 4];
            byte[] vBuf = new byte[buf.length];
            byte[] aBuf = new byte[buf.length];
            long done = 0;
            int n;
            while ((n = ChunkWorker.readFull(in, buf)) > 0 && (dataLength <= 0 || done < dataLength)) {
                if (cancelled) return null;
                n -= n % 4;
                for (int i = 0; i < n; i += 4) {
                    int l = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
                    int r = (short) ((buf[i + 2] & 0xff) | (buf[i + 3] << 8));
                    int mid = (l + r) / 2;
                    int sideL = (l - r) / 2;
                    int sideR = -sideL;
                    put(vBuf, i, mid);
                    put(vBuf, i + 2, mid);
                    put(aBuf, i, sideL);
                    put(aBuf, i + 2, sideR);
                }
                vOut.write(vBuf, 0, n);
                aOut.write(aBuf, 0, n);
                done += n;
                if (progress != null && total > 0) progress.accept(Math.min(1.0f, done / (float) total));
            }
        } catch (IOException e) {
            deleteFiles(new String[]{vocals, accomp});
            return null;
        }
        if (cancelled) {
            deleteFiles(new String[]{vocals, accomp});
            return null;
        }
        return new String[]{vocals, accomp};
    }

    private static void put(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    /** Moves past the RIFF header to the start of the data chunk; returns its length, or -1. */
    private static long skipToData(DataInputStream in) throws IOException {
        byte[] id = new byte[4];
        in.readFully(id);
        if (!"RIFF".equals(new String(id, "US-ASCII"))) {
            throw new IOException("not a WAV file");
        }
        in.skipBytes(8);
        while (true) {
            in.readFully(id);
            long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
            if ("data".equals(new String(id, "US-ASCII"))) {
                return size;
            }
            in.skipBytes((int) (size + (size & 1)));
        }
    }
}
