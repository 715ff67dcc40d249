/*
 * Draws a compact overview of one audio model's waveform and lets the user move the project's
 * visible page by dragging a highlighted box over it. Pixel range state (rangeLeft, rangeRight) is
 * derived from the project's page begin and page length, using the delegate's samples-per-dp
 * scale, in updateRangePosition. On touch-down, onTouchEvent picks a drag mode and snapshots the
 * range; move and up events then go to dragRange, which writes the new page back to the project
 * and asks the owning STTrackControl to refresh. The waveform path is rebuilt lazily in onDraw
 * whenever needsRebuild has been set by setDelegate, a size change or a change in project length.
 * The delegate must be a DispatchAdapter whose owner is an STTrackControl, since both are cast
 * without checks.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.envelope.ClipInfo;
import app.envelope.ClipInfoFactory;

import app.melmeno.TrackControlDelegate;
import app.glue.DispatchAdapter;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.newstudio_android_cn.R;

import androidx.core.content.ContextCompat;

import app.util.DensityUtil;

public class TrackMapView extends View {

    /**
     * Reusable peak buffers; their length caps a rebuilt waveform at 4096 peaks, and each rebuild
     * overwrites them in place.
     */
    public final float[] topSamples = new float[4096];
    public final float[] bottomSamples = new float[4096];
    public final Path wavePath = new Path();
    public final Rect bounds = new Rect();
    public final RectF selectRect = new RectF();
    public final RectF handleRect = new RectF();
    public Paint fillPaint;
    public Paint selectPaint;
    public Paint handlePaint;
    /**
     * Handle and glyph dimensions, converted once from dp to pixels in initPaints.
     */
    public float handleLineGap;
    public float lineWidth;
    public float radius;
    public float handleGlyphGap;
    public float handleHeadInset;
    public float handleGlyphWidth;
    public float handleGlyphHeight;
    public TrackControlDelegate delegate;
    /**
     * Starts true so the first onDraw builds the path; setDelegate, onSizeChanged and
     * refreshFromProject set it again.
     */
    public boolean needsRebuild = true;
    public boolean pathReady;
    public int waveColor;
    /**
     * Starts at -1 so the first refreshFromProject marks a rebuild even for a project of length 0.
     */
    public long lastSampleCount = -1L;
    /**
     * Pixel x of the page begin; it is clamped to the view only when drawn, not when stored.
     */
    public float rangeLeft;

    public TrackMapView(Context c, AttributeSet a, int s, int st) {
        super(c, a, s, st);
        initPaints(c);
    }

    public TrackMapView(Context c, AttributeSet a, int s) {
        super(c, a, s);
        initPaints(c);
    }

    public TrackMapView(Context c, AttributeSet a) {
        super(c, a);
        initPaints(c);
    }

    public TrackMapView(Context c) {
        super(c);
        initPaints(c);
    }

    // 1 none, 2 left edge, 3 right edge, 4 whole range
    public int dragMode = 1;

    public float rangeRight;

    /**
     * Snapshot of the range edges taken on touch-down; dragRange offsets these by the finger's
     * total movement, so repeated move events do not accumulate error.
     */
    public int startRangeX;
    public int selEnd;

    public final void initPaints(Context context) {
        fillPaint = new Paint();
        fillPaint.setAlpha(255);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.BUTT);
        fillPaint.setStrokeJoin(Paint.Join.BEVEL);
        fillPaint.setStrokeWidth(1f);

        int selColor = ContextCompat.getColor(getContext(), R.color.colorMapView_SelRange);

        selectPaint = new Paint();
        selectPaint.setColor(selColor);
        // The alpha is set after setColor because setColor replaces the alpha with the colour's
        // own alpha.
        selectPaint.setAlpha(96);
        selectPaint.setAntiAlias(true);
        selectPaint.setStyle(Paint.Style.FILL);
        selectPaint.setStrokeCap(Paint.Cap.BUTT);
        selectPaint.setStrokeJoin(Paint.Join.BEVEL);

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(ContextCompat.getColor(context, R.color.colorWhite));
        handlePaint.setStyle(Paint.Style.FILL);
        handleLineGap = DensityUtil.dpToPx(12f, context);
        lineWidth = DensityUtil.dpToPx(2f, context);
        radius = DensityUtil.dpToPx(4f, context);
        handleGlyphGap = DensityUtil.dpToPx(2f, context);
        handleHeadInset = DensityUtil.dpToPx(4f, context);
        handleGlyphWidth = DensityUtil.dpToPx(22f, context);
        handleGlyphHeight = DensityUtil.dpToPx(12f, context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect area = this.bounds;
        area.set(0, 0, getWidth(), getHeight());

        // The flag is cleared before rebuilding, so a rebuild that bails out is not retried on
        // every frame until something sets the flag again.
        if (needsRebuild) {
            needsRebuild = false;
            rebuildWavePath(area);
        }

        if (pathReady) {
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setStrokeWidth(1f);
            fillPaint.setColor(waveColor);
            canvas.drawPath(wavePath, fillPaint);
        }

        // The tint and handles are drawn after the waveform so they sit on top of it.
        drawSelectionTint(canvas, area);
        drawSelectionHandles(canvas, area);
    }

    private void rebuildWavePath(Rect area) {
        // Cleared first so that any early return leaves no stale path to draw.
        pathReady = false;
        wavePath.reset();

        TrackControlDelegate delegate = this.delegate;
        if (delegate == null) return;
        if (area.width() <= 0 || area.height() <= 0) return;

        DispatchAdapter adapter = (DispatchAdapter) delegate;
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        ClipInfo clip = null;
        if (prj != null) {
            RMAudioModel model = prj.getTrackAudioMode0(0, 0);
            if (model != null) {
                try {
                    // The clip is built at the delegate's current samples-per-dp scale, so one
                    // peak corresponds to one dp. The model is recycled in the finally block even
                    // if building throws.
                    clip = EZAudioCutMTAPP.instance.projectManager.getWaveClipRenderer().buildFullClip(model, adapter.getSamplesPerDp());
                } finally {
                    RMAudioModel.recycle(model);
                }
            }
        }
        if (clip == null) return;

        try {
            // computePeaks reads four shorts per peak, so the count is bounded by frameCount, the
            // buffer size and samples.length / 4. For example, frameCount 5000 with 12000 samples
            // gives min(5000, 4096) = 4096, then min(4096, 3000) = 3000.
            int available = Math.min(clip.frameCount, topSamples.length);
            available = Math.min(available, clip.samples.length / 4);
            if (available <= 0) return;
            computePeaks(topSamples, bottomSamples, available, clip.samples, area.height());

            int waveRes = clip.active
                    ? R.color.RMSTUDIO_OBJWAV_HL
                    : R.color.RMSTUDIO_OBJWAV;
            waveColor = ContextCompat.getColor(getContext(), waveRes);

            wavePath.reset();
            // clip.startX is in dp, so it is converted to pixels like the step size below.
            float left = DensityUtil.dpToPx(clip.startX, getContext());
            float centerY = area.centerY();
            wavePath.moveTo(left, centerY);

            // one peak per dp: upper outline forwards, lower outline backwards
            float xAdvance = getResources().getDisplayMetrics().density;
            for (int s = 0; s < available; s++) {
                wavePath.lineTo(left + s * xAdvance, centerY - topSamples[s]);
            }
            // Drops to the centre line at the last peak's x before tracing the lower outline back,
            // which closes the shape as one filled region.
            wavePath.lineTo(left + (available - 1) * xAdvance, centerY);
            for (int s = available - 1; s >= 0; s--) {
                wavePath.lineTo(left + s * xAdvance, centerY + bottomSamples[s]);
            }
            wavePath.close();

            pathReady = true;
        } finally {
            // Runs on every path after the clip exists, including the early return when there are
            // no peaks.
            ClipInfoFactory.recycle(clip);
        }
    }

    private void drawSelectionTint(Canvas canvas, Rect area) {
        if (delegate == null) return;

        // Clamps the left edge into [area.left, area.right] and the right edge into [left,
        // area.right]. For example, on a 1000 px view, range -20..1200 becomes 0..1000.
        float left = Math.max((float) area.left, Math.min(this.rangeLeft, (float) area.right));
        float right = Math.max(left, Math.min(this.rangeRight, (float) area.right));
        // Written as a negated comparison so a NaN width also skips drawing.
        if (!(right - left > 0.1f)) return;

        // The larger of stroke width and corner radius is used as a vertical inset so the rounded
        // outline stays inside the view.
        float capInset = Math.max(this.lineWidth, this.radius);
        this.selectRect.set(left, (float) area.top + capInset, right, (float) area.bottom - capInset);
        canvas.drawRoundRect(this.selectRect, this.radius, this.radius, this.selectPaint);
    }

    private void drawSelectionHandles(Canvas canvas, Rect area) {
        if (delegate == null) return;
        if (area.width() <= 0 || area.height() <= 0) return;

        float left = Math.max((float) area.left, Math.min(this.rangeLeft, (float) area.right));
        float right = Math.max(left, Math.min(this.rangeRight, (float) area.right));
        float selectionWidth = right - left;
        if (selectionWidth <= 0.1f) return;

        float capInset = Math.max(this.lineWidth, this.radius);
        float top = (float) area.top + capInset;
        float bottom = (float) area.bottom - capInset;

        int lineColor = ContextCompat.getColor(getContext(), R.color.colorWhite);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(this.lineWidth);
        handlePaint.setColor(lineColor);
        // The outline is drawn brighter while the whole range is being dragged.
        handlePaint.setAlpha(this.dragMode == 4 ? 220 : 135);
        handleRect.set(left, top, right, bottom);
        canvas.drawRoundRect(handleRect, this.radius, this.radius, handlePaint);

        float centerX = (left + right) / 2f;
        float centerY = area.centerY();
        boolean booMovingRange = this.dragMode == 4;

        // the grip is only drawn when it fits between the edge zones
        if (!(selectionWidth - this.handleLineGap * 2f < this.handleGlyphWidth)) {
            float glyphLeft = centerX - this.handleGlyphWidth / 2f;
            float glyphRight = centerX + this.handleGlyphWidth / 2f;
            float glyphTop = centerY - this.handleGlyphHeight / 2f;
            float glyphBottom = centerY + this.handleGlyphHeight / 2f;
            handleRect.set(glyphLeft, glyphTop, glyphRight, glyphBottom);
            handlePaint.setStyle(Paint.Style.FILL);
            // The grip is a filled rounded box, then a white outline, then two short horizontal
            // lines at handleGlyphGap above and below the centre.
            handlePaint.setColor(0xFF62656A);
            handlePaint.setAlpha(booMovingRange ? 110 : 75);
            canvas.drawRoundRect(handleRect, this.radius, this.radius, handlePaint);
            handlePaint.setStyle(Paint.Style.STROKE);
            handlePaint.setStrokeWidth(this.lineWidth);
            handlePaint.setColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
            handlePaint.setAlpha(booMovingRange ? 230 : 135);
            canvas.drawRoundRect(handleRect, this.radius, this.radius, handlePaint);

            handlePaint.setStrokeWidth(Math.max(1f, this.lineWidth / 2f));
            float lineStart = glyphLeft + this.handleHeadInset;
            float lineEnd = glyphRight - this.handleHeadInset;
            canvas.drawLine(lineStart, centerY - this.handleGlyphGap, lineEnd,
                    centerY - this.handleGlyphGap, handlePaint);
            canvas.drawLine(lineStart, centerY + this.handleGlyphGap, lineEnd,
                    centerY + this.handleGlyphGap, handlePaint);
        }

        // Restores fill style, width 1 and full alpha so the next handle draw starts from a known
        // paint state.
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setStrokeWidth(1f);
        handlePaint.setAlpha(255);
    }

    /**
     * state is a dragMode value; mode 1 and a missing delegate do nothing. touchDownPoint must
     * have been set by a prior touch-down, because dx is measured from it. The minimum edge
     * distance is the track view width in dp times 144, divided by samples-per-dp, with a floor of
     * 1. For example, 360 dp at 720 samples per dp gives 72.
     */
    public final void dragRange(int state, Point touchDownloadPortraitImages) {
        TrackControlDelegate delegate = this.delegate;
        if (delegate != null && state != 1) {
            DispatchAdapter adapter = (DispatchAdapter) delegate;
            STTrackControl control = (STTrackControl) adapter.owner;
            int minPageSample = Math.max(1, (int) (DensityUtil.pxToDip(control.trackView.getWidth(), control.getContext()) * 144 / adapter.getSamplesPerDp()));
            int xLimitNew = touchDownloadPortraitImages.x;
            int downX = this.touchDownPoint.x;
            int dx = xLimitNew - downX;
            if (state == 2) {
                // The left edge may not come closer than minPageSample to the right edge captured
                // on touch-down.
                int newXLimit = Math.min(this.selEnd - minPageSample, this.startRangeX + dx);
                RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                if (prj != null) {
                    control.beginPageChange();
                    // The pixel position is mapped to a sample by its fraction of the track view
                    // width times the project length.
                    long newBegin = (long) ((float) newXLimit / control.trackView.getWidth() * prj.getPrjLen());
                    long oldBegin = prj.getCurUnitPos();
                    long end = prj.getPageRange() + oldBegin;
                    // keep the page end fixed and at least the minimum page length
                    long begin = Math.max(0L, end - Math.max(end - newBegin, control.trackView.getMinPageSample()));
                    prj.setPageRange(end - begin);
                    prj.setCurUnitPos(begin);
                    control.updatePageViews();
                    control.notifyToolbarRefresh();
                }
                // The drawn left edge follows the finger even when there is no current project.
                this.rangeLeft = (float) newXLimit;
            } else if (state == 3) {
                // The right edge may not come closer than minPageSample to the left edge captured
                // on touch-down.
                int newXLimit = Math.max(this.startRangeX + minPageSample, this.selEnd + dx);
                this.rangeRight = (float) newXLimit;
                RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                if (prj != null) {
                    control.beginPageChange();
                    int width = control.trackView.getWidth();
                    long total = prj.getPrjLen();
                    long begin = prj.getCurUnitPos();
                    // The new end is the proportional sample, at least begin plus the minimum page
                    // length and at most the project length; subtracting begin turns it into a
                    // page length.
                    prj.setPageRange(Math.min(Math.max(control.trackView.getMinPageSample() + begin,
                            (long) ((float) (newXLimit * total) / width)), total) - begin);
                    prj.setCurUnitPos(begin);
                    control.updatePageViews();
                    control.notifyToolbarRefresh();
                }
            } else if (state == 4) {
                // Subtracting the grab offset from the box's original left edge keeps the box
                // moving under the finger instead of jumping its left edge to the touch point.
                int newLeft = xLimitNew - (downX - this.startRangeX);
                control.beginPageChange();
                float leftDp = DensityUtil.pxToDip(newLeft, control.getContext());
                long sample = (long) (adapter.getSamplesPerDp() * leftDp);
                // Clamps the new begin so the whole page stays within the sample length; if the
                // page is longer than the sample length, the begin becomes 0.
                control.setPageBegin(Math.max(0L, Math.min(control.getSampleLen() - control.getPageRange(), sample)));
                control.updatePageViews();
                control.notifyToolbarRefresh();
            }

            this.invalidate();
        }
    }

    /**
     * Whole dp of view width times 144 samples; for example, 360 dp gives 51840.
     */
    public int getMinPageSample() {
        return DensityUtil.pxToDipInt(this.getWidth(), this.getContext()) * 144;
    }

    /**
     * A missing project counts as length 0. The path is marked for rebuild only when the length
     * changes, but the range position is updated on every call.
     */
    public final void refreshFromProject() {
        TrackControlDelegate d = this.delegate;
        if (d != null) {
            RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            long count = prj == null ? 0L : prj.getPrjLen();
            if (count != this.lastSampleCount) {
                this.lastSampleCount = count;
                this.needsRebuild = true;
            }
        }
        updateRangePosition();
    }

    /**
     * Converts page begin and page end from samples to dp via samples-per-dp, then to pixels.
     * Without a delegate the stored range is left unchanged, but the view still redraws.
     */
    public final void updateRangePosition() {
        TrackControlDelegate d = this.delegate;
        if (d != null) {
            DispatchAdapter adapter = (DispatchAdapter) d;
            STTrackControl control = (STTrackControl) adapter.owner;
            RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            float pxRight = 0.0F;
            float leftPx = prj == null ? 0.0F
                    : DensityUtil.dpToPx(prj.getCurUnitPos() / adapter.getSamplesPerDp(), control.trackView.getContext());
            RMPrj endPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            if (endPrj != null) {
                long begin = endPrj.getCurUnitPos();
                pxRight = DensityUtil.dpToPx((endPrj.getPageRange() + begin) / adapter.getSamplesPerDp(), control.trackView.getContext());
            }
            this.rangeLeft = leftPx;
            this.rangeRight = pxRight;
        }
        this.invalidate();
    }

    /**
     * Set on every touch-down; dragRange measures all later movement from this point.
     */
    public Point touchDownPoint;

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // The masked action values are the MotionEvent codes: 0 down, 1 up, 2 move, 3 cancel and 5
        // pointer down.
        int action = event.getAction();
        Point p = new Point((int) event.getX(), (int) event.getY());
        switch (action & 0xFF) {
            case 0: {
                this.touchDownPoint = p;
                Rect leftRT;
                Rect rightRT;
                // Hit zones use 50 dp edge zones and a middle zone of at least 30 dp. The middle
                // zone is always whatever lies between the two edge zones.
                int edgeSensRange = DensityUtil.dpToPx(50f, this.getContext());
                int edgeSensHalf = edgeSensRange / 2;
                int minMoveRangePx = DensityUtil.dpToPx(30f, this.getContext());
                int height = this.getHeight();
                float rangePx = this.rangeRight - this.rangeLeft;
                // Below 80 dp the edge zones are moved outside the range so the middle stays
                // grabbable. Below 30 dp the middle becomes a fixed 30 dp centred on the range;
                // otherwise the edge zones sit just beyond the range's edges.
                if (rangePx < edgeSensRange + minMoveRangePx) {
                    int rangeOffset = (int) rangePx / 2;
                    int offsetMiddle = (int) this.rangeLeft + rangeOffset;
                    if ((int) rangePx < minMoveRangePx) {
                        int minRhalf = minMoveRangePx / 2;
                        leftRT = new Rect(offsetMiddle - edgeSensRange - minRhalf, 0, offsetMiddle - minRhalf, height);
                        rightRT = new Rect(offsetMiddle + minRhalf, 0, offsetMiddle + minRhalf + edgeSensRange, height);
                    } else {
                        leftRT = new Rect(offsetMiddle - edgeSensRange - rangeOffset, 0, offsetMiddle - rangeOffset, height);
                        rightRT = new Rect(offsetMiddle + rangeOffset, 0, offsetMiddle + rangeOffset + edgeSensRange, height);
                    }
                } else {
                    // Wide ranges get edge zones centred on each edge, 25 dp either side. At
                    // density 1, range 100..300 gives a left zone of 75..125, a right zone of
                    // 275..325 and a middle of 125..275.
                    leftRT = new Rect((int) (this.rangeLeft - edgeSensHalf), 0, (int) (this.rangeLeft + edgeSensHalf), height);
                    rightRT = new Rect((int) this.rangeRight - edgeSensHalf, 0, (int) this.rangeRight + edgeSensHalf, height);
                }
                Rect middleActiveRT = new Rect(leftRT.right, 0, rightRT.left, height);
                // The middle is tested first; because Rect.contains excludes the right edge, x =
                // 125 in that example starts a whole-range drag.
                if (middleActiveRT.contains(p.x, p.y)) {
                    this.dragMode = 4;
                } else if (leftRT.contains(p.x, p.y)) {
                    this.dragMode = 2;
                } else if (rightRT.contains(p.x, p.y)) {
                    this.dragMode = 3;
                } else {
                    this.dragMode = 1;
                }
                if (this.dragMode != 1) {
                    this.startRangeX = (int) this.rangeLeft;
                    this.selEnd = (int) this.rangeRight;
                }
                this.invalidate();
                return true;
            }
            // Up, cancel and a second pointer going down all apply the final position and end the
            // drag.
            case 1: 
            case 3: 
            case 5: {
                if (this.dragMode != 1) {
                    dragRange(this.dragMode, p);
                    this.dragMode = 1;
                    this.invalidate();
                }
                return true;
            }
            // Moves are applied live only while a drag is active. True is returned for every event
            // so this view keeps receiving the gesture.
            case 2: {
                if (this.dragMode != 1) {
                    dragRange(this.dragMode, p);
                    return true;
                }
                return true;
            }
            default:
                return true;
        }
    }

    public void setDelegate(TrackControlDelegate delegate) {
        this.delegate = delegate;
        // A new delegate can change samples-per-dp and the clip source, so the path is rebuilt.
        this.needsRebuild = true;
    }

    @Override
    public final void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        if (w != ow || h != oh) {
            this.needsRebuild = true;
        }
    }

    /**
     * Fills peakCount entries of both peak arrays from frames, which must hold at least peakCount
     * * 4 shorts. Full scale (32767) maps to 70% of half the viewport height.
     */
    public static void computePeaks(float[] topPeaks, float[] bottomPeaks, int peakCount, short[] frames, float viewportHeight) {
        // Truncated to an int before scaling. For example, height 200 gives 100, so 16384 maps to
        // about 35 px.
        int halfHeight = (int) viewportHeight / 2;
        float fullYScale = (float) ((float) halfHeight * 0.7);
        float scaleFactor = (float) (fullYScale / 32767.0);

        // each peak is built from four consecutive samples
        for (int s = 0; s < peakCount; s++) {
            int frameOff = s * 4;

            float leftA = Math.abs((float) frames[frameOff] * scaleFactor);
            float leftB = Math.abs((float) frames[frameOff + 1] * scaleFactor);
            float b_Left = Math.max(leftA, leftB);
            float minPx = 0.5f;
            // Each pair's larger absolute value is floored at 0.5 px, so silence still draws a
            // hairline.
            b_Left = Math.max(minPx, b_Left);
            float finalLeft = b_Left;

            float rightA = Math.abs((float) frames[frameOff + 2] * scaleFactor);
            float rightB = Math.abs((float) frames[frameOff + 3] * scaleFactor);
            float b_Right = Math.max(rightA, rightB);
            b_Right = Math.max(minPx, b_Right);
            float finalRight = b_Right;

            // The top and bottom get the same value, so the outline is symmetric about the centre
            // line.
            float hi = Math.max(finalLeft, finalRight);
            topPeaks[s] = hi;
            bottomPeaks[s] = hi;
        }
    }
}
