/*
 * repair copies source to target with ActivityUtils.copyFile, then edits only the copy in place.
 * It rewrites the FORM size from the real length and walks the chunks from byte 12. In COMM it
 * records the channel count, the bit depth and where the frame count is stored. On reaching SSND
 * it rewrites that chunk's size and the frame count. Any I/O error or unexpected layout returns
 * false.
 */
package audioproject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.util.ActivityUtils;

/**
 * Repairs an AIFF/AIFC recording that was cut off before its header was finished: the copy gets a
 * FORM size that matches the file, and SSND size and COMM frame count that match the sound data
 * actually present.
 */
public final class AiffRepair {
    private AiffRepair() {
    }

    public static boolean repair(File source, File target) {
        try {
            if (!ActivityUtils.copyFile(source.getPath(), target.getPath())) {
                return false;
            }
            try (RandomAccessFile raf = new RandomAccessFile(target, "rw")) {
                long length = raf.length();
                // Fewer than 12 bytes leaves no room for the FORM id, its size and the form type.
                if (length < 12) {
                    return false;
                }
                byte[] id = new byte[4];
                raf.readFully(id);
                if (!"FORM".equals(new String(id, "US-ASCII"))) {
                    return false;
                }
                // The pointer is at 4 after reading the id, so the size fills bytes 4 to 7 and the
                // next read gets the form type at 8; the FORM size counts everything after those
                // first 8 bytes.
                raf.writeInt((int) (length - 8));
                raf.readFully(id);
                String form = new String(id, "US-ASCII");
                if (!"AIFF".equals(form) && !"AIFC".equals(form)) {
                    return false;
                }
                long commFramesPos = -1;
                int channels = 0;
                int bits = 0;
                long pos = 12;
                // A chunk header needs 8 bytes, so a shorter fragment at the end stops the walk.
                while (pos + 8 <= length) {
                    raf.seek(pos);
                    raf.readFully(id);
                    String chunk = new String(id, "US-ASCII");
                    // Chunk sizes are unsigned 32-bit big-endian values, masked into a long so
                    // sizes above 2 GiB stay positive.
                    long size = raf.readInt() & 0xffffffffL;
                    if ("COMM".equals(chunk)) {
                        // COMM holds channels (2 bytes), then the frame count (4), then the bits
                        // per sample (2); the frame count's offset is kept so it can be patched
                        // once SSND is found.
                        channels = raf.readShort();
                        commFramesPos = raf.getFilePointer();
                        raf.readInt();
                        bits = raf.readShort();
                    } else if ("SSND".equals(chunk)) {
                        // The SSND size is set to everything from after its 8-byte header to end
                        // of file.
                        long dataSize = length - pos - 8;
                        raf.seek(pos + 4);
                        raf.writeInt((int) dataSize);
                        // COMM must come before SSND; if it does not, the size above is already
                        // written but the method returns false.
                        if (commFramesPos < 0 || channels <= 0 || bits <= 0) {
                            return false;
                        }
                        // Bits round up to whole bytes, so 24-bit stereo is 2 * 3 = 6 bytes per
                        // frame.
                        int frameBytes = channels * ((bits + 7) / 8);
                        // The 8 subtracted bytes are the SSND offset and block-size fields. For
                        // example, length 1000 with SSND at 54 gives dataSize 938; with 16-bit
                        // stereo frameBytes is 4, so frames = 930 / 4 = 232 and the half frame is
                        // dropped.
                        long frames = Math.max(0L, (dataSize - 8) / frameBytes);
                        raf.seek(commFramesPos);
                        raf.writeInt((int) frames);
                        return true;
                    }
                    // Chunks are padded to even length, so an odd size skips one extra byte.
                    pos += 8 + size + (size & 1);
                }
                return false;
            }
        } catch (IOException e) {
            return false;
        }
    }
}
