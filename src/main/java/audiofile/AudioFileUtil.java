/*
 * readBytes reads up to HEADER_SIZE bytes from a file's start, looping because a single read may
 * return fewer, and trims the array to what was read. matchesAt compares an ASCII tag with those
 * bytes at a given offset so callers can test magic numbers.
 */
package audiofile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads the start of an audio file and matches its magic numbers. */
public final class AudioFileUtil {
    /** Bytes read from the start of a file: enough for RIFF/WAVE, FORM/AIFF, ftyp, ID3, fLaC. */
    public static final int HEADER_SIZE = 64;

    private AudioFileUtil() {
    }

    public static byte[] readBytes(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[HEADER_SIZE];
            int total = 0;
            int n;
            // The loop stops at end of file or on a zero-byte read; a 20-byte file yields a
            // 20-byte array.
            while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) > 0) {
                total += n;
            }
            if (total == buffer.length) {
                return buffer;
            }
            byte[] out = new byte[total];
            System.arraycopy(buffer, 0, out, 0, total);
            return out;
        }
    }

    /** True when the ASCII text appears in data at offset. */
    public static boolean matchesAt(byte[] data, int offset, String text) {
        // Characters outside ASCII become '?' in the expected bytes.
        byte[] expected = text.getBytes(StandardCharsets.US_ASCII);
        // Out-of-range offsets return false instead of throwing; for example, offset 60 with a
        // four-letter tag needs at least 64 bytes.
        if (offset < 0 || data.length < offset + expected.length) {
            return false;
        }
        for (int i = 0; i < expected.length; i++) {
            if (data[offset + i] != expected[i]) {
                return false;
            }
        }
        return true;
    }
}
