/*
 * Paints a scrollable multi-track audio arrangement: the background and grid, one row per track
 * with clip boxes, waveforms, marker flags, fade, trim and gain handles, volume curves and cut
 * marks, then a playhead line and a snap line. All data comes from the EditCallback delegate.
 * drawContent draws nothing until a delegate is set, and onMeasure must run first so that
 * trackCount and trackHeight hold the row count and row height. Each frame, drawContent finds the
 * visible rows, then calls drawGrid, drawTrack for each visible row, drawHeadCursor and
 * drawSnapLine, in that order, under a vertical translation. The Paint, Paths, Rects and float
 * buffers are fields reused by every call, so each step sets color, style and stroke width before
 * drawing. Each clip's waveform is unpacked from a short array into four shared float arrays and
 * drawn as bars or as a filled path, depending on SettingsStore.
 */
package com.midatia.newstudio_code.mt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.bravinix.EditCallback;
import app.envelope.ChunkPool;
import app.envelope.ClipInfo;
import app.envelope.ClipInfoFactory;
import app.envelope.CrossFadeInfo;
import app.belvatec.ColorPalette;

import com.midatia.core.CoreListUtils;
import com.midatia.core.ListHelper;
import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

import androidx.core.content.ContextCompat;
import androidx.core.content.ContextCompat;

import app.util.DensityUtil;

import java.util.ArrayList;

/**
 * Track waveform rendering view for multi-track editing.
 */
public class NewMTTrackWav extends RM64UIScrollView {

    /**
     * Source of row counts, clips, markers, cross fades and playback state. While it is null,
     * drawContent returns at once and onMeasure leaves trackCount and trackHeight unchanged.
     */
    public EditCallback delegate;
    /**
     * One Paint shared by every drawing step. Its color, style and stroke width are changed all
     * through drawTrack and the wave helpers, so each step sets what it needs instead of relying
     * on earlier values.
     */
    public Paint paint;
    public TextPaint nameTextPaint;
    public TextPaint indexTextPaint;
    public Bitmap cutLogo;
    /**
     * Stretched into each marker rectangle by drawBitmap, so the flag's shape scales to the marker
     * size computed in drawTrack.
     */
    public Bitmap redFlag;
    /**
     * Negated content offsets in whole pixels, written by updateOffsets. offsetY is the vertical
     * translation that drawContent applies before drawing.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * Row count and row height in pixels, both read from the delegate in onMeasure. A trackHeight
     * of zero or less makes drawTrack return without drawing.
     */
    public int trackCount;
    public float trackHeight;

    /**
     * Per-frame envelope values filled by unpackSamples for drawClipWave and the cross-fade
     * drawing. Each call overwrites them, and in mono mode drawWaveform rewrites the first and
     * fourth arrays in place. Any frame count unpacked into them must be at most 10240, or the
     * writes throw ArrayIndexOutOfBoundsException.
     */
    public final float[] peakLow = new float[10240];
    public final float[] peakHigh = new float[10240];
    public final float[] valleyLow = new float[10240];
    public final float[] valleyHigh = new float[10240];

    /**
     * Holds four floats (x0, y0, x1, y1) per bar for a single drawLines call. Its starting size
     * fits 10240 bars, and drawWaveBars replaces it with a larger array when a clip needs more.
     */
    public float[] barBuffer = new float[40960];
    /**
     * Endpoint pairs for the volume curve's drawLines call. drawVolumeCurve replaces it with a
     * larger array when there are more points than fit.
     */
    public float[] lineBuffer = new float[1024];
    /**
     * One-slot output that delegate.applyCurve fills with the snap position in dips when it
     * returns true.
     */
    public final float[] snapPosBuffer = new float[1];

    /**
     * Set on each cross-fade draw. It is true only while the delegate reports a selection in
     * progress and the fade spans more than 150 frames.
     */
    public boolean crossFadeSkip = false;
    /**
     * Reusable paths that each draw step rewinds before building: the waveform outline, the top
     * fade-handle triangles, and the trim handles plus cut-mark triangles.
     */
    public final Path wavePath = new Path();
    public final Path flagPath = new Path();
    public final Path handlePath = new Path();

    /**
     * Each constructor passes its arguments to the scroll view and then runs the same init, so
     * paints and bitmaps exist however the view is inflated.
     */
    public NewMTTrackWav(Context context) {
        super(context);
        init(context);
    }

    public NewMTTrackWav(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewMTTrackWav(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public NewMTTrackWav(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    /**
     * Sets up the shared paint, the two text paints and the two bitmaps, and turns off the base
     * view's default content background, because drawGrid paints its own.
     */
    public final void init(Context context) {
        paint = new Paint();
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeWidth(1);

        // Clip names use 12sp text. The marker index labels below use 8sp. Both are white and
        // converted to pixels for this context's display.
        float textSizePx = DensityUtil.spToPx(12, context);
        nameTextPaint = new TextPaint();
        nameTextPaint.setTextSize(textSizePx);
        nameTextPaint.setAntiAlias(true);
        int textColor = ContextCompat.getColor(getContext(), R.color.colorWhite);
        nameTextPaint.setColor(textColor);

        float markerTextSizePx = DensityUtil.spToPx(8, context);
        indexTextPaint = new TextPaint();
        indexTextPaint.setTextSize(markerTextSizePx);
        indexTextPaint.setAntiAlias(true);
        indexTextPaint.setColor(textColor);
        nameTextPaint.setColor(textColor);

        // Both drawables are cast to BitmapDrawable, so these resources must be bitmap drawables
        // or the constructor throws ClassCastException.
        cutLogo = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.cutlogo)).getBitmap();
        redFlag = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.redflag)).getBitmap();

        setDrawDefaultContentBackground(false);
        setBouncesY(false);
    }

    public EditCallback getDelegate() {
        return delegate;
    }

    public void setDelegate(EditCallback value) {
        delegate = value;
    }

    @Override
    public final void drawContent(Canvas canvas) {
        // Every later step reads the delegate, so a missing delegate leaves the content area blank
        // for this frame.
        if (delegate == null)
            return;

        // Offsets and the visible rect are refreshed at the start of each frame, so scrolling
        // since the last frame is taken into account before any row is tested.
        updateOffsets();
        updateVisibleRect();

        // Used below to stop the playhead and snap lines at the bottom of the last row.
        int countTrackCount = delegate.getSelectionCount();
        // Rebuilds the list of visible rows by testing each row's band against the visible rect in
        // content coordinates. Example: trackHeight 100 and a visible top of 250 with height 300
        // give the band 250..550. Rows 2 to 5 pass, because Rect.intersects needs strict overlap,
        // so row 1 (100..200) and row 6 (600..700) fail.
        visibleTracks.clear();
        for (int row = 0; row < trackCount; row++) {
            int outTop = (int) (trackHeight * row);
            int outLeft = visibleRect.left;
            int outRight = outLeft + visibleRect.width();
            int outBottom = outTop + (int) trackHeight;
            trackRect.set(outLeft, outTop, outRight, outBottom);
            if (visibleRect.intersects(trackRect.left, trackRect.top, trackRect.right, trackRect.bottom)) {
                visibleTracks.add(row);
            }
        }

        // Rows are laid out at trackHeight * row in content coordinates. Translating by the
        // negative vertical offset moves them into view. Horizontal scrolling is not translated
        // here; x positions go through dipToViewX instead.
        canvas.save();
        canvas.translate(0, offsetY);
        try {
            // The delegate's getTrackCount value is passed as the one row that drawGrid fills with
            // the highlight color.
            drawGrid(canvas, visibleRect, visibleTracks, delegate.getTrackCount());
            for (Object obj : visibleTracks) {
                int trackNo = (Integer) obj;
                boolean isMute = delegate.isTrackMuted(trackNo);
                drawTrack(canvas, trackNo, isMute);
            }

            // The cursor lines use a copy of the visible rect whose bottom is clamped to rowCount
            // * trackHeight. Example: 3 rows of 100 px end the lines at 300, even when the view is
            // taller.
            redrawRect.set(visibleRect);
            redrawRect.bottom = (int) Math.min(redrawRect.bottom, countTrackCount * trackHeight);
            drawHeadCursor(canvas, redrawRect);
            drawSnapLine(canvas, redrawRect);
        } finally {
            canvas.restore();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (delegate != null) {
            trackCount = delegate.getSelectionCount();
            trackHeight = delegate.getZoom();
            delegate.getScale();
        }

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * First row touching the visible rect. Example: top 250 with trackHeight 100 gives row 2.
     * Negative tops are clamped to 0.
     */
    public int getDrawStartTrack() {
        updateVisibleRect();
        int startTrack = (int) (visibleRect.top / trackHeight);
        startTrack = Math.max(startTrack, 0);
        return startTrack;
    }

    /**
     * Last row touching the visible rect, capped at delegate.getSelectionCount() - 1, so a
     * delegate must be set. Example: bottom 550 with trackHeight 100 gives 5, and with only 4 rows
     * it becomes 3.
     */
    public int getDrawEndTrack() {
        updateVisibleRect();
        int endTrack = (int) (visibleRect.bottom / trackHeight);
        endTrack = Math.min(endTrack, delegate.getSelectionCount() - 1);
        return endTrack;
    }

    public int getOffsetX() {
        return offsetX;
    }

    /**
     * Returns the scroll offsets as positive pixels, unlike offsetX and offsetY, which are
     * negated. The same Point object is returned every time, so callers must copy it before the
     * next call.
     */
    public Point getWavOffset() {
        int xOffsetPx = (int) Math.round((getContentOffsetXDip() * DensityUtil.getDensity(getContext())));
        int yOffsetPx = getVerticalScrollOffsetPx();
        wavOffsetPoint.set(xOffsetPx, yOffsetPx);
        return wavOffsetPoint;
    }

    /**
     * Values rejected by RM64UIScrollView.isValid are ignored. Accepted values replace the
     * horizontal content offset, and offsetX and offsetY are recomputed at once, without a redraw.
     */
    public void setSnapshotContentOffsetXDip(double offsetXDip) {
        if (!RM64UIScrollView.isValid(offsetXDip)) {
            return;
        }
        this.contentOffsetXDip = offsetXDip;
        updateOffsets();
    }

    /**
     * Scratch rectangles reused by every frame. Each holds meaningful values only between the step
     * that sets it and the next call that overwrites it.
     */
    public final Rect topHalfRect = new Rect();
    public final Rect bottomHalfRect = new Rect();
    public final Rect fadeInHandleRect = new Rect();
    public final Rect fadeOutHandleRect = new Rect();
    public final Rect objectRect = new Rect();
    public final Rect waveRect = new Rect();
    public final Rect gainHandleRect = new Rect();
    public final Rect fadeInTopRect = new Rect();
    public final Rect fadeOutTopRect = new Rect();
    public final Rect visibleRect = new Rect();
    public final Rect redrawRect = new Rect();
    public final Point wavOffsetPoint = new Point();
    public final Rect markerRect = new Rect();
    public final Rect backgroundRect = new Rect();
    /**
     * Raw lists that the delegate fills, as out parameters, with markers, volume points, clips and
     * cut positions. They are cleared or recycled after each use.
     */
    public final ArrayList clipMarkers = new ArrayList();
    /**
     * Parallel arrays of the pixel spans of marker flags already drawn for one clip or row, kept
     * sorted by start. When a clip has more markers than fit, both arrays are replaced, which
     * drops their contents; this is harmless because they are reset for each clip.
     */
    public int[] markerStarts = new int[256];
    public int[] markerEnds = new int[256];
    public final ArrayList trackMarkers = new ArrayList();
    public final ArrayList visibleTracks = new ArrayList();
    public final Rect trackRect = new Rect();
    public final Rect scrollRect = new Rect();
    public final Rect ellipsizeRect = new Rect();
    /**
     * Read once, when the view is built; field initializers run after the superclass constructor,
     * so getContext is available.
     */
    public final int headCursorColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_HEADCURSOR_COLOR);
    public final ArrayList volPointList = new ArrayList();
    public final Rect clipRect = new Rect();
    public final Rect crossFadeRect = new Rect();
    public final Rect wavBounds = new Rect();
    public final ArrayList clipList = new ArrayList();
    public final ArrayList pointList = new ArrayList();

    /**
     * Vertical scroll offset in rounded pixels, positive as scrolled down. It becomes the top of
     * the visible rect.
     */
    private int getVerticalScrollOffsetPx() {
        return (int) Math.round(getContentOffsetYDip() * DensityUtil.getDensity(getContext()));
    }

    /**
     * Dips are converted to pixels and negated. Example: an offset of 10.3 dip at density 3 is
     * 30.9 px, which becomes -31 after rounding.
     */
    public final void updateOffsets() {
        offsetX = (int) Math.round((-getContentOffsetXDip() * DensityUtil.getDensity(getContext())));
        offsetY = (int) Math.round((-getContentOffsetYDip() * DensityUtil.getDensity(getContext())));
    }

    /**
     * The visible rect is in content coordinates vertically and in view coordinates horizontally.
     * Its x range is always 0..width, while y starts at the scroll offset.
     */
    public final void updateVisibleRect() {
        int top = getVerticalScrollOffsetPx();
        int width = getWidth();
        int height = getHeight();
        int bottom = top + height;
        visibleRect.set(0, top, width, bottom);
    }

    /**
     * Returns the band for a row, spanning the visible width. The result is the shared clipRect
     * field, which drawVolumeCurve also writes, so a caller holding it sees its bounds change
     * after that call.
     */
    public final Rect getTrackRect(int trackNo) {
        float top = (trackHeight * trackNo);
        updateVisibleRect();
        scrollRect.set(visibleRect);

        int left = scrollRect.left;
        int right = scrollRect.right;
        int bottom = (int) (top + trackHeight);
        clipRect.set(left, (int) top, right, bottom);
        return clipRect;
    }

    /**
     * Fills the visible area with the track background and draws a horizontal rule under every
     * visible row. The row equal to maxVisibleTrack is filled with the highlight color first. Left
     * and top are clamped to 0 so nothing is painted at negative coordinates.
     */
    public final void drawGrid(Canvas canvas, Rect rect, ArrayList tracks, int maxVisibleTrack) {
        backgroundRect.set(rect);
        backgroundRect.left = Math.max(0, backgroundRect.left);
        backgroundRect.top = Math.max(0, backgroundRect.top);

        int bgColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_TRACKBG);
        paint.setColor(bgColor);
        canvas.drawRect(backgroundRect, paint);

        int gridColorH = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_TRACK_GRID_H);
        paint.setColor(gridColorH);
        float trackMaxRight = 0;
        for (int i = 0; i < tracks.size(); i++) {
            Integer track = (Integer) tracks.get(i);
            Rect trackRect = getTrackRect(track);

            if (track == maxVisibleTrack) {
                trackRect.left = Math.max(0, trackRect.left);
                int trackBgHl = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_TRACKBG_HL);
                paint.setColor(trackBgHl);
                canvas.drawRect(trackRect, paint);
                paint.setColor(gridColorH);
            }

            trackMaxRight = Math.max(trackRect.right, trackMaxRight);
            // The rule sits on each row's bottom edge, so row N's line is also the top edge of row
            // N + 1.
            canvas.drawLine(Math.max(0, trackRect.left), trackRect.bottom, trackRect.right, trackRect.bottom, paint);
        }

        int gridColorV = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_TRACK_GRID_V);
        paint.setColor(gridColorV);
        // Vertical line at time zero, then the vertical grid lines.
        if (delegate != null) {
            int countTrackCount = delegate.getSelectionCount();
            ArrayList lines = delegate.getClips();
            // The x position of dip 0. It is drawn only when it falls inside the rect
            // horizontally, and it is clamped vertically to the last row like the cursor lines.
            float x = dipToViewX(0);
            if (rect.left <= x && rect.right >= x) {
                canvas.drawLine(x, rect.top, x, Math.min(rect.bottom, countTrackCount * trackHeight), paint);
            }
            if (lines != null) {
                // The delegate's list holds Float x offsets that are added to rect.left. Each
                // entry becomes a full-height vertical line that stops at the bottom of the last
                // row.
                float clipX = rect.left;
                float clipY = rect.top;
                float clipStopY = Math.min(rect.bottom, countTrackCount * trackHeight);
                for (Object obj : lines) {
                    Float line = (Float) obj;
                    canvas.drawLine(line + clipX, clipY, line + clipX, clipStopY, paint);
                }
            }
        }
    }

    // Inserts a marker span into the start/end arrays, kept sorted by start.
    public final void insertMarker(int start, int end, int marker) {
        // One insertion-sort step: `marker` is the current count, so the caller must make sure
        // index `marker` fits. Example: starts [10, 50] with marker 2 and start 30 shift 50 to
        // index 2 and give [10, 30, 50]. An equal start stops the shift, so the new span goes
        // after spans with the same start.
        int i = marker;
        while (i > 0) {
            int left = markerStarts[i - 1];
            if (left <= start)
                break;
            markerStarts[i] = markerStarts[i - 1];
            markerEnds[i] = markerEnds[i - 1];
            i--;
        }
        markerStarts[i] = start;
        markerEnds[i] = end;
    }

    // True when at most 30% of the span is left uncovered by the stored markers.
    public final boolean overlapsMarkers(int start, int end, int markerCount) {
        // Merges the parts of the stored spans that fall inside start..end into a union length.
        // The early break relies on starts being sorted. Example: 0..21 against [5,15) and [10,25)
        // merges to [5,21), 16 covered and 5 left, and 50 <= 63 returns true. With no stored spans
        // it always returns false, since span is at least 1.
        int span = Math.max(1, end - start);
        int coveredLen = 0;
        int curStart = 0;
        int curEnd = 0;
        boolean hasCurrent = false;

        for (int i = 0; i < markerCount; i++) {
            if (markerEnds[i] <= start)
                continue;
            if (markerStarts[i] >= end)
                break;

            int overlapStart = Math.max(start, markerStarts[i]);
            int overlapEnd = Math.min(end, markerEnds[i]);
            if (overlapEnd <= overlapStart)
                continue;

            if (!hasCurrent) {
                hasCurrent = true;
                curStart = overlapStart;
                curEnd = overlapEnd;
                continue;
            }

            if (overlapStart <= curEnd) {
                curEnd = Math.max(curEnd, overlapEnd);
            } else {
                coveredLen += curEnd - curStart;
                curStart = overlapStart;
                curEnd = overlapEnd;
            }
        }

        if (hasCurrent) {
            coveredLen += curEnd - curStart;
        }
        coveredLen = Math.min(coveredLen, end - start);
        int remainLen = span - coveredLen;
        return remainLen * 10 <= span * 3;
    }

    /**
     * Draws one row in two passes. First, every clip the delegate returns for the row, with its
     * box, waveform, flags, border, cross fade, name, handles, volume curve and cut marks; each
     * clip is recycled afterwards. Second, the single clip from getClipAt, with its own
     * background, waveform and row markers. drawContent has already checked that the delegate is
     * non-null.
     */
    public final void drawTrack(Canvas canvas, int track, boolean isMute) {

        if (trackHeight <= 0)
            return;

        Rect trackRect = getTrackRect(track);
        clipList.clear();
        // The final recycle loop indexes clipList by this count, so it must not exceed the number
        // of entries the delegate added.
        int clipCount = delegate.findIndexAt(clipList, track);
        if (clipCount > 0) {
            for (Object obj : clipList) {
                ClipInfo clip = (ClipInfo) obj;
                int left = toPx(clip.startX);
                // frameCount is converted with dipToPx, so it is treated as a dip length. Negative
                // results become a width of 0, and clips under 1 px wide are skipped.
                int width = Math.max(0, Math.round(dipToPx(clip.frameCount)));
                objectRect.set(left, trackRect.top, left + width, trackRect.top + trackRect.height());
                if (objectRect.width() >= 1) {
                    int bgColor;
                    // When this row's mute flag is true, the box uses palette column 3 for the
                    // active clip or column 2 for the others. Otherwise the RMSTUDIO_OBJBG_MUTE
                    // colors are used. The palette row wraps with clip.trackIndex modulo the
                    // palette count.
                    if (isMute) {
                        int paletteId = clip.trackIndex;
                        if (clip.active) {
                            int[][] palettes = ColorPalette.colorPalettes;
                            bgColor = palettes[paletteId % palettes.length][3];
                        } else {
                            int[][] palettes = ColorPalette.colorPalettes;
                            bgColor = palettes[paletteId % palettes.length][2];
                        }
                    } else {
                        bgColor = clip.active
                                ? ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJBG_MUTE_HL)
                                : ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJBG_MUTE);
                    }

                    int broaderColor = clip.active
                            ? ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_BROADER_HL)
                            : ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_BROADER);

                    paint.setColor(bgColor);
                    waveRect.set(objectRect);

                    // The box and the wave area are inset 1dp at top and bottom, leaving the grid
                    // rules between rows visible.
                    int verticalOff = DensityUtil.dpToPx(1, getContext());
                    waveRect.top += verticalOff;
                    waveRect.bottom -= verticalOff;
                    canvas.drawRect(waveRect, paint);

                    // The row's mute flag is passed as drawClipWave's fifth argument, so palette
                    // wave colors go with the palette background chosen above.
                    drawClipWave(canvas, clip, waveRect, clip.trackIndex, isMute);

                    // Marker flags of the selected clip.
                    if (clip.active && delegate != null && delegate.hasSelection()) {
                        clipMarkers.clear();
                        int markerCount = delegate.findNearestIndex(clipMarkers, clip.trackIndex, clip.audioIndex);
                        if (markerCount > 0) {
                            if (markerStarts.length < markerCount) {
                                int newCap = Math.max(markerCount, markerStarts.length * 2);
                                markerStarts = new int[newCap];
                                markerEnds = new int[newCap];
                            }

                            // Each flag spans from 1 px left of its x position to 2 * markerWidth
                            // right of it, and from markerSize above to markerSize below a line at
                            // 42% of the wave height. Example: markerSize 25 px, markerWidth 20 px
                            // and a wave 100 px tall give a 41 x 50 px flag centred at top + 42.
                            int markerSize = DensityUtil.dpToPx(12.5f, getContext());
                            int markerWidth = DensityUtil.dpToPx(10, getContext());
                            int markerY1 = waveRect.top + Math.round(waveRect.height() * 0.42f);
                            int markerY0 = markerY1 - markerSize;
                            int markerY2 = markerY1 + markerSize;
                            float markerTextSize = DensityUtil.spToPx(11, getContext());

                            int intervalCount = 0;
                            for (int i = 0; i < markerCount; i++) {
                                RMAudioClipMarkerInfo marker = (RMAudioClipMarkerInfo) clipMarkers.get(i);
                                float markerPx = dipToViewX(marker.showDipX);
                                if (!isVisibleX(markerPx, 2 * markerWidth))
                                    continue;
                                int markerX1 = Math.round(markerPx);
                                int markerX0 = markerX1 - 1;
                                int markerX2 = markerX1 + markerWidth * 2;

                                // Flags are handled in list order. A flag whose span is at least
                                // 70% covered by flags already drawn is skipped, and only drawn
                                // flags are recorded, so crowded markers do not stack on each
                                // other.
                                if (overlapsMarkers(markerX0, markerX2, intervalCount))
                                    continue;
                                insertMarker(markerX0, markerX2, intervalCount);
                                intervalCount++;

                                markerRect.set(markerX0, markerY0, markerX2, markerY2);
                                canvas.drawBitmap(redFlag, null, markerRect, paint);

                                // The label is the marker's uIndex, centred horizontally in the
                                // flag, with its baseline 11sp below the flag's top.
                                String strMarker = String.valueOf(marker.uIndex);
                                float textWidth = indexTextPaint.measureText(strMarker);
                                float textX = markerRect.left + (markerRect.width() - textWidth) / 2f;
                                float textY = markerRect.top + markerTextSize;
                                canvas.drawText(strMarker, textX, textY, indexTextPaint);
                            }
                            // The marker objects go back to their recycler before the list is
                            // cleared, so none of them may be held past this point.
                            CoreListUtils.recycleList(clipMarkers);
                            clipMarkers.clear();
                        }
                    }

                    // The border is drawn after the wave and flags so it stays on top. The stroke
                    // width set here is 1dp in pixels and stays in effect until a later step
                    // changes it.
                    paint.setColor(broaderColor);
                    paint.setStrokeWidth(DensityUtil.getDensity(getContext()));
                    canvas.drawLine(waveRect.left, waveRect.top, waveRect.right, waveRect.top, paint);
                    canvas.drawLine(waveRect.right, waveRect.top, waveRect.right, waveRect.bottom, paint);
                    canvas.drawLine(waveRect.right, waveRect.bottom, waveRect.left, waveRect.bottom, paint);
                    canvas.drawLine(waveRect.left, waveRect.bottom, waveRect.left, waveRect.top, paint);

                    if (clip.fadeInOverlapped) {
                        // For a clip whose start overlaps a neighbour, the delegate supplies
                        // cross-fade info. Its frames are shaded with the crossfade background,
                        // but only when the clip is longer than 2 frames.
                        CrossFadeInfo volPoint = delegate.getVolumePoint(clip.trackIndex, clip.audioIndex);
                        if (volPoint != null) {
                            if (clip.frameCount > 2) {
                                int fadeLeft = toPx(volPoint.startFrame);
                                int fadeWidth = Math.max(0, Math.round(dipToPx(volPoint.frameCount)));
                                crossFadeRect.set(fadeLeft, waveRect.top, fadeLeft + fadeWidth, waveRect.bottom);
                                int fadeBg = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_CROSSFADEOUT_BG);
                                paint.setColor(fadeBg);
                                canvas.drawRect(crossFadeRect, paint);

                                if (delegate.isSelecting()) {
                                    // While a selection is in progress, fades longer than 150
                                    // frames skip their waveforms, and a redraw is scheduled 100
                                    // ms later instead.
                                    crossFadeSkip = (volPoint.frameCount > 150);
                                } else {
                                    crossFadeSkip = false;
                                }

                                if (!crossFadeSkip) {
                                    wavBounds.set(waveRect);
                                    int broaderOut = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_CROSSFADEIN_BROADER);
                                    int brushOut = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_CROSSFADEIN);

                                    // Both envelopes are drawn into the same wave rect with the
                                    // same start and colors, overlaid on each other. Each one
                                    // reuses the shared arrays, so its frameCount must be at most
                                    // 10240.
                                    paint.setStrokeWidth(DensityUtil.dpToPx(0.6f, getContext()));
                                    paint.setColor(brushOut);
                                    int volLength = volPoint.frameCount;
                                    short[] chunkWavA = volPoint.incomingSamples;
                                    unpackSamples(peakHigh, peakLow, valleyHigh, valleyLow, volLength, chunkWavA);
                                    int drawSamples = volPoint.frameCount;
                                    float wavOffsetX = dipToViewX(volPoint.startFrame);

                                    drawWaveform(canvas, wavBounds, peakHigh, peakLow, valleyHigh, valleyLow, drawSamples, wavOffsetX, broaderOut, brushOut);

                                    volLength = volPoint.frameCount;
                                    short[] chunkWavB = volPoint.outgoingSamples;
                                    unpackSamples(peakHigh, peakLow, valleyHigh, valleyLow, volLength, chunkWavB);
                                    drawSamples = volPoint.frameCount;
                                    wavOffsetX = dipToViewX(volPoint.startFrame);

                                    drawWaveform(canvas, wavBounds, peakHigh, peakLow, valleyHigh, valleyLow, drawSamples, wavOffsetX, broaderOut, brushOut);

                                    // Stroke width goes back to 1 px after the 0.6dp fade strokes.
                                    paint.setStrokeWidth(1);
                                } else {
                                    postInvalidateDelayed(100);
                                }
                            }

                            // Return the cross fade info to the pool.
                            ArrayList pool = ChunkPool.pool;
                            // The pool keeps at most 8 entries. The info goes back even when
                            // clip.frameCount is 2 or less and nothing was drawn. volPoint must not be
                            // used after this.
                            if (pool.size() < 8) pool.add(volPoint);
                        }
                    }

                    paint.setColor(bgColor);
                    // Names are drawn only for clips of at least 20 frames. Clips without a name,
                    // or with an empty one, are skipped.
                    if (clip.frameCount >= 20) {
                        if (clip.name != null && clip.name.length() != 0) {
                            float rightOff = DensityUtil.dpToPx(20, getContext());
                            float startX = dipToViewX(clip.beginX);
                            float stopX = dipToViewX(clip.endX);
                            if (RM64UIScrollView.isValid(startX) && RM64UIScrollView.isValid(stopX)) {
                                float textLeft = Math.round(startX);
                                float textRight = Math.round(stopX);
                                // The text box starts 20dp right of the later of the clip start
                                // and the wave left edge. It ends 20dp before the earlier of the
                                // clip end and the wave right edge. Example at density 2 with clip
                                // and wave both spanning 100..400: left 140, right 400, width 220
                                // px; the name is ellipsized to fit and its baseline is 12dp below
                                // the wave top.
                                textLeft = Math.max(textLeft + rightOff, waveRect.left + rightOff);
                                textRight = Math.min(textRight, waveRect.right);
                                float textWidth = textRight - textLeft - rightOff;
                                if (RM64UIScrollView.isValid(textLeft) && RM64UIScrollView.isValid(textRight)
                                        && RM64UIScrollView.isValid(textWidth) && !(textWidth <= 0)) {
                                    ellipsizeRect.set(Math.round(textLeft), waveRect.top, Math.round(textLeft + textWidth),
                                            waveRect.top + DensityUtil.dpToPx(12, getContext()));
                                    CharSequence name = TextUtils.ellipsize(clip.name, nameTextPaint, textWidth,
                                            TextUtils.TruncateAt.END);
                                    int textHeight = DensityUtil.dpToPx(12, getContext());
                                    canvas.drawText(name, 0, name.length(), ellipsizeRect.left,
                                            ellipsizeRect.top + textHeight, nameTextPaint);
                                }
                            }
                        }
                    }
                    if (clip.active) {
                        // Four 14dp handles for the active clip. The trim handles sit 2dp above
                        // the row bottom, at beginX and right-aligned to endX - 1. The top fade
                        // handles sit 2dp below the row top, at fadeInEndX and right-aligned to
                        // fadeOutStartX - 1.
                        int margin = DensityUtil.dpToPx(1, getContext());
                        int handleSize = DensityUtil.dpToPx(14, getContext());

                        int topY = trackRect.top + margin * 2;
                        int bottomY = trackRect.bottom - margin * 2 - handleSize;
                        int leftX = toPx(clip.beginX);
                        int leftLimit = leftX;
                        int leftRight = leftLimit + handleSize;
                        fadeInHandleRect.set(leftLimit, bottomY, leftRight, bottomY + handleSize);

                        int rightX = toPx(clip.endX - 1);
                        int rightLimit = rightX - handleSize;
                        int rightRight = rightLimit + handleSize;
                        fadeOutHandleRect.set(rightLimit, bottomY, rightRight, bottomY + handleSize);

                        {
                            int fadeLeft = toPx(clip.fadeInEndX);
                            int fadeBottom = fadeLeft + handleSize;
                            fadeInTopRect.set(fadeLeft, topY, fadeBottom, topY + handleSize);
                        }
                        {
                            int fadeLeft = toPx(clip.fadeOutStartX - 1) - handleSize;
                            int fadeBottom = fadeLeft + handleSize;
                            fadeOutTopRect.set(fadeLeft, topY, fadeBottom, topY + handleSize);
                        }

                        boolean isPlaying = delegate.isPlaying();
                        // The top fade handles are drawn only while the delegate reports playback
                        // and the handle overlaps the row. Each is a white square with a dark
                        // triangle drawn 1 px inside it. The inset is written back into the rect,
                        // so the fade line below uses the inset edges whenever a handle was drawn.
                        if (trackRect.intersects(fadeInTopRect.left, fadeInTopRect.top, fadeInTopRect.right,
                                fadeInTopRect.bottom) && isPlaying) {
                            int handleWhite = Color.rgb(255, 255, 255);
                            paint.setStyle(Paint.Style.FILL_AND_STROKE);
                            paint.setColor(handleWhite);
                            canvas.drawRect(fadeInTopRect, paint);

                            int handleBlack = Color.rgb(71, 71, 71);
                            fadeInTopRect.set(fadeInTopRect.left + 1, fadeInTopRect.top + 1,
                                    fadeInTopRect.right - 1, fadeInTopRect.bottom - 1);
                            flagPath.rewind();
                            flagPath.moveTo(fadeInTopRect.right, fadeInTopRect.bottom);
                            flagPath.lineTo(fadeInTopRect.right, fadeInTopRect.top);
                            flagPath.lineTo(fadeInTopRect.left, fadeInTopRect.bottom);
                            flagPath.lineTo(fadeInTopRect.right, fadeInTopRect.bottom);
                            flagPath.close();
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(handleBlack);
                            canvas.drawPath(flagPath, paint);
                        }
                        if (trackRect.intersects(fadeOutTopRect.left, fadeOutTopRect.top, fadeOutTopRect.right,
                                fadeOutTopRect.bottom) && isPlaying) {
                            int handleWhite = Color.rgb(255, 255, 255);
                            paint.setStyle(Paint.Style.FILL_AND_STROKE);
                            paint.setColor(handleWhite);
                            canvas.drawRect(fadeOutTopRect, paint);
                            int handleBlack = Color.rgb(71, 71, 71);
                            fadeOutTopRect.set(fadeOutTopRect.left + 1, fadeOutTopRect.top + 1,
                                    fadeOutTopRect.right - 1, fadeOutTopRect.bottom - 1);
                            flagPath.rewind();
                            flagPath.moveTo(fadeOutTopRect.right, fadeOutTopRect.bottom);
                            flagPath.lineTo(fadeOutTopRect.left, fadeOutTopRect.top);
                            flagPath.lineTo(fadeOutTopRect.left, fadeOutTopRect.bottom);
                            flagPath.lineTo(fadeOutTopRect.right, fadeOutTopRect.bottom);
                            flagPath.close();
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(handleBlack);
                            canvas.drawPath(flagPath, paint);
                        }

                        int lineColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_FADE_LINE);
                        paint.setColor(lineColor);
                        // The fade line is drawn only when the fade-in or fade-out length exceeds
                        // 0.01 dip. It runs from the fade-in trim handle up to a quarter of the
                        // wave height, across the top handles, and down to the fade-out trim
                        // handle unless the fade out overlaps a neighbour.
                        if (Math.abs(clip.fadeInEndX - clip.beginX) > 0.01 || Math.abs(clip.fadeOutStartX - clip.endX) > 0.01) {
                            float centerLeft = fadeInTopRect.left;
                            float centerRight = fadeOutTopRect.right;
                            // When the fade handles cross, both line ends move to their midpoint.
                            // Example: centerLeft 300 and centerRight 260 give an offset of 20, so
                            // both become 280.
                            if (centerRight < centerLeft) {
                                float centerOff = (centerLeft - centerRight) / 2f;
                                centerLeft -= centerOff;
                                centerRight += centerOff;
                            }

                            paint.setStrokeWidth(DensityUtil.getDensity(getContext()));
                            canvas.drawLine(fadeInHandleRect.left, fadeInHandleRect.top, centerLeft,
                                    waveRect.top + waveRect.height() / 4f, paint);
                            canvas.drawLine(centerLeft, waveRect.top + waveRect.height() / 4f, centerRight,
                                    waveRect.top + waveRect.height() / 4, paint);

                            if (!clip.fadeOutOverlapped) {
                                canvas.drawLine(centerRight, waveRect.top + waveRect.height() / 4f,
                                        fadeOutHandleRect.right, fadeOutHandleRect.top, paint);
                            }
                        }

                        // The trim handles are drawn only when the delegate reports isLocked and
                        // the two handle rects do not coincide; contains is also true when they
                        // are equal. A handle turns red when its side's trimmed flag is set, and
                        // the right handle is hidden when the fade out overlaps a neighbour.
                        boolean isContains = fadeInHandleRect.contains(fadeOutHandleRect);
                        boolean isLocked = delegate.isLocked();
                        if (!isContains && isLocked) {
                            boolean leftHighlight = clip.leftTrimmed;
                            boolean rightHighlight = clip.rightTrimmed;

                            if (trackRect.intersects(fadeInHandleRect.left, fadeInHandleRect.top,
                                    fadeInHandleRect.right, fadeInHandleRect.bottom)) {
                                int handleBase = leftHighlight ? Color.rgb(255, 0, 0) : Color.rgb(255, 255, 255);
                                handlePath.rewind();
                                handlePath.moveTo(fadeInHandleRect.right, fadeInHandleRect.bottom);
                                handlePath.lineTo(fadeInHandleRect.left, fadeInHandleRect.top);
                                handlePath.lineTo(fadeInHandleRect.left, fadeInHandleRect.bottom);
                                handlePath.lineTo(fadeInHandleRect.right, fadeInHandleRect.bottom);
                                handlePath.close();
                                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                                paint.setColor(handleBase);
                                canvas.drawPath(handlePath, paint);

                                int handleLine = leftHighlight ? Color.rgb(200, 200, 200) : Color.rgb(120, 120, 120);
                                handlePath.rewind();
                                handlePath.moveTo(fadeInHandleRect.left, fadeInHandleRect.top);
                                handlePath.lineTo(fadeInHandleRect.right, fadeInHandleRect.bottom);

                                // Besides the diagonal edge, two short diagonal strokes, offset by
                                // 2.5dp steps toward the corner, are stroked over the triangle.
                                int base = DensityUtil.dpToPx(2.5f, getContext());
                                handlePath.moveTo(fadeInHandleRect.left, fadeInHandleRect.centerY() - base);
                                handlePath.lineTo(fadeInHandleRect.centerX() + base, fadeInHandleRect.bottom);
                                handlePath.moveTo(fadeInHandleRect.left, fadeInHandleRect.bottom - base * 2);
                                handlePath.lineTo(fadeInHandleRect.left + base * 2, fadeInHandleRect.bottom);

                                paint.setStyle(Paint.Style.STROKE);
                                paint.setColor(handleLine);
                                canvas.drawPath(handlePath, paint);
                                paint.setStyle(Paint.Style.FILL);
                            }

                            if (trackRect.intersects(fadeOutHandleRect.left, fadeOutHandleRect.top,
                                    fadeOutHandleRect.right, fadeOutHandleRect.bottom) && !clip.fadeOutOverlapped) {
                                int handleBase = rightHighlight ? Color.rgb(255, 0, 0) : Color.rgb(255, 255, 255);
                                handlePath.rewind();
                                handlePath.moveTo(fadeOutHandleRect.right, fadeOutHandleRect.bottom);
                                handlePath.lineTo(fadeOutHandleRect.right, fadeOutHandleRect.top);
                                handlePath.lineTo(fadeOutHandleRect.left, fadeOutHandleRect.bottom);
                                handlePath.lineTo(fadeOutHandleRect.right, fadeOutHandleRect.bottom);
                                handlePath.close();
                                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                                paint.setColor(handleBase);
                                canvas.drawPath(handlePath, paint);
                                int handleLine = rightHighlight ? Color.rgb(200, 200, 200) : Color.rgb(120, 120, 120);
                                handlePath.rewind();
                                handlePath.moveTo(fadeOutHandleRect.right, fadeOutHandleRect.top);
                                handlePath.lineTo(fadeOutHandleRect.left, fadeOutHandleRect.bottom);

                                int base = DensityUtil.dpToPx(2.5f, getContext());
                                handlePath.moveTo(fadeOutHandleRect.right, fadeOutHandleRect.centerY() - base);
                                handlePath.lineTo(fadeOutHandleRect.centerX() - base, fadeOutHandleRect.bottom);
                                handlePath.moveTo(fadeOutHandleRect.right, fadeOutHandleRect.bottom - base * 2);
                                handlePath.lineTo(fadeOutHandleRect.right - base * 2, fadeOutHandleRect.bottom);

                                paint.setStyle(Paint.Style.STROKE);
                                paint.setColor(handleLine);
                                canvas.drawPath(handlePath, paint);
                                paint.setStyle(Paint.Style.FILL);
                            }
                        }
                        // When the fade in overlaps a neighbour, the gain handle shifts right by
                        // half the fade-in length in pixels.
                        int offY = 0;
                        if (clip.fadeInOverlapped) {
                            offY = Math.round(dipToPx((clip.fadeInEndX - clip.startX) / 2f));
                        }

                        // A 14dp square centred vertically in the row. When the clip's wave rect
                        // spans the whole row width it is centred in the row. Otherwise it sits at
                        // the clip's middle frame. Example: startX 100 and frameCount 200 put its
                        // centre at toPx(200) plus any fade offset.
                        int gainSize = DensityUtil.dpToPx(14, getContext());
                        int gainTop = trackRect.bottom - trackRect.height() / 2 - gainSize / 2;
                        int gainLeft;
                        if (waveRect.left <= trackRect.left && waveRect.right >= trackRect.right) {
                            gainLeft = trackRect.centerX() - gainSize / 2;
                        } else {
                            int centerX = toPx(clip.startX + clip.frameCount / 2) + offY;
                            gainLeft = centerX - gainSize / 2;
                        }
                        gainHandleRect.set(gainLeft, gainTop, gainLeft + gainSize, gainTop + gainSize);

                        int handleColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_GAIN_HANDLE);
                        paint.setColor(handleColor);
                        canvas.drawRect(gainHandleRect, paint);
                    }
                }

                // The volume curve is drawn only for the active clip while the delegate reports a
                // pointer down. The point list is recycled before it is filled and again in
                // finally after drawing.
                if (clip.active && delegate != null && delegate.isPointerDown()) {
                    left = toPx(clip.startX);
                    width = Math.max(0, Math.round(dipToPx(clip.frameCount)));
                    objectRect.set(left, trackRect.top, left + width, trackRect.top + trackRect.height());
                    if (objectRect.width() >= 1) {
                        ListHelper.recycleList(volPointList);
                        if (clip.getVolumePoints(volPointList) > 0) {
                            try {
                                drawVolumeCurve(canvas, clip, objectRect, volPointList);
                            } finally {
                                ListHelper.recycleList(volPointList);
                            }
                        }
                    }
                }

                // Cut marks are taken from the Float dip positions the delegate returns for this
                // clip. Each is drawn as a yellow triangle 14dp wide and 11dp tall at the row top,
                // clipped to the clip's on-screen span. When that span is empty or entirely
                // off-canvas, the loop moves on to the next clip.
                if (delegate != null && cutLogo != null && clip.active) {
                    pointList.clear();
                    if (delegate.indexOfFrame(pointList, track, clip.audioIndex) > 0) {
                        float iconW = DensityUtil.dpToPx(14, getContext());
                        float logoHalf = iconW / 2f;
                        float cutTop = trackRect.top + DensityUtil.dpToPx(1, getContext());
                        float cutBottom = cutTop + DensityUtil.dpToPx(11, getContext());
                        int canvasW = canvas.getWidth();
                        float clipLeft = dipToViewX(clip.beginX);
                        float clipRight = dipToViewX(clip.endX);
                        if (clipRight <= clipLeft || clipRight < 0 || clipLeft > canvasW) {
                            continue;
                        }

                        // Marks closer than 3 px to the last drawn mark are dropped. The starting
                        // value lets the first mark through. Example: marks at 100, 102 and 104 px
                        // draw 100, skip 102, and draw 104, because only drawn marks update dropX.
                        float dropX = -10000f;
                        final float dropMinDistance = 3f;
                        int pointCount = pointList.size();
                        for (int i = 0; i < pointCount; i++) {
                            Float xVal = (Float) pointList.get(i);
                            if (xVal == null)
                                continue;
                            float x = dipToViewX(xVal);
                            if (x < clipLeft || x > clipRight)
                                continue;
                            if (x + logoHalf < 0 || x - logoHalf > canvasW)
                                continue;
                            if (x - dropX < dropMinDistance)
                                continue;

                            handlePath.rewind();
                            handlePath.moveTo(x - logoHalf, cutTop);
                            handlePath.lineTo(x + logoHalf, cutTop);
                            handlePath.lineTo(x, cutBottom);
                            handlePath.close();
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(Color.rgb(255, 214, 0));
                            // The clip region is pushed and popped around each triangle, so a mark
                            // near a clip edge is cut off at the clip boundary and does not bleed
                            // into the neighbour.
                            int save = canvas.save();
                            canvas.clipRect(Math.max(0, clipLeft), trackRect.top, Math.min(canvasW, clipRight),
                                    trackRect.bottom);
                            canvas.drawPath(handlePath, paint);
                            canvas.restoreToCount(save);
                            dropX = x;
                        }
                    }
                }
            }
            // Every ClipInfo the delegate produced goes back to its factory, so none of them may
            // be used after this loop.
            for (int i = 0; i < clipCount; i++) {
                ClipInfo clip = (ClipInfo) clipList.get(i);
                ClipInfoFactory.recycle(clip);
            }
            clipList.clear();
        }

        // Second pass: the single clip the delegate returns for the row gets the RMSTUDIO_RECOBJBG
        // background with a 3dp inset. Its waveform goes into the full row rect in palette colors.
        // Flags for the whole row follow, placed against the row height and deduplicated the same
        // way.
        ClipInfo clip = delegate.getClipAt(track);
        if (clip != null) {
            int left = Math.round(dipToViewX(clip.beginX));
            int right = Math.round(dipToViewX(clip.endX));
            objectRect.set(left, trackRect.top, right, trackRect.bottom);
            if (objectRect.width() >= 1) {

                int broaderOut;
                int bgColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_RECOBJBG);

                broaderOut = clip.active ? ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_BROADER_HL)
                        : ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_BROADER);

                paint.setColor(bgColor);
                waveRect.set(objectRect);

                int verticalOff = DensityUtil.dpToPx(3, getContext());
                waveRect.top += verticalOff;
                waveRect.bottom -= verticalOff;
                canvas.drawRect(waveRect, paint);

                if (clip.frameCount > 0) {
                    drawClipWave(canvas, clip, trackRect, clip.trackIndex, true);
                }

                paint.setColor(broaderOut);
                canvas.drawLine(waveRect.left, waveRect.top, waveRect.right, waveRect.top, paint);
                canvas.drawLine(waveRect.right, waveRect.top, waveRect.right, waveRect.bottom, paint);
                canvas.drawLine(waveRect.right, waveRect.bottom, waveRect.left, waveRect.bottom, paint);
                canvas.drawLine(waveRect.left, waveRect.bottom, waveRect.left, waveRect.top, paint);
            }

            trackMarkers.clear();
            int markerCount = delegate.insertIndex(trackMarkers, clip.trackIndex);
            if (markerCount > 0) {
                if (markerStarts.length < markerCount) {
                    int newCap = Math.max(markerCount, markerStarts.length * 2);
                    markerStarts = new int[newCap];
                    markerEnds = new int[newCap];
                }

                int markerSize = DensityUtil.dpToPx(12.5f, getContext());
                int markerWidth = DensityUtil.dpToPx(10, getContext());
                int markerY1 = trackRect.top + Math.round(trackRect.height() * 0.42f);
                int markerY0 = markerY1 - markerSize;
                int markerY2 = markerY1 + markerSize;
                float markerTextSize = DensityUtil.spToPx(11, getContext());

                // The span list restarts at zero here, so flags drawn for clips in the first pass
                // do not suppress these row flags.
                int intervalCount = 0;
                for (int i = 0; i < trackMarkers.size(); i++) {
                    RMAudioClipMarkerInfo marker = (RMAudioClipMarkerInfo) trackMarkers.get(i);
                    float markerPx = dipToViewX(marker.showDipX);
                    if (!isVisibleX(markerPx, 2 * markerWidth))
                        continue;
                    int markerX1 = Math.round(markerPx);
                    int markerX0 = markerX1 - 1;
                    int markerX2 = markerX1 + markerWidth * 2;

                    if (overlapsMarkers(markerX0, markerX2, intervalCount))
                        continue;
                    insertMarker(markerX0, markerX2, intervalCount);
                    intervalCount++;

                    markerRect.set(markerX0, markerY0, markerX2, markerY2);
                    canvas.drawBitmap(redFlag, null, markerRect, paint);

                    String strMarker = String.valueOf(marker.uIndex);
                    float textWidth = indexTextPaint.measureText(strMarker);
                    float textX = markerRect.left + (markerRect.width() - textWidth) / 2f;
                    float textY = markerRect.top + markerTextSize;
                    canvas.drawText(strMarker, textX, textY, indexTextPaint);
                }
                CoreListUtils.recycleList(trackMarkers);
                trackMarkers.clear();
            }
            // This clip is recycled after its markers are drawn and must not be used after this
            // line.
            ClipInfoFactory.recycle(clip);
        }
    }

    // Draws a clip's waveform in palette colors, or in mute colors.
    public final void drawClipWave(Canvas canvas, ClipInfo ptr, Rect rect, int paletteId, Boolean isClassic) {
        // Selected clips use palette column 1, others column 0. With isClassic false, the MUTE
        // colors are used instead. isClassic must not be null. Unpacking into the shared arrays
        // limits ptr.frameCount to 10240.
        int brush;
        if (isClassic) {
            if (ptr.active) {
                int[][] palettes = ColorPalette.colorPalettes;
                brush = palettes[paletteId % palettes.length][1];
            } else {
                int[][] palettes = ColorPalette.colorPalettes;
                brush = palettes[paletteId % palettes.length][0];
            }
        } else {
            brush = ptr.active ? ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_MUTE_HL)
                    : ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_MUTE);
        }

        // The same brush serves as both colors, so drawWavePath takes its fill branch and also
        // draws the centre line.
        paint.setColor(brush);
        int sampleCount = ptr.frameCount;
        short[] chunks = ptr.samples;
        unpackSamples(peakHigh, peakLow, valleyHigh, valleyLow, sampleCount, chunks);
        int drawCount = ptr.frameCount;
        float startX = dipToViewX(ptr.startX);
        int peakBrush = brush;
        int valleyBrush = brush;
        drawWaveform(canvas, rect, peakHigh, peakLow, valleyHigh, valleyLow, drawCount, startX, peakBrush,
                valleyBrush);
    }

    public final void drawWaveform(Canvas canvas, Rect rect, float[] peakMax, float[] peakMin,
            float[] valleyMax, float[] valleyMin, int sampleCount,
            float startX, int peakBrush, int valleyBrush) {

        // Both settings are read on every call, so changing them takes effect on the next redraw.
        // The classic setting is auto-unboxed.
        Boolean isClassic = SettingsStore.sInstance.getClassicWavform();
        boolean showStereoWavForm = SettingsStore.sInstance.getShowStereoWavform();

        // In stereo mode the first array pair is drawn in the top half of the rect and the second
        // pair in the bottom half.
        if (showStereoWavForm) {
            topHalfRect.set(rect.left, rect.top, rect.right, rect.centerY());
            bottomHalfRect.set(rect.left, rect.centerY(), rect.right, rect.bottom);

            if (isClassic) {
                drawWaveBars(canvas, topHalfRect, peakMax, peakMin, sampleCount, startX, peakBrush, valleyBrush);
                drawWaveBars(canvas, bottomHalfRect, valleyMax, valleyMin, sampleCount, startX, peakBrush, valleyBrush);
            } else {
                drawWavePath(canvas, topHalfRect, peakMax, peakMin, sampleCount, startX, peakBrush, valleyBrush);
                drawWavePath(canvas, bottomHalfRect, valleyMax, valleyMin, sampleCount, startX, peakBrush, valleyBrush);
            }
        } else {
            // In mono mode each frame's first and second pairs are folded into one symmetric
            // envelope, overwriting peakMax and valleyMin in place. Example: peakMax 0.3 and
            // peakMin -0.5 give 0.5; valleyMin -0.2 and valleyMax 0.4 give -0.4.
            for (int i = 0; i < sampleCount; i++) {
                peakMax[i] = Math.max(peakMax[i], Math.abs(peakMin[i]));
                valleyMin[i] = Math.min(valleyMin[i], -valleyMax[i]);
            }
            if (isClassic) {
                drawWaveBars(canvas, rect, peakMax, valleyMin, sampleCount, startX, peakBrush, valleyBrush);
            } else {
                drawWavePath(canvas, rect, peakMax, valleyMin, sampleCount, startX, peakBrush, valleyBrush);
            }
        }
    }

    /**
     * Draws one vertical line per frame, one density-pixel (1dp) apart from startX, with up to 95%
     * of half the rect height on each side of the centre. Lines extend at least 0.5 px each way,
     * so silent frames still show a 1 px tick. Example: height 100 gives a 47.5 px scale, and max
     * 0.4 with min -0.2 spans from centre - 19 to centre + 9.5.
     */
    public final void drawWaveBars(Canvas canvas, Rect rect, float[] max, float[] min,
            int sampleCount, float startX, int brush, int edgeColor) {
        float centerY = rect.centerY();
        float baseHeight = rect.height() / 2f;
        final float heightScale = 0.95f;
        float scaledHeight = baseHeight * heightScale;

        paint.setStrokeWidth(DensityUtil.getDensity(getContext()));
        float density = getResources().getDisplayMetrics().density;

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(brush);
        int needed = sampleCount * 4;
        if (barBuffer.length < needed) {
            barBuffer = new float[needed];
        }
        int index = 0;
        for (int i = 0; i < sampleCount; i++) {
            float peakHeight = Math.max(0.5f, max[i] * scaledHeight);
            float valleyDepth = Math.min(-0.5f, min[i] * scaledHeight);

            float x = i * density + startX;
            barBuffer[index++] = x;
            barBuffer[index++] = centerY - peakHeight;
            barBuffer[index++] = x;
            barBuffer[index++] = centerY - valleyDepth;
        }
        if (index > 0) {
            // All bars go out in one drawLines call, which reads the buffer as pairs of endpoints.
            // The paint is left in STROKE style afterwards.
            canvas.drawLines(barBuffer, 0, index, paint);
        }
    }

    /**
     * Builds a closed outline: along the max values from left to right, down to the centre at the
     * last frame, back along the min values from right to left, and then closed to the start.
     * Frames are spaced one density-pixel apart and scaled to 95% of half the rect height.
     */
    public final void drawWavePath(Canvas canvas, Rect rect, float[] max, float[] min,
            int sampleCount, float startX, int brush, int edgeColor) {
        Path path = wavePath;
        path.rewind();
        float centerY = rect.centerY();
        path.moveTo(startX, centerY);

        final float strokeWidth = 1f;
        paint.setStrokeWidth(strokeWidth);

        float baseHeight = rect.height() / 2f;
        final float heightScale = 0.95f;
        float scaledHeight = baseHeight * heightScale;

        float density = getResources().getDisplayMetrics().density;

        for (int i = 0; i < sampleCount; i++) {
            float x = i * density + startX;
            float height = max[i] * scaledHeight;
            path.lineTo(x, centerY - height);
        }

        float lastX = (sampleCount - 1) * density + startX;
        path.lineTo(lastX, centerY);

        for (int i = sampleCount - 1; i >= 0; i--) {
            float x = i * density + startX;
            float height = min[i] * scaledHeight;
            path.lineTo(x, centerY - height);
        }
        path.close();

        // With equal colors the shape is filled and the centre line is stroked over it. With
        // different colors the outline is stroked in brush and then filled in edgeColor. Both
        // branches leave the paint in FILL style.
        if (brush == edgeColor) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(brush);
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(startX, centerY, lastX, centerY, paint);

            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(brush);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(edgeColor);
            canvas.drawPath(path, paint);
        }
    }

    public final void drawHeadCursor(Canvas canvas, Rect rect) {
        if (delegate != null) {
            // The delegate's getPeakLevel value is treated as a content x in pixels and shifted by
            // the horizontal scroll offset. The line is 2dp wide, and the stroke width returns to
            // 1 px afterwards.
            float x = delegate.getPeakLevel() - dipToPx(getContentOffsetXDip());
            paint.setColor(headCursorColor);
            paint.setStrokeWidth(DensityUtil.dpToPx(2, getContext()));
            canvas.drawLine(x, rect.top, x, rect.bottom, paint);
            paint.setStrokeWidth(1);
        }
    }

    public final void drawSnapLine(Canvas canvas, Rect rect) {
        if (delegate != null) {
            // The line is drawn only when applyCurve returns true. The snap position it writes is
            // in dips and is converted to a view x.
            if (delegate.applyCurve(snapPosBuffer)) {
                float x = dipToViewX(snapPosBuffer[0]);
                int color = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_TRACK_SNAP_LINE);
                paint.setColor(color);
                paint.setStrokeWidth(DensityUtil.dpToPx(2, getContext()));
                canvas.drawLine(x, rect.top, x, rect.bottom, paint);
                paint.setStrokeWidth(1);
            }
        }
    }

    /**
     * Draws volume points as circles joined by line segments inside the part of wavRect that lies
     * between the clip's beginX and endX. The curve's zero level is 10% of the height above the
     * bottom, and full scale is 80% of the height. Example: height 100 and bottom 300 put progress
     * 0.5 at y 250.
     */
    public final void drawVolumeCurve(Canvas canvas, ClipInfo clip, Rect wavRect, ArrayList volPointList) {
        if (volPointList == null)
            return;

        int trackMaxLength = toPx(clip.beginX);
        int trackMinLength = toPx(clip.endX);
        clipRect.set(Math.max(wavRect.left, trackMaxLength), wavRect.top, Math.min(wavRect.right, trackMinLength),
                wavRect.bottom);

        if (clipRect.width() <= 0)
            return;

        float scaleHeight = wavRect.height() * 0.1f;
        float totalHeight = wavRect.height() * 0.8f;

        // Despite its name, startX holds the y of the curve's zero level.
        float startX = wavRect.bottom - scaleHeight;

        int circleBg = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_VP_HANDLE);
        paint.setColor(circleBg);

        // Both circles and lines are clipped to the clip area, and the canvas is restored in
        // finally.
        int save = canvas.save();
        canvas.clipRect(clipRect);

        try {
            int circleSize = DensityUtil.dpToPx(10, getContext());

            // Circles skip points that are not visible or lie outside clip.beginX..maxX.
            for (Object obj : volPointList) {
                RMVolPointDisInfo volPoint = (RMVolPointDisInfo) obj;
                if (!volPoint.visiable)
                    continue;
                if (!(volPoint.fVPPixPos >= clip.beginX && volPoint.fVPPixPos <= clip.endX))
                    continue;

                float fX = toPx(volPoint.fVPPixPos);
                float fY = startX - volPoint.fHProgress * totalHeight;
                canvas.drawCircle(fX, (int) fY, circleSize / 2f, paint);
            }

            int lineBufferCount = volPointList.size();

            // Inner points need four floats each, so the buffer is replaced with one that holds
            // eight floats per point when it is too small.
            if (lineBuffer.length / 4 < lineBufferCount) {
                lineBuffer = new float[lineBufferCount * 4 * 2];
            }

            // Extend the visible range by 1px so segments crossing its edges are interpolated.
            float marginWidth = (float) pxToDip(1f);
            double margin = (double) marginWidth;
            // The drawing range in dips is the visible clip span widened by a 1 px margin on each
            // side and then clamped to the clip's beginX..endX.
            float minVPX = (float) Math.max(clip.beginX, viewXToDip(clipRect.left) - margin);
            float maxVPX = (float) Math.min(clip.endX, margin + viewXToDip(clipRect.right));

            int lineCount = volPointList.size();
            int linePoint = 0;
            for (int i = 0; i < lineCount; i++) {
                RMVolPointDisInfo volPoint = (RMVolPointDisInfo) volPointList.get(i);
                float curVPX = volPoint.fVPPixPos;
                float curLinePosY = startX - volPoint.fHProgress * totalHeight;

                // Left boundary: interpolate towards the next point
                if (curVPX < minVPX) {
                    // A point left of the range moves to minVPX, taking the value found by
                    // interpolating toward the next point. Example: points at 0 (0.2) and 100
                    // (0.6) with minVPX 25 give 0.3. Points with a non-positive gap to the next
                    // are dropped, and the last point keeps its own position.
                    if (i < lineCount - 1) {
                        RMVolPointDisInfo volPointNext = (RMVolPointDisInfo) volPointList.get(i + 1);
                        double dx = volPointNext.fVPPixPos - volPoint.fVPPixPos;
                        if (!(dx > 0)) continue;
                        curLinePosY = (float) (startX - ((minVPX - volPoint.fVPPixPos)
                                * ((volPointNext.fHProgress - volPoint.fHProgress) / dx) + volPoint.fHProgress)
                                * totalHeight);
                        curVPX = minVPX;
                    }
                // Right boundary: interpolate from the previous point
                } else if (curVPX > maxVPX) {
                    // A point right of the range moves to maxVPX, interpolating from the previous
                    // point. Points with a non-positive gap to the previous one are dropped, and
                    // the first point keeps its own position.
                    if (i - 1 >= 0) {
                        RMVolPointDisInfo volPointPrev = (RMVolPointDisInfo) volPointList.get(i - 1);
                        double dx = volPoint.fVPPixPos - volPointPrev.fVPPixPos;
                        if (!(dx > 0)) continue;
                        curLinePosY = (float) (startX - ((volPoint.fHProgress - volPointPrev.fHProgress) / dx
                                * (maxVPX - volPointPrev.fVPPixPos) + volPointPrev.fHProgress) * totalHeight);
                        curVPX = maxVPX;
                    }
                }

                float curLinePosX = dipToViewX(curVPX);
                lineBuffer[linePoint] = curLinePosX;
                lineBuffer[linePoint + 1] = curLinePosY;

                // Inner points end one segment and start the next one.
                if (i != 0 && i != lineCount - 1) {
                    // Example with three points: P0, P1, P1, P2 fill eight floats, which drawLines
                    // reads as two segments. A single point fills only two floats, so no line is
                    // drawn.
                    lineBuffer[linePoint + 2] = curLinePosX;
                    lineBuffer[linePoint + 3] = curLinePosY;
                    linePoint += 4;
                } else {
                    linePoint += 2;
                }
            }

            paint.setStrokeWidth(DensityUtil.getDensity(getContext()));

            if (linePoint >= 4) {
                // The count is trimmed to a multiple of 4, so a trailing half-segment is never
                // passed to drawLines.
                int lineOffset = linePoint - (linePoint % 4);
                canvas.drawLines(lineBuffer, 0, lineOffset, paint);
            }
        } finally {
            canvas.restoreToCount(save);
        }
    }

    /**
     * View x of a dip position, rounded to the nearest whole pixel.
     */
    public final int toPx(double dip) {
        return Math.round(dipToViewX(dip));
    }

    /**
     * Expects four shorts per frame, in the order first max, first min, second max, second min, so
     * samples must hold at least 4 * count entries. Each value is divided by 32768, so 16384
     * becomes 0.5 and the full short range maps to -1.0 up to just under 1.0.
     */
    public final void unpackSamples(float[] hMax, float[] hMin, float[] vMax, float[] vMin,
            int count, short[] samples) {
        final float PCM_CONVERT = 1f / 32768f;
        for (int i = 0; i < count; i++) {
            int base = i * 4;
            hMax[i] = samples[base] * PCM_CONVERT;
            hMin[i] = samples[base + 1] * PCM_CONVERT;
            vMax[i] = samples[base + 2] * PCM_CONVERT;
            vMin[i] = samples[base + 3] * PCM_CONVERT;
        }
    }
}
