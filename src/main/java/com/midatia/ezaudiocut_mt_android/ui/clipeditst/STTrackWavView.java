/*
 * Draws one audio clip track inside a scrolling view: a background, the clip's waveform from the
 * preview layout that the WaveformHost delegate supplies, its title, its trim, fade and gain
 * handles, clip markers, volume points, flags, a play cursor and a shaded selection range.
 * drawContent runs on each frame and calls drawClip first. It then calls drawVolumeCurve only
 * while the delegate reports dragging, and then drawClipMarkers and drawFlags; all three are
 * skipped in range-selection mode. Every step shares one Paint and a set of rects, paths and float
 * buffers held in fields, so each step sets the colour, style and width it needs. The layout is
 * recycled at the end of every frame, so nothing may keep it past drawContent.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import app.envelope.ClipInfo;
import app.envelope.ClipInfoFactory;

import app.melmeno.WaveformHost;

import com.midatia.core.CoreListUtils;
import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.core.ListHelper;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.common.CurvePointBuffer;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

import app.util.DensityUtil;

import java.util.ArrayList;

public class STTrackWavView extends RM64UIScrollView {
    public WaveformHost delegate;
    public Paint paint;
    public TextPaint titlePaint;
    public TextPaint markerTextPaint;
    public Bitmap flagBitmap;
    /**
     * Horizontal distance in pixels between consecutive waveform points; init sets it to the
     * display density, so points are one dp apart.
     */
    public float sampleStep;
    public float strokeWidth;
    public int markerHalfHeight;
    public int markerWidth;
    public float markerTextOffset;
    public float handleRadius;
    /**
     * Square of a 6 dp distance; drawVolumeCurve compares squared distances against it, so no
     * square root is needed.
     */
    public float touchDistanceSq;
    /**
     * Per-point peak values that drawClip fills from layout.samples; they hold 4096 entries and
     * are indexed by point up to layout.frameCount.
     */
    public final float[] minBuf1 = new float[4096];
    public final float[] maxBuf1 = new float[4096];
    public final float[] minBuf2 = new float[4096];
    public final float[] maxBuf2 = new float[4096];
    /**
     * Endpoints for Canvas.drawLines, four floats per vertical bar; drawBarWave replaces the array
     * with a larger one when a clip needs more.
     */
    public float[] linePoints = new float[16384];
    /**
     * Scratch buffer that collects the volume-line endpoints in drawVolumeCurve.
     */
    public final CurvePointBuffer polyBuffer = new CurvePointBuffer();
    public final Path wavePath = new Path();
    public final Path flagPath = new Path();
    public final Rect fullRect = new Rect();
    public final Point wavOffset = new Point();
    public final Rect clipRect = new Rect();
    public final Rect waveRect = new Rect();
    public final Rect leftHandleRect = new Rect();
    public final Rect rightHandleRect = new Rect();
    public final Rect leftFadeRect = new Rect();
    public final Rect rightFadeRect = new Rect();
    public final Rect gainHandleRect = new Rect();
    public final Rect topHalfRect = new Rect();
    public final Rect bottomHalfRect = new Rect();
    public final Rect markerRect = new Rect();
    public final Rect visibleRect = new Rect();
    public final Rect shadeRect = new Rect();
    /**
     * Left and right pixel edges of the flags already drawn in the current drawMarkers call, kept
     * sorted by left edge; only the first filledMarkers entries count.
     */
    public int[] markerStarts = new int[256];
    public int[] markerEnds = new int[256];
    public final int trackBgColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_TRACKBG);
    public final int fadeLineColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_FADE_LINE);
    /**
     * Scratch list that the delegate refills for each drawClipMarkers call and that is emptied
     * afterwards.
     */
    public final ArrayList clipMarkers = new ArrayList();
    public final Rect titleRect = new Rect();
    public final int headCursorColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_HEADCURSOR_COLOR);
    public Paint rangeSelectPaint;
    public final ArrayList flagList = new ArrayList();
    public final ArrayList volumePoints = new ArrayList();

    /**
     * When true, drawing stops after the waveform and title; handles, the volume curve, markers
     * and flags are skipped.
     */
    public boolean rangeSelectionMode = false;

    /**
     * Every constructor finishes with init, which sets up the paints and the dp-based sizes.
     */
    public STTrackWavView(Context context) {
        super(context);
        this.init(context);
    }

    public STTrackWavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public STTrackWavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public STTrackWavView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context);
    }

    public final void init(Context context) {
        this.setDrawDefaultContentBackground(false);
        this.setShowsHorizontalScrollIndicator(false);
        this.setShowsVerticalScrollIndicator(false);
        this.sampleStep = context.getResources().getDisplayMetrics().density;
        this.strokeWidth = context.getResources().getDisplayMetrics().density;
        this.markerHalfHeight = DensityUtil.dpToPx(12.5f, context);
        this.markerWidth = DensityUtil.dpToPx(10.0f, context);
        this.markerTextOffset = DensityUtil.spToPx(11.0f, context);
        // Radius of the volume-point circles, half of 10 dp.
        this.handleRadius = (float) DensityUtil.dpToPx(10.0f, context) / 2.0F;
        float touchDistance = (float) DensityUtil.dpToPx(6.0f, context);
        // At density 2, 6 dp is 12 px, so touchDistanceSq becomes 144.
        this.touchDistanceSq = touchDistance * touchDistance;
        this.paint = new Paint();
        this.paint.setAlpha(255);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.paint.setStrokeJoin(Paint.Join.BEVEL);
        this.paint.setStrokeWidth(1.0F);
        float titleSize = DensityUtil.spToPx(12.0f, context);
        this.titlePaint = new TextPaint();
        this.titlePaint.setTextSize(titleSize);
        this.titlePaint.setAntiAlias(true);
        int whiteColor = ContextCompat.getColor(this.getContext(), R.color.colorWhite);
        this.titlePaint.setColor(whiteColor);
        int markerTextSize = (int) DensityUtil.spToPx(8.0f, context);
        this.markerTextPaint = new TextPaint();
        this.markerTextPaint.setTextSize(markerTextSize);
        this.markerTextPaint.setAntiAlias(true);
        this.markerTextPaint.setColor(whiteColor);
        Drawable drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.redflag);
        // The redflag resource must be a bitmap drawable; any other drawable type makes this cast
        // throw.
        this.flagBitmap = ((BitmapDrawable)drawable).getBitmap();
        int rangeColor = ContextCompat.getColor(this.getContext(), R.color.colorWavView_SelRange);
        this.rangeSelectPaint = new Paint();
        this.rangeSelectPaint.setColor(rangeColor);
        // Alpha 96 out of 255 makes the selection shade translucent over the waveform.
        this.rangeSelectPaint.setAlpha(96);
        this.rangeSelectPaint.setAntiAlias(true);
        this.rangeSelectPaint.setStyle(Paint.Style.FILL);
        this.rangeSelectPaint.setStrokeCap(Paint.Cap.BUTT);
        this.rangeSelectPaint.setStrokeJoin(Paint.Join.BEVEL);
    }

    public Point getWavOffset() {
        // Converts the scroll content offset from dip to pixels and rounds it. The method returns
        // the shared wavOffset point, so each call overwrites the point returned by the previous
        // call.
        int offsetX = Math.round(this.dipToPx(this.getContentOffsetXDip()));
        int offsetY = Math.round(this.dipToPx(this.getContentOffsetYDip()));
        Point offset = wavOffset;
        offset.set(offsetX, offsetY);
        return offset;
    }

    public void setDelegate(WaveformHost delegate) {
        this.delegate = delegate;
    }

    public void setRangeSelectionMode(boolean rangeSelectionMode) {
        // Redraws at once because drawContent and drawClip read this flag to hide the handles,
        // curve, markers and flags.
        this.rangeSelectionMode = rangeSelectionMode;
        this.invalidate();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the sizes from both specs as given, whatever their mode, in place of the size that
        // super.onMeasure measured.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(width, height);
    }

    @Override
    public final void drawContent(Canvas canvas) {
        // Nothing is drawn, not even the background, until a delegate is set.
        if (this.delegate != null) {
            int canvasWidth = this.getWidth();
            int canvasHeight = this.getHeight();
            Rect visibleRect = this.fullRect;
            visibleRect.set(0, 0, canvasWidth, canvasHeight);
            this.paint.setColor(this.trackBgColor);
            canvas.drawRect(visibleRect, this.paint);
            ClipInfo previewLayout = delegate.getPreviewLayout();
            // With no preview layout, the clip layers are skipped but the cursor and range shade
            // are still drawn.
            if (previewLayout != null) {
                // The finally block recycles the layout even when a drawing step throws.
                try {
                    drawClip(canvas, visibleRect, previewLayout);
                    if (!rangeSelectionMode) {
                        if (delegate.isDragging()) {
                            drawVolumeCurve(canvas, visibleRect, previewLayout);
                        }
                        drawClipMarkers(canvas, visibleRect, previewLayout);
                        drawFlags(canvas, visibleRect, previewLayout);
                    }
                } finally {
                    ClipInfoFactory.recycle(previewLayout);
                }
            }
            if (delegate != null) {
                // When onRelease returns NaN, the cursor x comes from the playhead position minus
                // the content scroll offset in pixels; any other value is used directly as a view
                // x.
                double endTime = delegate.onRelease();
                float cursorX = Double.isNaN(endTime) ?
                        delegate.getPlayheadX().floatValue() - this.dipToPx(this.getContentOffsetXDip()) :
                        (float)endTime;
                this.paint.setColor(this.headCursorColor);
                // The cursor is drawn 2 dp wide, and the stroke width is reset to 1 afterwards
                // because later steps share this paint.
                int cursorWidth = DensityUtil.dpToPx(2.0F, this.getContext());
                this.paint.setStrokeWidth((float)cursorWidth);
                canvas.drawLine(cursorX, (float)visibleRect.top, cursorX, (float)visibleRect.bottom, this.paint);
                this.paint.setStrokeWidth(1.0F);
            }
            if (delegate != null) {
                // Each range edge follows the same rule as the cursor: a NaN override means the
                // delegate's x minus the scroll offset, and any other value is used as it is.
                double rangeStartOverride = delegate.getRangeStartOverride();
                double rangeEndOverride = delegate.getRangeEndOverride();
                float startX;
                if (Double.isNaN(rangeStartOverride)) {
                    startX = delegate.getStartX() - this.dipToPx(this.getContentOffsetXDip());
                } else {
                    startX = (float)rangeStartOverride;
                }
                float endX;
                if (Double.isNaN(rangeEndOverride)) {
                    endX = delegate.getEndX() - this.dipToPx(this.getContentOffsetXDip());
                } else {
                    endX = (float)rangeEndOverride;
                }
                // A range narrower than 0.1 px counts as empty and gets no shade. Otherwise the
                // shade is clamped to the view's left and right edges and spans the full height.
                if (Math.abs(startX - endX) > 0.1) {
                    int left = Math.round(startX);
                    int right = Math.round(endX);
                    if (left < visibleRect.left) {
                        left = visibleRect.left;
                    }
                    if (right > visibleRect.right) {
                        right = visibleRect.right;
                    }
                    Rect shadeRect = this.shadeRect;
                    shadeRect.set(left, 0, right, visibleRect.height());
                    canvas.drawRect(shadeRect, this.rangeSelectPaint);
                }
            }
        }
    }

    /**
     * Draws the clip body: background, waveform, border, title and, for an active clip, the trim,
     * fade and gain handles. The clip starts at startX in view space and is frameCount dip
     * converted to pixels wide, so each waveform point takes one dp, matching sampleStep.
     */
    public final void drawClip(Canvas canvas, Rect rect, ClipInfo layout) {
        int clipLeft = Math.round(dipToViewX(layout.startX));
        int clipRight = Math.round(dipToPx(layout.frameCount));
        int clipTop = rect.top;
        int clipBottom = clipTop + rect.height();
        Rect clipRect = this.clipRect;
        clipRect.set(clipLeft, clipTop, clipLeft + clipRight, clipBottom);
        // A clip under one pixel wide draws nothing, handles included.
        if (clipRect.width() < 1) {
            return;
        } else {
            int bgColorResId = layout.active ?
                    R.color.RMSTUDIO_OBJBG_HL : R.color.RMSTUDIO_OBJBG;
            int bgColor = ContextCompat.getColor(this.getContext(), bgColorResId);
            int borderColorResId = layout.active ?
                    R.color.RMSTUDIO_OBJWAV_BROADER_HL : R.color.RMSTUDIO_OBJWAV_BROADER;
            int borderColor = ContextCompat.getColor(this.getContext(), borderColorResId);

            this.paint.setColor(bgColor);

            Rect waveRect = this.waveRect;
            waveRect.set(clipRect);
            // The wave area sits 1 dp inside the clip at the top and bottom, and the border lines
            // are drawn along its edges.
            int inset = DensityUtil.dpToPx(1.0F, this.getContext());
            waveRect.top += inset;
            waveRect.bottom -= inset;

            canvas.drawRect(waveRect, this.paint);

            int waveColorResId = layout.active ?
                    R.color.RMSTUDIO_OBJWAV_HL : R.color.RMSTUDIO_OBJWAV;
            int waveColor = ContextCompat.getColor(this.getContext(), waveColorResId);

            this.paint.setColor(waveColor);

            int pointCount = layout.frameCount;
            short[] points = layout.samples;

            // layout.samples holds four shorts per point. Each is divided by 32768 into roughly
            // -1..1 (for example, 16384 becomes 0.5) and spread into the buffers in the order
            // maxBuf1, minBuf1, maxBuf2, minBuf2.
            for(int i = 0; i < pointCount; ++i) {
                int offset = i * 4;
                float maxValue = (float)points[offset] / 32768.0F;
                this.maxBuf1[i] = maxValue;
                float minValue1 = (float)points[offset + 1] / 32768.0F;
                this.minBuf1[i] = minValue1;
                float maxValue2 = (float)points[offset + 2] / 32768.0F;
                this.maxBuf2[i] = maxValue2;
                float minValue2 = (float)points[offset + 3] / 32768.0F;
                this.minBuf2[i] = minValue2;
            }

            this.paint.setStrokeWidth(1.0F);

            int drawCount = layout.frameCount;
            float startX = this.dipToViewX(layout.startX);

            Boolean classicMode = SettingsStore.sInstance.getClassicWavform();
            boolean showStereo = SettingsStore.sInstance.getShowStereoWavform();

            Rect drawRect = this.waveRect;
            float[] maxBuf1 = this.maxBuf1;
            float[] minBuf1 = this.minBuf1;
            float[] maxBuf2 = this.maxBuf2;
            float[] minBuf2 = this.minBuf2;

            // Stereo mode splits the wave area at its vertical centre: the first buffer pair is
            // drawn in the top half and the second pair in the bottom half.
            if (showStereo) {
                Rect topRect = this.topHalfRect;
                int left = drawRect.left;
                int top = drawRect.top;
                int right = drawRect.right;
                int centerY = drawRect.centerY();
                topRect.set(left, top, right, centerY);

                Rect bottomRect = this.bottomHalfRect;
                left = drawRect.left;
                top = drawRect.centerY();
                right = drawRect.right;
                centerY = drawRect.bottom;
                bottomRect.set(left, top, right, centerY);

                drawRect = topRect;

                if (classicMode) {
                    this.drawBarWave(canvas, drawRect, maxBuf1, minBuf1, drawCount, startX, waveColor, waveColor);
                    drawRect = bottomRect;
                    this.drawBarWave(canvas, drawRect, maxBuf2, minBuf2, drawCount, startX, waveColor, waveColor);
                } else {
                    this.drawPathWave(canvas, drawRect, maxBuf1, minBuf1, drawCount, startX, waveColor, waveColor);
                    drawRect = bottomRect;
                    this.drawPathWave(canvas, drawRect, maxBuf2, minBuf2, drawCount, startX, waveColor, waveColor);
                }
            } else {
                // The single view folds both pairs into one envelope. The top takes the larger of
                // maxBuf1 and the magnitude of minBuf1, and the bottom takes the more negative of
                // minBuf2 and minus maxBuf2. For maxBuf1 0.3 and minBuf1 -0.5 the top is 0.5; for
                // maxBuf2 0.4 and minBuf2 -0.2 the bottom is -0.4.
                for(int i = 0; i < drawCount; ++i) {
                    maxBuf1[i] = Math.max(maxBuf1[i], Math.abs(minBuf1[i]));
                    minBuf2[i] = Math.min(minBuf2[i], -maxBuf2[i]);
                }

                // The classic setting draws one vertical bar per point; otherwise a filled outline
                // is drawn.
                if (classicMode) {
                    this.drawBarWave(canvas, drawRect, maxBuf1, minBuf2, drawCount, startX, waveColor, waveColor);
                } else {
                    this.drawPathWave(canvas, drawRect, maxBuf1, minBuf2, drawCount, startX, waveColor, waveColor);
                }
            }

            this.paint.setColor(borderColor);
            // The border is drawn as four separate lines with the platform line width.
            this.paint.setStrokeWidth(DensityUtil.lineWidth(this.getContext()));
            float borderLeft = (float)waveRect.left;
            float borderTop = (float)waveRect.top;
            float borderRight = (float)waveRect.right;
            float borderBottom = (float)waveRect.bottom;
            canvas.drawLine(borderLeft, borderTop, borderRight, borderTop, this.paint);
            canvas.drawLine(borderRight, borderTop, borderRight, borderBottom, this.paint);
            canvas.drawLine(borderRight, borderBottom, borderLeft, borderBottom, this.paint);
            canvas.drawLine(borderLeft, borderBottom, borderLeft, borderTop, this.paint);

            this.paint.setColor(bgColor);

            // A title is drawn only for clips of at least 20 points that have a non-empty name.
            if (layout.frameCount >= 20) {
                if (!TextUtils.isEmpty(layout.name)) {
                    float minTitleWidth = DensityUtil.dpToPx(20.0F, this.getContext());
                    float layoutLeft = this.dipToViewX(layout.beginX);
                    float layoutRight = this.dipToViewX(layout.endX);
                    if (isValid(layoutLeft) && isValid(layoutRight)) {
                        // The title starts 20 dp right of beginX but never left of the wave area
                        // plus 10 px, ends at endX or the wave area's right edge, and keeps
                        // another 20 dp spare. With density 2, beginX at view x 100, wave edges at
                        // 50 and 380, and endX at 400: start 140, end 380, width 380 - 140 - 40 =
                        // 200.
                        float titleStart = Math.max(layoutLeft + minTitleWidth, (float)(waveRect.left + 10));
                        float titleEnd = Math.min(layoutRight, (float)waveRect.right);
                        float titleWidth = titleEnd - titleStart - minTitleWidth;
                        // The title is skipped if any of these values fails isValid or if the
                        // width is not positive.
                        if (isValid(titleStart) && isValid(titleEnd) && isValid(titleWidth)) {
                            if (!(titleWidth <= 0.0F)) {
                                int titleLeft = Math.round(titleStart);
                                int titleTop = waveRect.top;
                                int titleRight = Math.round(titleEnd);
                                int titleBottom = DensityUtil.dpToPx(12.0F, this.getContext()) + waveRect.top;
                                Rect titleRect = this.titleRect;
                                titleRect.set(titleLeft, titleTop, titleRight, titleBottom);
                                // The name is cut with an ellipsis to fit titleWidth, and its
                                // baseline sits 12 dp below the top of the wave area.
                                CharSequence title = TextUtils.ellipsize(layout.name,
                                        this.titlePaint, titleWidth, TextUtils.TruncateAt.END);
                                int titleHeight = DensityUtil.dpToPx(12.0F, this.getContext());
                                canvas.drawText(title, 0, title.length(), titleStart,
                                        (float)(titleRect.top + titleHeight), this.titlePaint);
                            }
                        }
                    }
                }
            }

            if (layout.active && !rangeSelectionMode) {
                int handleInset = DensityUtil.dpToPx(1.0F, this.getContext());
                int handleSize = DensityUtil.dpToPx(14.0F, this.getContext());
                // Fade handles sit 2 dp below the top and trim handles sit 2 dp above the bottom;
                // all are 14 dp squares.
                int handleTop = rect.top + handleInset * 2;
                int handleY1 = rect.bottom - handleInset * 2 - handleSize;
                int handleY2 = handleY1 + handleSize;
                // The left trim handle starts at beginX, and the right trim handle ends at endX -
                // 1, taken in dip before conversion.
                int leftHandleX = Math.round(this.dipToViewX(layout.beginX));
                Rect leftHandleRect = this.leftHandleRect;
                leftHandleRect.set(leftHandleX, handleY1, leftHandleX + handleSize, handleY2);
                int rightHandleX = Math.round(this.dipToViewX(layout.endX - 1.0F)) - handleSize;
                Rect rightHandleRect = this.rightHandleRect;
                rightHandleRect.set(rightHandleX, handleY1, rightHandleX + handleSize, handleY2);
                // The fade-in handle starts at fadeInEndX, and the fade-out handle ends at
                // fadeOutStartX - 1.
                int leftFadeX = Math.round(this.dipToViewX(layout.fadeInEndX));
                int leftFadeBottom = handleTop + handleSize;
                Rect leftFadeRect = this.leftFadeRect;
                leftFadeRect.set(leftFadeX, handleTop, leftFadeX + handleSize, leftFadeBottom);
                int rightFadeX = Math.round(this.dipToViewX(layout.fadeOutStartX - 1.0F)) - handleSize;
                Rect rightFadeRect = this.rightFadeRect;
                rightFadeRect.set(rightFadeX, handleTop, rightFadeX + handleSize, leftFadeBottom);

                this.paint.setColor(this.fadeLineColor);
                // Fade handles are filled only when they intersect the drawn area.
                if (rect.intersects(leftFadeRect.left, leftFadeRect.top, leftFadeRect.right, leftFadeRect.bottom)) {
                    canvas.drawRect(leftFadeRect, this.paint);
                }

                if (rect.intersects(rightFadeRect.left, rightFadeRect.top, rightFadeRect.right, rightFadeRect.bottom)) {
                    canvas.drawRect(rightFadeRect, this.paint);
                }

                // Fade lines are drawn only when at least one fade is longer than 0.01 dip. They
                // run from the left trim handle's top-left corner up to the fade-in handle at a
                // quarter of the wave height, across to the fade-out handle, then down to the
                // right trim handle's top-right corner.
                if (Math.abs(layout.fadeInEndX - layout.beginX) > 0.01 || Math.abs(layout.fadeOutStartX - layout.endX) > 0.01) {
                    float leftX = leftFadeRect.left;
                    float rightX = rightFadeRect.right;
                    // If the handles have crossed, both ends move to their midpoint: with leftX
                    // 200 and rightX 180 the offset is 10, and both become 190.
                    if (rightX < leftX) {
                        float offset = (leftX - rightX) / 2.0F;
                        leftX -= offset;
                        rightX += offset;
                    }

                    this.paint.setStrokeWidth(DensityUtil.lineWidth(this.getContext()));
                    canvas.drawLine((float)leftHandleRect.left, (float)leftHandleRect.top, leftX,
                            (float)(waveRect.top + waveRect.height() / 4), this.paint);
                    canvas.drawLine(leftX, (float)(waveRect.top + waveRect.height() / 4), rightX,
                            (float)(waveRect.top + waveRect.height() / 4), this.paint);
                    // When fadeOutOverlapped is set, the descending fade-out line is left out.
                    if (!layout.fadeOutOverlapped) {
                        canvas.drawLine(rightX, (float)(waveRect.top + waveRect.height() / 4),
                                (float)rightHandleRect.right, (float)rightHandleRect.top, this.paint);
                    }
                }

                int gainHandleOffsetX = 0;
                // With fadeInOverlapped set, the gain handle moves right by half the fade-in
                // length, (fadeInEndX - startX) / 2 dip, converted to pixels.
                if (layout.fadeInOverlapped) {
                    gainHandleOffsetX = Math.round(this.dipToPx((layout.fadeInEndX - layout.startX) / 2.0));
                }

                int gainHandleSize = DensityUtil.dpToPx(14.0F, this.getContext());
                // The gain handle is a 14 dp square centred on the clip's midpoint, startX +
                // frameCount / 2, and on the vertical centre of the rect.
                int gainHandleX = Math.round(this.dipToViewX(layout.startX + layout.frameCount / 2.0)) + gainHandleOffsetX;
                int gainHandleLeft = gainHandleX - gainHandleSize / 2;
                int gainHandleY = rect.bottom - rect.height() / 2 - gainHandleSize / 2;
                Rect gainHandleRect = this.gainHandleRect;
                gainHandleRect.set(gainHandleLeft, gainHandleY,
                        gainHandleLeft + gainHandleSize, gainHandleY + gainHandleSize);

                int gainHandleColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_OBJWAV_GAIN_HANDLE);
                this.paint.setColor(gainHandleColor);
                canvas.drawRect(gainHandleRect, this.paint);
            }
        }
    }

    /**
     * Draws one vertical line per point, from the centre minus the max value to the centre minus
     * the min value. Values are scaled to 95% of the half height, so peaks stay inside rect.
     * Points are sampleStep apart starting at startX, and Canvas.drawLines draws all the bars in
     * one call.
     */
    public final void drawBarWave(Canvas canvas, Rect rect, float[] maxValues, float[] minValues, int count, float startX, int topColor, int bottomColor) {
        float centerY = (float)rect.centerY();
        float halfHeight = (float)rect.height() / 2.0F;
        float scaleFactor = halfHeight * 0.95F;

        this.paint.setStrokeWidth(this.strokeWidth);

        // When the colours differ, the later setStyle and setColor calls take effect, leaving FILL
        // with bottomColor.
        if (topColor == bottomColor) {
            this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.paint.setColor(topColor);
        } else {
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(topColor);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(bottomColor);
        }

        int length = this.linePoints.length;
        int requiredLength = count * 4;
        // The buffer is replaced when count bars need more room than it holds; the old contents
        // are not kept because every slot in use is written below.
        if (length < requiredLength) {
            this.linePoints = new float[requiredLength];
        }

        int pointIndex = 0;

        for(int i = 0; i < count; ++i) {
            // Each bar reaches at least 0.5 px above and below the centre, so silent points still
            // show as a 1 px line: a max of 0.0 gives 0.5, and a min of 0.0 gives -0.5.
            float topHeight = Math.max(0.5F, maxValues[i] * scaleFactor);
            float bottomHeight = Math.min(-0.5F, minValues[i] * scaleFactor);
            float x = startX + (float)i * this.sampleStep;

            this.linePoints[pointIndex] = x;
            this.linePoints[pointIndex + 1] = centerY - topHeight;
            this.linePoints[pointIndex + 2] = x;
            // minValues are negative for the lower half, so subtracting bottomHeight places this
            // end below centerY.
            this.linePoints[pointIndex + 3] = centerY - bottomHeight;
            pointIndex += 4;
        }

        if (pointIndex > 0) {
            canvas.drawLines(this.linePoints, 0, pointIndex, this.paint);
        }
    }

    /**
     * Builds one closed outline. It starts at the centre at startX, runs forward along the scaled
     * max values, drops to the centre at the last point, runs back along the min values, and
     * closes to the start. Values are scaled to 95% of the half height, as in drawBarWave.
     */
    public final void drawPathWave(Canvas canvas, Rect rect, float[] maxValues, float[] minValues, int count, float startX, int topColor, int bottomColor) {
        Path path = this.wavePath;
        path.rewind();
        float centerY = (float)rect.centerY();
        path.moveTo(startX, centerY);
        this.paint.setStrokeWidth(1.0F);

        float halfHeight = (float)rect.height() / 2.0F;
        float scaleFactor = halfHeight * 0.95F;

        int index;
        for(index = 0; index < count; ++index) {
            path.lineTo(startX + (float)index * this.sampleStep, centerY - maxValues[index] * scaleFactor);
        }

        index = count - 1;
        float lastIndex = (float)index;
        path.lineTo(startX + lastIndex * this.sampleStep, centerY);

        for(; index >= 0; --index) {
            path.lineTo(startX + (float)index * this.sampleStep, centerY - minValues[index] * scaleFactor);
        }

        path.close();

        // With one colour, the outline is filled and a centre line is stroked across its width, so
        // flat stretches still show. The style is then set back to FILL for the steps that follow.
        if (topColor == bottomColor) {
            Paint.Style fill = Paint.Style.FILL;
            this.paint.setStyle(fill);
            this.paint.setColor(topColor);
            canvas.drawPath(path, this.paint);
            this.paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(startX, centerY, startX + lastIndex * this.sampleStep, centerY, this.paint);
            this.paint.setStyle(fill);
        } else {
            // With two colours, the outline is stroked in topColor and then filled over in
            // bottomColor.
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(topColor);
            canvas.drawPath(path, this.paint);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(bottomColor);
            canvas.drawPath(path, this.paint);
        }
    }

    /**
     * Only an active clip gets markers. The delegate fills clipMarkers with RMAudioClipMarkerInfo
     * entries through fillVolumePoints, and its returned count must be positive before anything is
     * drawn.
     */
    public final void drawClipMarkers(Canvas canvas, Rect rect, ClipInfo layout) {
        if (layout.active && this.delegate != null && this.flagBitmap != null) {
            ArrayList markers = this.clipMarkers;
            markers.clear();
            try {
                int count = this.delegate.fillVolumePoints(markers);
                if (count > 0 && !markers.isEmpty()) {
                    this.drawMarkers(canvas, rect, markers);
                }
            } finally {
                CoreListUtils.recycleList(markers);
                markers.clear();
            }

        }
    }

    /**
     * Draws a flag bitmap with its uIndex number for each visible marker. A flag is skipped when
     * its horizontal span is mostly covered by flags already drawn in this call, so earlier
     * entries in the list take priority.
     */
    public final void drawMarkers(Canvas canvas, Rect rect, ArrayList markers) {
        int markerCount = markers.size();
        // The arrays are regrown before any slot is filled in this call, so their old contents can
        // be dropped; doubling the size keeps regrowth rare.
        if (this.markerStarts.length < markerCount) {
            int newSize = Math.max(markerCount, this.markerStarts.length * 2);
            this.markerStarts = new int[newSize];
            this.markerEnds = new int[newSize];
        }

        int top = rect.top;
        // Flags are centred vertically at 42% of the rect height and are twice markerHalfHeight
        // tall.
        int centerOffset = Math.round((float)rect.height() * 0.42F);
        int markerTop = top + centerOffset;
        int markerBottom = markerTop + this.markerHalfHeight;
        markerTop -= this.markerHalfHeight;
        int canvasWidth = this.getWidth();
        int filledMarkers = 0;

        for(int i = 0; i < markerCount; ++i) {
            RMAudioClipMarkerInfo marker = (RMAudioClipMarkerInfo)markers.get(i);
            float markerX = this.dipToViewX(marker.showDipX);
            // Markers whose x fails isVisibleX with a margin of two markerWidth are skipped.
            if (!isVisibleX(markerX, 2.0F * this.markerWidth)) {
                continue;
            }

            int centerX = Math.round(markerX);
            // A flag spans from 1 px left of the marker x to two markerWidth to its right; with
            // markerWidth at 20 px, that is 41 px.
            int paddedLeft = centerX - 1;
            int paddedRight = centerX + 2 * this.markerWidth;
            if (paddedRight > 0 && paddedLeft < canvasWidth) {
                int span = paddedRight - paddedLeft;
                int paddedWidth = Math.max(1, span);
                int overlapWidth = 0;
                int lastEnd = 0;
                int runStart = 0;
                boolean overlapFound = false;

                // Sum the parts of this flag's span already covered by drawn flags (sorted by start).
                for(int j = 0; j < filledMarkers; ++j) {
                    // Stored spans are sorted by left edge, so overlaps arrive in start order.
                    // Touching or overlapping overlaps merge into one run, and each finished run's
                    // length is added, so shared pixels are counted once. For example, overlaps
                    // 0-10 and 5-15 merge into a run of 15.
                    if (this.markerEnds[j] > paddedLeft) {
                        int otherStart = this.markerStarts[j];
                        if (otherStart < paddedRight) {
                            int overlapStart = Math.max(paddedLeft, otherStart);
                            int overlapEnd = Math.min(paddedRight, this.markerEnds[j]);
                            if (overlapEnd > overlapStart) {
                                if (!overlapFound) {
                                    overlapFound = true;
                                    lastEnd = overlapEnd;
                                    runStart = overlapStart;
                                } else if (overlapStart <= lastEnd) {
                                    lastEnd = Math.max(lastEnd, overlapEnd);
                                } else {
                                    overlapWidth += lastEnd - runStart;
                                    lastEnd = overlapEnd;
                                    runStart = overlapStart;
                                }
                            }
                        }
                    }
                }

                // Adds the length of the last open run.
                if (overlapFound) {
                    overlapWidth += lastEnd - runStart;
                }

                int overlapTotal = Math.min(overlapWidth, span);
                // Draw the flag only if more than 30% of its span is still uncovered.
                if ((paddedWidth - overlapTotal) * 10 > paddedWidth * 3) {
                    int slot;
                    // Insertion step: spans that start further right shift up one slot, so the
                    // arrays stay sorted by left edge after this span is added.
                    for(slot = filledMarkers; slot > 0; --slot) {
                        int prev = slot - 1;
                        int prevStart = this.markerStarts[prev];
                        if (prevStart <= paddedLeft) {
                            break;
                        }

                        this.markerStarts[slot] = prevStart;
                        this.markerEnds[slot] = this.markerEnds[prev];
                    }

                    this.markerStarts[slot] = paddedLeft;
                    this.markerEnds[slot] = paddedRight;
                    ++filledMarkers;
                    Rect markerRect = this.markerRect;
                    markerRect.set(paddedLeft, markerTop, paddedRight, markerBottom);
                    // The bitmap is scaled into the span. The number is centred horizontally, with
                    // its baseline markerTextOffset below the top of the flag.
                    canvas.drawBitmap(this.flagBitmap, (Rect)null, markerRect, this.paint);
                    String index = String.valueOf(marker.uIndex);
                    float textW = this.markerTextPaint.measureText(index);
                    float textLeft = (float)markerRect.left + ((float)markerRect.width() - textW) / 2.0F;
                    float textTop = (float)markerRect.top + this.markerTextOffset;
                    canvas.drawText(index, textLeft, textTop, this.markerTextPaint);
                }
            }
        }
    }

    /**
     * Draws the clip's volume points as circles, plus the line joining them, limited to the part
     * of the clip inside rect. Progress 0 maps to 10% of the height above the bottom and 1 maps to
     * 10% below the top; with a 100 px rect at top 0, progress 0.5 lands at 90 - 0.5 * 80 = 50.
     */
    public final void drawVolumeCurve(Canvas canvas, Rect rect, ClipInfo layout) {
        CurvePointBuffer polyBuffer = this.polyBuffer;
        if (this.delegate == null) {
            return;
        }

        // The horizontal limits are the clip's beginX and endX in view space, cut to rect; an
        // empty result draws nothing.
        int visibleLeft = Math.max(rect.left, Math.round(this.dipToViewX(layout.beginX)));
        int visibleTop = rect.top;
        int visibleRight = Math.min(rect.right, Math.round(this.dipToViewX(layout.endX)));
        int visibleBottom = rect.bottom;
        Rect visibleRect = this.visibleRect;
        visibleRect.set(visibleLeft, visibleTop, visibleRight, visibleBottom);

        if (visibleRect.width() <= 0 || visibleRect.height() <= 0) return;

        float baseY = (float)rect.bottom - rect.height() * 0.1F;
        float totalHeight = rect.height() * 0.8F;

        int handleColorResId = R.color.RMSTUDIO_OBJWAV_VP_HANDLE;
        int handleColor = ContextCompat.getColor(this.getContext(), handleColorResId);
        this.paint.setColor(handleColor);

        ArrayList points = this.volumePoints;
        // The list is recycled before it is refilled, and again in the finally block.
        ListHelper.recycleList(points);
        int count = layout.getVolumePoints(points);
        if (count == 0) return;

        // Canvas state is saved so that the clip to visibleRect is undone in the finally block,
        // even on the early return below.
        int saveCount = canvas.save();

        try {
            canvas.clipRect(visibleRect);

            // The visible edges are converted back with viewXToDip and cut to the clip's beginX
            // and endX; the results are compared directly with fVPPixPos.
            float leftPct = (float)Math.max(layout.beginX, this.viewXToDip(visibleRect.left));
            float rightPct = (float)Math.min(layout.endX, this.viewXToDip(visibleRect.right));

            if (rightPct < leftPct) return;

            int start = 0;
            int end = 0;

            // lower_bound
            int size = points.size();
            // start becomes the first index whose fVPPixPos is not below leftPct. This search and
            // the next rely on the points being ordered by fVPPixPos.
            int idx = 0;
            while (idx < size) {
                int mid = (idx + size) >>> 1;
                if (((RMVolPointDisInfo) points.get(mid)).fVPPixPos < leftPct) {
                    idx = mid + 1;
                } else {
                    size = mid;
                }
            }
            start = idx;

            // upper_bound
            size = points.size();
            // end becomes the first index whose fVPPixPos is above rightPct, so indices start to
            // end - 1 are the points inside the range.
            idx = 0;
            while (idx < size) {
                int mid = (idx + size) >>> 1;
                if (((RMVolPointDisInfo) points.get(mid)).fVPPixPos <= rightPct) {
                    idx = mid + 1;
                } else {
                    size = mid;
                }
            }
            end = idx;

            this.paint.setStyle(Paint.Style.FILL);

            float lastX = 0.0f;
            float lastY = 0.0f;
            boolean hasLastCircle = false;

            for (int i = start; i < end; i++) {
                RMVolPointDisInfo point = (RMVolPointDisInfo) points.get(i);
                // Hidden points and points outside the clip get no circle.
                if (!point.visiable || !(point.fVPPixPos >= layout.beginX && point.fVPPixPos <= layout.endX)) {
                    continue;
                }

                float pointX = this.dipToViewX(point.fVPPixPos);
                float pointY = baseY - point.fHProgress * totalHeight;

                // A circle closer than 6 dp to the last drawn circle is skipped; at density 2,
                // points 10 px apart give 100 < 144 and are skipped.
                if (hasLastCircle) {
                    float dx = pointX - lastX;
                    float dy = pointY - lastY;
                    float distSq = dx * dx + dy * dy;
                    if (distSq < this.touchDistanceSq) {
                        continue;
                    }
                }

                canvas.drawCircle(pointX, pointY, this.handleRadius, this.paint);
                lastX = pointX;
                lastY = pointY;
                hasLastCircle = true;
            }

            // Segments reach one point beyond each end of the range, so lines that cross the
            // visible edges are still drawn.
            int startIdx = Math.max(0, start - 1);
            int endIdx = Math.min(points.size() - 1, end);

            // The buffer is reset so that no segment from a previous frame is drawn.
            polyBuffer.pointCount = 0;
            polyBuffer.active = false;
            polyBuffer.hasPrev = false;

            for (int i = startIdx; i < endIdx; i++) {
                RMVolPointDisInfo pointFrom = (RMVolPointDisInfo) points.get(i);
                RMVolPointDisInfo pointTo = (RMVolPointDisInfo) points.get(i + 1);

                float x1 = pointFrom.fVPPixPos;
                float x2 = pointTo.fVPPixPos;

                // Segments without a positive width are skipped, which also keeps deltaX from
                // being zero below.
                if (x2 <= x1) {
                    continue;
                }

                if (x2 < leftPct || x1 > rightPct) {
                    continue;
                }

                float segStart = Math.max(x1, leftPct);
                float segEnd = Math.min(x2, rightPct);
                if (segEnd <= segStart) {
                    continue;
                }

                float y1 = pointFrom.fHProgress;
                float y2 = pointTo.fHProgress;
                float deltaY = y2 - y1;
                float deltaX = x2 - x1;
                // Each segment is cut to leftPct..rightPct by linear interpolation: a segment from
                // x 0 at progress 0 to x 100 at progress 1, cut at 25, gives 0.25.
                float startY = y1 + (segStart - x1) / deltaX * deltaY;
                float endY = y1 + (segEnd - x1) / deltaX * deltaY;
                float topY1 = baseY - startY * totalHeight;
                float topY2 = baseY - endY * totalHeight;

                polyBuffer.addPoint(this.dipToViewX(segStart), topY1);
                polyBuffer.addPoint(this.dipToViewX(segEnd), topY2);
            }

            polyBuffer.endSegment();
            int lineCount = polyBuffer.pointCount;

            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(strokeWidth);

            // lineCount is passed to drawLines as the float count, and drawLines uses four floats
            // per segment, so fewer than four means there is nothing to draw.
            if (lineCount >= 4) {
                canvas.drawLines(polyBuffer.points, 0, lineCount, this.paint);
            }

        } finally {
            canvas.restoreToCount(saveCount);
            // The shared paint is left in FILL style for the steps that follow.
            this.paint.setStyle(Paint.Style.FILL);
            ListHelper.recycleList(points);
        }
    }

    /**
     * Draws a small downward triangle near the top of the clip for each Float position that the
     * delegate puts into flagList through fillClipMarkers. Triangles are 14 dp wide and 11 dp tall
     * and start 1 dp below rect.top.
     */
    public final void drawFlags(Canvas canvas, Rect rect, ClipInfo layout) {
        Path path = this.flagPath;
        if (this.delegate == null) return;

        ArrayList markers = this.flagList;
        markers.clear();

        try {
            int markerTotal = this.delegate.fillClipMarkers(markers);
            if (markerTotal > 0 && !markers.isEmpty()) {
                float centerWidth = (float)DensityUtil.dpToPx(14.0f, this.getContext()) / 2.0F;
                float top = (float)rect.top + (float)DensityUtil.dpToPx(1.0f, this.getContext());
                float bottom = top + (float)DensityUtil.dpToPx(11.0f, this.getContext());
                int width = canvas.getWidth();
                float left = this.dipToViewX(layout.beginX);
                float right = this.dipToViewX(layout.endX);

                // Nothing is drawn when the clip span is empty or lies entirely off one side of
                // the canvas.
                if (!(right <= left) && !(right < 0.0F) && !(left > (float)width)) {
                    float lastCenter = Float.NEGATIVE_INFINITY;
                    int markerCount = markers.size();

                    for(int i = 0; i < markerCount; ++i) {
                        Float flagDip = (Float)markers.get(i);
                        if (flagDip != null) {
                            float x = this.dipToViewX(flagDip.floatValue());
                            // Flags outside the clip, flags fully off screen and flags within 3 px
                            // of the previously drawn flag's centre are skipped; null entries are
                            // ignored.
                            if (!(x < left) && !(x > right)) {
                                float leftX = x - centerWidth;
                                float rightX = x + centerWidth;
                                if (!(rightX < 0.0F) && !(leftX > (float)width)) {
                                    if (!(Math.abs(x - lastCenter) < 3.0F)) {
                                        path.rewind();
                                        path.moveTo(leftX, top);
                                        path.lineTo(rightX, top);
                                        path.lineTo(x, bottom);
                                        path.close();
                                        this.paint.setStyle(Paint.Style.FILL);
                                        int rgb = Color.rgb(255, 214, 0);
                                        this.paint.setColor(rgb);

                                        // Each triangle is clipped to the on-screen part of the
                                        // clip so it cannot spill past the clip's edges, and the
                                        // canvas state is restored right after.
                                        int saveCount = canvas.save();
                                        float clipLeft = Math.max(0.0F, left);
                                        canvas.clipRect(clipLeft, (float)rect.top, Math.min((float)width, right), (float)rect.bottom);
                                        canvas.drawPath(path, this.paint);
                                        canvas.restoreToCount(saveCount);
                                        lastCenter = x;
                                    }
                                }
                            }
                        }
                    }

                }
            }
        } finally {
            // The list is emptied even if drawing throws.
            markers.clear();
        }
    }
}
