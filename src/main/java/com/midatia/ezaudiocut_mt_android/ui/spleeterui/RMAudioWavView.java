/*
 * Reads the file once per distinct path into BUCKETS peak levels. Each draw then spreads those
 * peaks across the view's width as one centred vertical line per pixel column. The read runs
 * synchronously on the thread that calls setmAudioPath. Setting the same path again skips the
 * read.
 */
package com.midatia.ezaudiocut_mt_android.ui.spleeterui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.FileInputStream;
import java.io.IOException;

import playback.AudioPlaybackBinding;

/**
 * Draws the waveform of a 16-bit stereo PCM file (44.1 kHz): one vertical peak line per pixel
 * column. The peaks are read once when the path is set.
 */
public class RMAudioWavView extends View {
    public AudioPlaybackBinding playbackBinding;
    public String mAudioPath;
    /**
     * Null when no path is set or the file could not be read; onDraw then draws nothing.
     */
    private float[] peaks;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed resolution of the peak table, independent of the view's width.
     */
    private static final int BUCKETS = 512;

    public RMAudioWavView(Context context) {
        this(context, null);
    }

    public RMAudioWavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
        paint.setStrokeWidth(1.0f);
    }

    public void setmAudioPath(String path) {
        // Only a repeat of the same non-null path is skipped. Null always clears the peaks and
        // redraws.
        if (path != null && path.equals(this.mAudioPath)) {
            return;
        }
        this.mAudioPath = path;
        this.peaks = readPeaks(path);
        invalidate();
    }

    /** Peak level (0..1) of each of BUCKETS equal parts of the file; null when unreadable. */
    static float[] readPeaks(String path) {
        if (path == null) return null;
        java.io.File file = new java.io.File(path);
        // Four bytes per frame: two 16-bit samples, left then right.
        long frames = file.length() / 4;
        // A missing, empty or under-four-byte file gives zero frames and so null.
        if (frames <= 0) return null;
        float[] result = new float[BUCKETS];
        // The value is at least 1, so a file shorter than BUCKETS frames puts one frame in each
        // bucket and leaves the rest at 0. Example: 1,000,000 frames give 1953 frames per bucket,
        // and every frame from 997,983 on lands in the last bucket, 511.
        long framesPerBucket = Math.max(1, frames / BUCKETS);
        // The buffer length is a multiple of 4, so a full read ends on a frame boundary.
        byte[] buf = new byte[4096 * 4];
        long frame = 0;
        try (FileInputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buf)) > 0) {
                // The condition i + 1 < n keeps both bytes of a sample within this read; a
                // trailing odd byte is skipped.
                for (int i = 0; i + 1 < n; i += 2) {
                    // Little-endian: the low byte is masked to 0..255, the high byte keeps its
                    // sign, and the short cast folds the result into -32768..32767.
                    int sample = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
                    int bucket = (int) Math.min(BUCKETS - 1, frame / framesPerBucket);
                    // Dividing by 32768 maps -32768 to 1.0 and 32767 to just under 1.
                    float level = Math.abs(sample) / 32768.0f;
                    // Keeps the largest level over both channels of every frame in the bucket.
                    if (level > result[bucket]) result[bucket] = level;
                    // Bit 1 of i is set on the second sample of each frame (offsets 2, 6, 10,
                    // ...), so the frame count steps after each right sample.
                    if ((i & 2) != 0) frame++;
                }
            }
        } catch (IOException e) {
            // Any read error discards the partly filled table.
            return null;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The field is read once, so the whole draw uses one table.
        float[] p = this.peaks;
        int width = getWidth();
        int height = getHeight();
        // A view not yet laid out has zero size and draws nothing.
        if (p == null || width == 0 || height == 0) return;
        float mid = height / 2.0f;
        for (int x = 0; x < width; x++) {
            // Column x shows bucket x·512/width. For width 1024, columns 0 and 1 both show bucket
            // 0. The min keeps the index within the table.
            float level = p[Math.min(p.length - 1, x * p.length / width)];
            // The half-line is at least half a pixel, so silence still draws a 1-pixel line. Level
            // 1.0 spans the full height.
            float h = Math.max(0.5f, level * mid);
            canvas.drawLine(x, mid - h, x, mid + h, paint);
        }
    }
}
