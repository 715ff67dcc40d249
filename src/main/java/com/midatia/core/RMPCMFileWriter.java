/*
 * Wraps one RandomAccessFile opened in the constructor; the mode stays fixed for the object's
 * life. IOExceptions become zero results or are ignored rather than thrown. Reads and writes work
 * at the shared file pointer, so seek moves where the next read or write lands. Only close
 * releases the file.
 */
package com.midatia.core;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A temporary raw PCM file: mode 1 writes it anew (PCMWriteFileData), mode 2 reads it (seek,
 * read, PCMFileLen). handle is non-zero while the file is open.
 */
public class RMPCMFileWriter {
    public long handle;
    private RandomAccessFile file;

    public RMPCMFileWriter(int mode, String path) {
        try {
            // Any mode other than 1 opens the file read-only.
            file = new RandomAccessFile(path, mode == 1 ? "rw" : "r");
            // Truncation makes a reused path start empty.
            if (mode == 1) file.setLength(0);
            handle = 1;
        } catch (IOException e) {
            file = null;
            handle = 0;
        }
    }

    public int PCMWriteFileData(long handle, byte[] data, int offset, int len) {
        // The handle argument is only tested against zero; it is never compared with this object's
        // handle.
        if (file == null || handle == 0) return 0;
        try {
            file.write(data, offset, len);
            // A successful write always reports the full len.
            return len;
        } catch (IOException e) {
            return 0;
        }
    }

    public long PCMFileLen(long handle) {
        try {
            return file == null || handle == 0 ? 0 : file.length();
        } catch (IOException e) {
            return 0;
        }
    }

    public void seek(long pos) {
        try {
            if (file != null) file.seek(pos);
        } catch (IOException ignored) {
        }
    }

    /** Reads up to len bytes into buf; returns the bytes read, 0 at the end. */
    public long read(byte[] buf, int len) {
        if (file == null) return 0;
        try {
            int n = file.read(buf, 0, len);
            // RandomAccessFile.read returns -1 at end of file, which becomes 0 here, so 0 means
            // either the end or an error.
            return Math.max(0, n);
        } catch (IOException e) {
            return 0;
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
        // Resetting handle to 0 makes the write and length calls return 0 afterwards.
        handle = 0;
    }
}
