/*
 * Encodes interleaved 16-bit PCM into an MP3 file through RMLAME. start creates the encoder from
 * the configured rate, channel count and bitrate in kbps, then opens the output file. write either
 * encodes each chunk at once or, when buffered, gathers data in pcmBuffer and encodes it each time
 * the buffer fills. close encodes any remainder, flushes the encoder, and then closes the file and
 * the encoder. The failed flag latches the first error, after which write drops data. Calls must
 * run start, write, close, and close acts only once.
 */
package app.audio;

import android.util.Log;

import com.midatia.core.RMLAME;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Mp3Encoder implements AudioEncoder2 {
    public final String path;
    public final AudioConfig config;
    public final boolean buffered;
    /**
     * Two bytes per sample times the channel count, with a channel count below 1 treated as 1.
     */
    public final int bytesPerFrame;
    /**
     * In buffered mode this holds 32768 bytes per channel, which is 16384 frames whatever the
     * channel count.
     */
    public final byte[] pcmBuffer;
    public File outputFile;
    public OutputStream outputStream;
    /**
     * Sized as 1.25 × frames + 7200 for the largest expected chunk: 16384 buffered frames give
     * 27680 bytes, and 1024 unbuffered frames give 8480. encodeChunk grows it when a chunk needs
     * more.
     */
    public byte[] mp3Buffer;
    /**
     * Counts the bytes waiting in pcmBuffer; between calls it stays below the buffer length.
     */
    public int bufferOffset;
    public boolean started;
    public boolean closed;
    public boolean failed;
    public RMLAME lameEncoder;

    public Mp3Encoder(String path, AudioConfig config, boolean buffered) {
        this.path = path;
        this.config = config;
        this.buffered = buffered;
        int channels = Math.max(1, config.channels);
        this.bytesPerFrame = channels * 2;
        this.pcmBuffer = buffered ? new byte[channels * 32768] : null;
        int source = buffered ? 16384 : 1024;
        this.mp3Buffer = new byte[(5 * Math.max(0, source) + 3) / 4 + 7200];
    }

    @Override
    public boolean start() {
        // Returns false once started or closed, so a closed encoder cannot be restarted.
        if (!this.started && !this.closed) {
            this.lameEncoder = new RMLAME(this.config.sampleRate, this.config.channels, this.config.sampleRate, this.config.bitrate / 1000);
            // A zero handle means the native encoder was not created, so no file is opened.
            if (this.lameEncoder.handle == 0L) {
                this.lameEncoder = null;
                return false;
            } else {
                this.outputFile = new File(this.path);

                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(this.outputFile);
                    this.outputStream = (OutputStream)(this.buffered ? new BufferedOutputStream(fileOutputStream, 65536) : fileOutputStream);
                    this.started = true;
                    return true;
                } catch (IOException e) {
                    Log.e("RMMP3Recorder", "Unable to create MP3 output", e);
                    // If the file cannot be opened, the native encoder is closed and started stays
                    // false.
                    this.lameEncoder.close();
                    this.lameEncoder = null;
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public void write(int offset, byte[] data, int length) {
        // Rejects a write that comes before start, after close or after a failure, or that has
        // null data, a bad range, or a length that is not a whole number of frames. Checking
        // offset <= data.length - length avoids overflow in offset + length. For example, 6 bytes
        // of stereo data fail because 6 % 4 ≠ 0.
        if (this.started && !this.closed && !this.failed && data != null && offset >= 0 && length >= 0 && offset <= data.length - length && length % this.bytesPerFrame == 0) {
            if (length == 0) {
                return;
            }

            if (!this.buffered) {
                this.failed = !this.encodeChunk(offset, data, length);
                return;
            }

            int copied;
            // Fills pcmBuffer in slices, encoding and resetting it each time it is full. The loop
            // stops early on failure and drops the rest of the data.
            for (; length > 0 && !this.failed; length -= copied) {
                copied = Math.min(length, this.pcmBuffer.length - this.bufferOffset);
                System.arraycopy(data, offset, this.pcmBuffer, this.bufferOffset, copied);
                this.bufferOffset += copied;
                offset += copied;
                if (this.bufferOffset == this.pcmBuffer.length) {
                    this.failed = !this.encodeChunk(0, this.pcmBuffer, this.bufferOffset);
                    this.bufferOffset = 0;
                }
            }
        } else {
            // A rejected non-empty write marks the encoder failed; an empty one is ignored.
            if (length != 0) {
                this.failed = true;
            }

        }
    }

    public final boolean encodeChunk(int offset, byte[] data, int length) {
        // This is the frame count, so 4096 bytes of stereo gives 1024.
        int samples = length / this.bytesPerFrame;
        int required = (5 * Math.max(0, samples) + 3) / 4 + 7200;
        // The output buffer only grows, never shrinks.
        if (this.mp3Buffer.length < required) {
            this.mp3Buffer = new byte[required];
        }

        int mp3Size = this.lameEncoder.encode(data, offset, samples, this.mp3Buffer);
        // Any result outside 0 to the buffer length counts as an encoder error. A result of 0
        // means there is nothing to write for this chunk.
        if (mp3Size >= 0 && mp3Size <= this.mp3Buffer.length) {
            if (mp3Size == 0) {
                return true;
            } else {
                try {
                    this.outputStream.write(this.mp3Buffer, 0, mp3Size);
                    return true;
                } catch (IOException e) {
                    Log.e("RMMP3Recorder", "Unable to write MP3 output", e);
                    return false;
                }
            }
        } else {
            Log.e("RMMP3Recorder", "LAME encode failed: " + mp3Size);
            return false;
        }
    }

    @Override
    public void close() {
        if (!this.closed) {
            // Set first so that any later close does nothing.
            this.closed = true;
            // A partly filled buffer is encoded before the flush so trailing audio is kept.
            if (this.started && !this.failed && this.bufferOffset > 0) {
                this.failed = !this.encodeChunk(0, this.pcmBuffer, this.bufferOffset);
                this.bufferOffset = 0;
            }

            if (this.started && !this.failed) {
                boolean ok = false;
                // With zero samples this is (0 + 3) / 4 + 7200 = 7200 bytes, the minimum space the
                // flush is given.
                int required = (5 * Math.max(0, 0) + 3) / 4 + 7200;
                if (this.mp3Buffer.length < required) {
                    this.mp3Buffer = new byte[required];
                }

                int flushSize = this.lameEncoder.flush(this.mp3Buffer);
                // The flush result is checked the same way as an encode result.
                if (flushSize >= 0 && flushSize <= this.mp3Buffer.length) {
                    ok = true;
                    if (flushSize != 0) {
                        try {
                            this.outputStream.write(this.mp3Buffer, 0, flushSize);
                        } catch (IOException e) {
                            Log.e("RMMP3Recorder", "Unable to write MP3 output", e);
                            ok = false;
                        }
                    }
                } else {
                    Log.e("RMMP3Recorder", "LAME flush failed: " + flushSize);
                    ok = false;
                }

                this.failed = !ok;
            }

            // The stream is closed even after a failure, and a close error also sets failed, so
            // after close the flag reports any error in the whole session.
            if (this.outputStream != null) {
                try {
                    this.outputStream.close();
                } catch (IOException e) {
                    Log.e("RMMP3Recorder", "Unable to close MP3 output", e);
                    this.failed = true;
                }

                this.outputStream = null;
            }

            // The native encoder is released last and started is cleared, so no further writes are
            // accepted.
            if (this.lameEncoder != null) {
                this.lameEncoder.close();
                this.lameEncoder = null;
            }

            this.started = false;
        }
    }
}
