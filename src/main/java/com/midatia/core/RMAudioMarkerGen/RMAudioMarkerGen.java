/*
 * writeMarkers first builds the whole tag body in memory: a CTOC, then one CHAP with a TIT2 title
 * per marker. It then copies the file into a temporary file behind a new ID3v2.3 header and that
 * body, skipping any old tag, and finally puts the temporary file in place of the original. Each
 * chapter's end comes from the next array entry, so the array order sets the chapter order.
 */
package com.midatia.core.RMAudioMarkerGen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes markers into an MP3 file as ID3v2.3 chapters: one CHAP frame per marker (from the
 * marker to the next one or the end, in ms, titled with its tag index) and a CTOC listing them.
 * Any ID3v2 tag already at the start of the file is replaced.
 */
public final class RMAudioMarkerGen {
    private RMAudioMarkerGen() {
    }

    /** lengthFrames is the audio length in 44.1 kHz frames; marker positions are frames from its start. */
    public static boolean writeMarkers(String path, RMMarkTrackPos[] markers, long lengthFrames) throws IOException {
        // Returns false without touching the file when there is nothing to write.
        if (path == null || markers == null || markers.length == 0) return false;
        File file = new File(path);
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        ByteArrayOutputStream toc = new ByteArrayOutputStream();
        // CTOC body: the element id toc with its terminating zero, flags 0x03 (top-level and
        // ordered), then the entry count and the child ids.
        toc.write("toc".getBytes(StandardCharsets.ISO_8859_1));
        toc.write(0);
        toc.write(0x03);
        toc.write(markers.length);
        // Frames become milliseconds at 44.1 kHz; for example, 441000 frames give 10000 ms.
        long endMs = lengthFrames * 1000 / 44100;
        for (int i = 0; i < markers.length; i++) {
            String id = "ch" + i;
            // A negative position starts at 0; for example, 88200 frames give 2000 ms.
            long start = Math.max(0, markers[i].lPos) * 1000 / 44100;
            // A chapter ends where the next marker starts, and the last chapter ends at the audio
            // length.
            long end = i + 1 < markers.length ? markers[i + 1].lPos * 1000 / 44100 : endMs;
            ByteArrayOutputStream chap = new ByteArrayOutputStream();
            chap.write(id.getBytes(StandardCharsets.ISO_8859_1));
            chap.write(0);
            int32(chap, start);
            // Keeps the end no earlier than the start, so a next marker that lies earlier gives a
            // zero-length chapter.
            int32(chap, Math.max(start, end));
            // All-ones byte offsets mean only the times are used.
            int32(chap, 0xFFFFFFFFL);
            int32(chap, 0xFFFFFFFFL);
            byte[] title = ("Marker " + markers[i].uIndex).getBytes(StandardCharsets.ISO_8859_1);
            // The leading 0 byte marks the title text as ISO-8859-1.
            frame(chap, "TIT2", concat(new byte[]{0}, title));
            frame(frames, "CHAP", chap.toByteArray());
            toc.write(id.getBytes(StandardCharsets.ISO_8859_1));
            toc.write(0);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The table of contents comes first, followed by the chapter frames it lists.
        frame(body, "CTOC", toc.toByteArray());
        body.write(frames.toByteArray());
        byte[] tagBody = body.toByteArray();

        // The new file is built next to the original, under the same path with .tag added.
        File tmp = new File(path + ".tag");
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(tmp)) {
            byte[] head = new byte[10];
            int n = in.read(head);
            long skip = 0;
            if (n == 10 && head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
                // The old tag size is a synchsafe integer: 7 bits per byte, with the top bit left
                // out. It excludes the 10-byte header, which has already been read.
                skip = (head[6] & 0x7f) << 21 | (head[7] & 0x7f) << 14 | (head[8] & 0x7f) << 7 | (head[9] & 0x7f);
            }
            // New header: ID3, version 3.0, no flags.
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0});
            int size = tagBody.length;
            // The size is written synchsafe as well and counts only the frames, not this 10-byte
            // header.
            out.write(new byte[]{(byte) (size >> 21 & 0x7f), (byte) (size >> 14 & 0x7f), (byte) (size >> 7 & 0x7f), (byte) (size & 0x7f)});
            out.write(tagBody);
            // Without an old tag, the bytes just read are audio and go back out; with one, the old
            // tag's body is skipped so it is replaced.
            if (skip == 0 && n > 0) out.write(head, 0, n);
            else while (skip > 0) {
                long s = in.skip(skip);
                if (s <= 0) break;
                skip -= s;
            }
            byte[] buf = new byte[65536];
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
        // The original is removed before the rename, because renameTo can fail when the target
        // exists; if removal fails, the temporary file is dropped and the original stays.
        if (!file.delete()) {
            tmp.delete();
            return false;
        }
        if (!tmp.renameTo(file)) return false;
        return true;
    }

    /**
     * An ID3v2.3 frame: a 4-character id, a plain 4-byte big-endian size (not synchsafe in 2.3),
     * two zero flag bytes, then the data.
     */
    private static void frame(ByteArrayOutputStream out, String id, byte[] data) throws IOException {
        out.write(id.getBytes(StandardCharsets.ISO_8859_1));
        int32(out, data.length);
        out.write(0);
        out.write(0);
        out.write(data);
    }

    /**
     * Writes the low 32 bits of v big-endian, highest byte first.
     */
    private static void int32(ByteArrayOutputStream out, long v) {
        out.write((int) (v >> 24) & 0xff);
        out.write((int) (v >> 16) & 0xff);
        out.write((int) (v >> 8) & 0xff);
        out.write((int) v & 0xff);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
