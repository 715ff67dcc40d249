/*
 * Paints one track lane of a scrolling multitrack view. The lane shows a background, then the clip
 * from the delegate's preview layout with its waveform, name label, fade and gain handles, volume
 * curve, flags and triangle markers. After that come the selection layout with its own flags, the
 * playhead and a shaded range. drawContent pulls all data from the WaveformHost delegate on each
 * draw and returns the ClipInfo objects it receives to ClipInfoFactory.recycle. drawWaveform
 * unpacks peaks into four shared float arrays and hands them to drawLinesWave or drawPathWave.
 * insertMarkerSorted and isMostlyCovered share markerStarts and markerEnds to thin out overlapping
 * flags, and one mutable Paint is reconfigured before each drawing step.
 */
package com.midatia.newstudio_code.st;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.midatia.core.CoreListUtils;
import com.midatia.core.ListHelper;
import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

import app.melmeno.WaveformHost;
import app.envelope.ClipInfo;
import app.envelope.ClipInfoFactory;
import app.belvatec.ColorPalette;

import androidx.core.content.ContextCompat;


import app.util.DensityUtil;

import java.util.ArrayList;

/**
 * Scroll view whose content is painted in drawContent, mapping dip positions to view pixels with
 * the inherited dipToViewX and dipToPx; later drawing steps paint over earlier ones.
 */
public class NewSTTrackWavView extends RM64UIScrollView {
   /**
    * Selects the palette row as track modulo ColorPalette.colorPalettes.length, so with four
    * palettes track 9 would use row 1.
    */
   public int track;
   /**
    * Pixels between successive peaks, equal to the display density; at density 2.0, peak 10 lands
    * at offsetX + 20.
    */
   public float sampleSpacing;
   /**
    * Equal to one dip in pixels; used for clip borders, fade lines, the volume curve and classic
    * waveform lines.
    */
   public float strokeWidth;
   public TextPaint labelPaint;
   public TextPaint indexPaint;
   /**
    * Scaled into markerRect for every flag drawn.
    */
   public Bitmap redFlagBitmap;
   /**
    * Paints the translucent range overlay at the end of drawContent.
    */
   public Paint selectionPaint;
   /**
    * Peak buffers filled by drawWaveform; frameCount must not exceed 4096 or the unpacking loop
    * indexes past their end.
    */
   public final float[] bottomEnvelope = new float[4096];
   public final float[] topEnvelope = new float[4096];
   public final float[] bottomSecond = new float[4096];
   public final float[] topSecond = new float[4096];
   /**
    * Four floats per peak (x, top y, x, bottom y); 16384 matches 4096 peaks, and drawLinesWave
    * replaces it with a larger array when needed.
    */
   public float[] lineBuffer = new float[16384];
   /**
    * Holds the endpoints of the volume-curve segments; replaced with vpPoints.size() * 8 floats
    * when it is too small.
    */
   public float[] markerLineBuffer = new float[128];
   /**
    * These paths are rewound and rebuilt whenever they are used, so no shape carries over between
    * draws.
    */
   public final Path wavePath = new Path();
   public final Path arrowPath = new Path();
   public final Path flagPath = new Path();
   /**
    * Reset to (0, 0, width, height) at the start of every drawContent.
    */
   public final Rect viewRect = new Rect();
   /**
    * Reused by getWavOffset, so the returned Point is overwritten on the next call.
    */
   public final Point wavOffsetPoint = new Point();
   public final Rect clipRect = new Rect();
   public final Rect innerRect = new Rect();
   public final Rect upperRect = new Rect();
   public final Rect lowerRect = new Rect();
   public final Rect nameRect = new Rect();
   /**
    * Handle rectangles are recomputed while an active clip is drawn and stay public with their
    * last drawn positions.
    */
   public final Rect startHandleRect = new Rect();
   public final Rect endHandleRect = new Rect();
   public final Rect headRect = new Rect();
   public final Rect tailRect = new Rect();
   public final Rect gainHandleRect = new Rect();
   public final Rect markerRect = new Rect();
   public final Rect vpRect = new Rect();
   public Paint paint;
   /**
    * Source of every layout, list and position drawn; when it is null, drawContent paints nothing,
    * not even the background.
    */
   public WaveformHost delegate;
   /**
    * When true, drawContent skips the clip handles and the whole overlay block of volume points,
    * flags and triangles.
    */
   public boolean rangeSelectionMode;
   /**
    * Receives RMAudioClipMarkerInfo entries from delegate.fillVolumePoints for the active clip's
    * flags; it is recycled and cleared after use.
    */
   public final ArrayList clipMarkerList = new ArrayList();
   /**
    * Parallel arrays of the pixel spans of the flags already placed in the current pass, sorted by
    * start; only the first placedMarkerCnt entries are valid.
    */
   public int[] markerStarts = new int[256];
   public int[] markerEnds = new int[256];
   /**
    * Filled by delegate.fillTracks with the flags drawn over the selection layout.
    */
   public final ArrayList markerList = new ArrayList();
   /**
    * Filled by delegate.fillClipMarkers with Float dip positions that become yellow triangles.
    */
   public final ArrayList fadePointList = new ArrayList();
   /**
    * Receives the clip's volume points from getVolumePoints and is recycled before and after each
    * use.
    */
   public final ArrayList vpPointList = new ArrayList();

   /**
    * Every constructor forwards to the matching superclass constructor and then runs init.
    */
   public NewSTTrackWavView(Context context) {
      super(context);
      this.init(context);
   }

   public NewSTTrackWavView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init(context);
   }

   public NewSTTrackWavView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.init(context);
   }

   public NewSTTrackWavView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      this.init(context);
   }

   /**
    * Configures scroll-view flags and builds the shared paints from display metrics and colour
    * resources.
    */
   public final void init(Context context) {
      this.setDrawDefaultContentBackground(false);
      this.setShowsHorizontalScrollIndicator(false);
      this.setShowsVerticalScrollIndicator(false);
      // One dip in pixels, so the waveform advances one dip per peak.
      this.sampleSpacing = context.getResources().getDisplayMetrics().density;
      this.strokeWidth = context.getResources().getDisplayMetrics().density;
      this.paint = new Paint();
      this.paint.setAlpha(255);
      this.paint.setAntiAlias(true);
      this.paint.setStyle(Style.FILL);
      this.paint.setStrokeCap(Cap.BUTT);
      this.paint.setStrokeJoin(Join.BEVEL);
      this.paint.setStrokeWidth(1.0F);
      // Label text is 12sp and index text 8sp; both use the white colour resource.
      float textSize = (float)DensityUtil.spToPx(12.0F, context);
      this.labelPaint = new TextPaint();
      this.labelPaint.setTextSize(textSize);
      this.labelPaint.setAntiAlias(true);
      int textColor = ContextCompat.getColor(this.getContext(), R.color.colorWhite);
      this.labelPaint.setColor(textColor);
      int indexTextSize = (int) DensityUtil.spToPx(8.0F, context);
      this.indexPaint = new TextPaint();
      this.indexPaint.setTextSize((float)indexTextSize);
      this.indexPaint.setAntiAlias(true);
      this.indexPaint.setColor(textColor);
      BitmapDrawable logoWaveDrawable = (BitmapDrawable) ContextCompat.getDrawable(this.getContext(), R.drawable.cutlogo);
      logoWaveDrawable.getBitmap();
      // The casts require these drawables to be bitmap resources.
      BitmapDrawable redFlagDrawable = (BitmapDrawable)ContextCompat.getDrawable(this.getContext(), R.drawable.redflag);
      this.redFlagBitmap = redFlagDrawable.getBitmap();
      int selA150 = ContextCompat.getColor(this.getContext(), R.color.colorWavView_SelRange);
      this.selectionPaint = new Paint();
      this.selectionPaint.setColor(selA150);
      // setAlpha runs after setColor, so the overlay uses alpha 96 of 255 whatever alpha the
      // colour resource carries.
      this.selectionPaint.setAlpha(96);
      this.selectionPaint.setAntiAlias(true);
      this.selectionPaint.setStyle(Style.FILL);
      this.selectionPaint.setStrokeCap(Cap.BUTT);
      this.selectionPaint.setStrokeJoin(Join.BEVEL);
   }

   /**
    * Invalidates because the palette row, and so every clip colour, depends on track.
    */
   public void setTrack(int track) {
      this.track = track;
      this.invalidate();
   }

   public WaveformHost getDelgate() {
      return this.delegate;
   }

   public void setDelegate(WaveformHost delegate) {
      this.delegate = delegate;
   }

   /**
    * Invalidates because this flag changes which handles and overlays are drawn.
    */
   public void setRangeSelectionMode(boolean enabled) {
      this.rangeSelectionMode = enabled;
      this.invalidate();
   }

   public int getOffsetX() {
      return 0;
   }

   /**
    * Converts the inherited content offsets from dip to rounded pixels and stores them in the
    * shared wavOffsetPoint.
    */
   public Point getWavOffset() {
      int offsetX = Math.round(this.dipToPx(this.getContentOffsetXDip()));
      int offsetY = Math.round(this.dipToPx(this.getContentOffsetYDip()));
      this.wavOffsetPoint.set(offsetX, offsetY);
      return this.wavOffsetPoint;
   }

   /**
    * Draws in this order: background, preview clip with handles and overlays, selection layout
    * with flags, playhead, then the range shade, so later items sit on top.
    */
   @Override
   public final void drawContent(Canvas canvas) {
      if (this.delegate != null) {
         int viewWidth = this.getWidth();
         int viewHeight = this.getHeight();
         this.viewRect.set(0, 0, viewWidth, viewHeight);
         // viewRect starts at 0, so both start coordinates resolve to 0.
         int drawStartX = Math.max(0, this.viewRect.left);
         int drawStartY = Math.max(0, this.viewRect.top);
         int bgColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_TRACKBG);
         this.paint.setColor(bgColor);
         canvas.drawRect((float)drawStartX, (float)drawStartY, (float)this.viewRect.right, (float)this.viewRect.bottom, this.paint);
         // The ClipInfo is recycled near the end of this block, so no reference to it may outlive
         // the draw.
         ClipInfo clipInfo = this.delegate.getPreviewLayout();
         if (clipInfo != null) {
            Boolean isClipHighlight = true;
            int clipStartPixel = Math.round(this.dipToViewX(clipInfo.startX));
            // A clip under one pixel wide skips its body and handles, but the overlay block below
            // still runs for it.
            int clipWidthPixel = Math.round(this.dipToPx(clipInfo.frameCount));
            if (clipWidthPixel >= 1) {
               int clipRectRight = clipStartPixel + clipWidthPixel;
               this.clipRect.set(clipStartPixel, this.viewRect.top, clipRectRight, this.viewRect.top + this.viewRect.height());
               int centerColorIndex;
               // The clip body uses palette column 3 when active and 2 otherwise, while
               // drawWaveform uses 1 and 0.
               if (clipInfo.active) {
                  centerColorIndex = 3;
               } else {
                  centerColorIndex = 2;
               }

               int centerColor = ColorPalette.colorPalettes[this.track % ColorPalette.colorPalettes.length][centerColorIndex];
               int broaderColorResId;
               if (clipInfo.active) {
                  broaderColorResId = R.color.RMSTUDIO_OBJWAV_BROADER_HL;
               } else {
                  broaderColorResId = R.color.RMSTUDIO_OBJWAV_BROADER;
               }

               int broaderColor = ContextCompat.getColor(this.getContext(), broaderColorResId);
               this.paint.setColor(centerColor);
               this.paint.setStyle(Style.FILL);
               this.innerRect.set(this.clipRect);
               // The body is inset 1dp top and bottom, and the waveform is drawn before the border
               // so the border stays on top.
               int innerPadding = (int)DensityUtil.dpToPx(1.0F, this.getContext());
               this.innerRect.top += innerPadding;
               this.innerRect.bottom -= innerPadding;
               canvas.drawRect(this.innerRect, this.paint);
               this.drawWaveform(canvas, clipInfo, this.innerRect, isClipHighlight);
               this.paint.setColor(broaderColor);
               this.paint.setStyle(Style.STROKE);
               this.paint.setStrokeWidth(this.strokeWidth);
               canvas.drawRect(this.innerRect, this.paint);
               this.paint.setStyle(Style.FILL);
               this.paint.setColor(centerColor);
               // The name is shown only for clips of at least 20 frames with a non-empty name.
               if (clipInfo.frameCount >= 20 && !TextUtils.isEmpty(clipInfo.name)) {
                  float labelInset = (float)DensityUtil.dpToPx(20.0F, this.getContext());
                  float visibleLeft = this.dipToViewX(clipInfo.beginX);
                  float visibleRight = this.dipToViewX(clipInfo.endX);
                  if (RM64UIScrollView.isValid(visibleLeft) && RM64UIScrollView.isValid(visibleRight)) {
                     float labelStartX = Math.round(visibleLeft);
                     float labelEndX = Math.round(visibleRight);
                     // Keeps 20dp clear on both sides of the label: with density 2, visibleLeft
                     // -100 and visibleRight 300 give maxLeft = max(-60, 40) = 40, minRight = 300
                     // and availableWidth = 300 - 40 - 40 = 220.
                     float maxLeft = Math.max(labelStartX + labelInset, labelInset);
                     float minRight = Math.min(labelEndX, (float)this.getWidth());
                     float availableWidth = minRight - maxLeft - labelInset;
                     if (RM64UIScrollView.isValid(maxLeft) && RM64UIScrollView.isValid(minRight) && RM64UIScrollView.isValid(availableWidth)
                             && !(availableWidth <= 0.0F)) {
                        int nameLeft = Math.round(maxLeft);
                        int nameTop = this.innerRect.top;
                        int nameRight = Math.round(maxLeft + availableWidth);
                        int nameBottom = this.innerRect.top + (int)DensityUtil.dpToPx(12.0F, this.getContext());
                        this.nameRect.set(nameLeft, nameTop, nameRight, nameBottom);
                        // Ellipsizes the name to availableWidth, and the baseline sits 12dp below
                        // the top of innerRect.
                        CharSequence clippedName = TextUtils.ellipsize(clipInfo.name, this.labelPaint, availableWidth, TextUtils.TruncateAt.END);
                        int nameYOffset = (int)DensityUtil.dpToPx(12.0F, this.getContext());
                        canvas.drawText(clippedName, 0, clippedName.length(), (float)this.nameRect.left, (float)(this.nameRect.top + nameYOffset), this.labelPaint);
                     }
                  }
               }

               // Handles, fade lines and the gain handle are drawn only for an active clip outside
               // range-selection mode.
               if (clipInfo.active && !this.rangeSelectionMode) {
                  int handleDotSize = (int)DensityUtil.dpToPx(1.0F, this.getContext());
                  int handleSize = (int)DensityUtil.dpToPx(14.0F, this.getContext());
                  // With density 2 and a 200px view, the handles are 28px square, the top row sits
                  // at y 4 and the bottom row at y 200 - 4 - 28 = 168.
                  int topHandleY = this.viewRect.top + handleDotSize * 2;
                  int bottomHandleY = this.viewRect.bottom - handleDotSize * 2 - handleSize;
                  // The start and head handles begin at their positions, while the end and tail
                  // handles are shifted left by handleSize so they end at endX - 1 and
                  // fadeOutStartX - 1.
                  int startHandleLeft = Math.round(this.dipToViewX(clipInfo.beginX));
                  int startHandleRight = startHandleLeft + handleSize;
                  this.startHandleRect.set(startHandleLeft, bottomHandleY, startHandleRight, bottomHandleY + handleSize);
                  int endHandleLeft = Math.round(this.dipToViewX(clipInfo.endX - 1.0F)) - handleSize;
                  this.endHandleRect.set(endHandleLeft, bottomHandleY, endHandleLeft + handleSize, bottomHandleY + handleSize);
                  int headHandleLeft = Math.round(this.dipToViewX(clipInfo.fadeInEndX));
                  int headHandleRight = headHandleLeft + handleSize;
                  this.headRect.set(headHandleLeft, topHandleY, headHandleRight, topHandleY + handleSize);
                  int tailHandleLeft = Math.round(this.dipToViewX(clipInfo.fadeOutStartX - 1.0F)) - handleSize;
                  this.tailRect.set(tailHandleLeft, topHandleY, tailHandleLeft + handleSize, topHandleY + handleSize);
                  // Each fade handle is a white square with a dark triangle, drawn only when it
                  // intersects the view.
                  if (Rect.intersects(this.viewRect, this.headRect)) {
                     this.paint.setStyle(Style.FILL_AND_STROKE);
                     this.paint.setColor(-1);
                     canvas.drawRect(this.headRect, this.paint);
                     this.arrowPath.rewind();
                     this.arrowPath.moveTo((float)(this.headRect.right - 1), (float)(this.headRect.bottom - 1));
                     this.arrowPath.lineTo((float)(this.headRect.right - 1), (float)(this.headRect.top + 1));
                     this.arrowPath.lineTo((float)(this.headRect.left + 1), (float)(this.headRect.bottom - 1));
                     this.arrowPath.close();
                     this.paint.setStyle(Style.FILL);
                     this.paint.setColor(Color.rgb(71, 71, 71));
                     canvas.drawPath(this.arrowPath, this.paint);
                  }

                  if (Rect.intersects(this.viewRect, this.tailRect)) {
                     this.paint.setStyle(Style.FILL_AND_STROKE);
                     this.paint.setColor(-1);
                     canvas.drawRect(this.tailRect, this.paint);
                     this.arrowPath.rewind();
                     this.arrowPath.moveTo((float)(this.tailRect.right - 1), (float)(this.tailRect.bottom - 1));
                     this.arrowPath.lineTo((float)(this.tailRect.left + 1), (float)(this.tailRect.top + 1));
                     this.arrowPath.lineTo((float)(this.tailRect.left + 1), (float)(this.tailRect.bottom - 1));
                     this.arrowPath.close();
                     this.paint.setStyle(Style.FILL);
                     this.paint.setColor(Color.rgb(71, 71, 71));
                     canvas.drawPath(this.arrowPath, this.paint);
                  }

                  int fadeLineColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_FADE_LINE);
                  this.paint.setColor(fadeLineColor);
                  // Fade lines are drawn only when either fade is longer than 0.01 dip.
                  if (Math.abs(clipInfo.fadeInEndX - clipInfo.beginX) > 0.01 || Math.abs(clipInfo.fadeOutStartX - clipInfo.endX) > 0.01) {
                     // Uses the handle edges in pixels, so the fade-in ends at headRect.left and
                     // the fade-out starts at tailRect.right.
                     float fadeInEndX = (float)this.headRect.left;
                     float fadeOutStartX = (float)this.tailRect.right;
                     // overlapping fades meet in the middle
                     if (fadeOutStartX < fadeInEndX) {
                        // midX is half the overlap: a fade-in end at 300 and a fade-out start at
                        // 260 give midX 20, so both meet at 280.
                        float midX = (fadeInEndX - fadeOutStartX) / 2.0F;
                        fadeInEndX -= midX;
                        fadeOutStartX += midX;
                     }

                     this.paint.setStyle(Style.STROKE);
                     this.paint.setStrokeWidth(this.strokeWidth);
                     // Draws from the start handle's top-left corner up to the fade-in end at a
                     // quarter of the height, then a level line, then down to the end handle
                     // unless the fade-out overlaps.
                     float fadeInAnchorY = (float)this.innerRect.top + (float)this.innerRect.height() / 4.0F;
                     canvas.drawLine((float)this.startHandleRect.left, (float)this.startHandleRect.top, fadeInEndX, fadeInAnchorY, this.paint);
                     canvas.drawLine(fadeInEndX, (float)this.innerRect.top + (float)this.innerRect.height() / 4.0F, fadeOutStartX, (float)this.innerRect.top + (float)this.innerRect.height() / 4.0F, this.paint);
                     if (!clipInfo.fadeOutOverlapped) {
                        canvas.drawLine(fadeOutStartX, (float)this.innerRect.top + (float)this.innerRect.height() / 4.0F, (float)this.endHandleRect.right, (float)this.endHandleRect.top, this.paint);
                     }
                  }

                  // When the fade-in overlaps, the gain handle moves right by half the fade-in
                  // length measured from startX.
                  int handleOffsetX = 0;
                  if (clipInfo.fadeInOverlapped) {
                     handleOffsetX = DensityUtil.dpToPx((clipInfo.fadeInEndX - clipInfo.startX) / 2.0F, this.getContext());
                  }

                  int gainHandleSize = DensityUtil.dpToPx(14.0F, this.getContext());
                  int gainHandleCenterY = this.viewRect.bottom - this.viewRect.height() / 2;
                  int gainHandleHalfSize = gainHandleSize / 2;
                  int gainHandleTop = gainHandleCenterY - gainHandleHalfSize;
                  int gainHandleLeft;
                  // If the clip spans the whole view, the gain handle is centred in the view;
                  // otherwise it sits at the clip midpoint, so startX 100 with 400 frames puts it
                  // at dip 300.
                  if (this.innerRect.left <= this.viewRect.left && this.innerRect.right >= this.viewRect.right) {
                     gainHandleLeft = this.viewRect.centerX() - gainHandleHalfSize;
                  } else {
                     float midX = clipInfo.startX + clipInfo.frameCount / 2.0F;
                     gainHandleLeft = Math.round(this.dipToViewX(midX)) + handleOffsetX - gainHandleHalfSize;
                  }

                  int gainHandleRight = gainHandleLeft + gainHandleSize;
                  int gainHandleBottom = gainHandleTop + gainHandleSize;
                  this.gainHandleRect.set(gainHandleLeft, gainHandleTop, gainHandleRight, gainHandleBottom);
                  int gainHandleColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_OBJWAV_GAIN_HANDLE);
                  this.paint.setStyle(Style.FILL);
                  this.paint.setColor(gainHandleColor);
                  canvas.drawRect(this.gainHandleRect, this.paint);
               }
            }

            // The volume points, flags and triangles below are skipped in range-selection mode.
            if (!this.rangeSelectionMode) {
               // Volume points are shown only while the delegate reports a drag.
               if (this.delegate.isDragging() && this.delegate != null) {
                  // vpRect is the part of the clip's begin-to-end span that lies inside the view;
                  // an empty span skips the curve.
                  int vpClipLeft = Math.max(this.viewRect.left, Math.round(this.dipToViewX(clipInfo.beginX)));
                  int vpClipTop = this.viewRect.top;
                  int vpClipRight = Math.min(this.viewRect.right, Math.round(this.dipToViewX(clipInfo.endX)));
                  int vpClipBottom = this.viewRect.bottom;
                  this.vpRect.set(vpClipLeft, vpClipTop, vpClipRight, vpClipBottom);
                  if (this.vpRect.width() > 0) {
                     // The graph uses 80% of the height above a baseline 10% from the bottom: with
                     // height 200, baseline is 180 and fHProgress 0.5 maps to y 100.
                     float vpBottomPadding = (float)this.viewRect.height() * 0.1F;
                     float vpGraphHeight = (float)this.viewRect.height() * 0.8F;
                     float vpBaseline = (float)this.viewRect.bottom - vpBottomPadding;
                     int vpHandleColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_OBJWAV_VP_HANDLE);
                     this.paint.setColor(vpHandleColor);
                     ArrayList vpPoints = this.vpPointList;
                     // Recycling first empties the list before getVolumePoints fills it, and the
                     // outer finally recycles it again even if drawing throws.
                     ListHelper.recycleList(vpPoints);
                     if (clipInfo.getVolumePoints(vpPoints) != 0) {
                        try {
                           // The clip to vpRect keeps dots and curve inside the clip's visible
                           // span; restoreToCount in the finally undoes it on any exit.
                           int vpClipSaveId = canvas.save();
                           try {
                              canvas.clipRect(this.vpRect);
                              float vpDotRadius = DensityUtil.dpToPx(10.0F, this.getContext()) / 2.0F;
                              DensityUtil.getDensity(this.getContext());
                              this.paint.setStyle(Style.FILL);

                              // A dot is drawn only for a point flagged visiable whose position
                              // lies within beginX to endX.
                              for(int i = 0; i < vpPoints.size(); ++i) {
                                 RMVolPointDisInfo point = (RMVolPointDisInfo)vpPoints.get(i);
                                 if (point.visiable) {
                                    float vpX = point.fVPPixPos;
                                    if (vpX >= clipInfo.beginX && vpX <= clipInfo.endX) {
                                       float vpPivotX = this.dipToViewX(vpX);
                                       float vpY = vpBaseline - point.fHProgress * vpGraphHeight;
                                       canvas.drawCircle(Math.round(vpPivotX), (float)((int)vpY), vpDotRadius, this.paint);
                                    }
                                 }
                              }

                              int vpPenDisCnt = vpPoints.size();
                              // Each point writes at most four floats, so eight per point is
                              // enough.
                              if (this.markerLineBuffer.length < vpPenDisCnt * 8) {
                                 this.markerLineBuffer = new float[vpPenDisCnt * 8];
                              }

                              int pv_index = 0;
                              // The curve's dip bounds are the clip's begin and end narrowed to
                              // vpRect converted back to dip.
                              float fPCurvePixLeft = (float)Math.max(clipInfo.beginX, viewXToDip(this.vpRect.left));
                              float fPCurvePixRt = (float)Math.min(clipInfo.endX, viewXToDip(this.vpRect.right));

                              for(int i = 0; i < vpPenDisCnt; ++i) {
                                 RMVolPointDisInfo point = (RMVolPointDisInfo)vpPoints.get(i);
                                 float pivotX = point.fVPPixPos;
                                 float pivotY = vpBaseline - point.fHProgress * vpGraphHeight;
                                 // points outside the visible range are clamped onto its edge by interpolation
                                 if (pivotX < fPCurvePixLeft) {
                                    // Interpolates toward the next point: left edge 50, point at
                                    // 40 with value 0.2 and next at 60 with 0.6 give 0.4 at x 50.
                                    // A point with no neighbour on that side stays unclamped, and
                                    // a neighbour at the same position drops the point.
                                    if (i < vpPenDisCnt - 1) {
                                       RMVolPointDisInfo next = (RMVolPointDisInfo)vpPoints.get(i + 1);
                                       float pixDis = next.fVPPixPos - point.fVPPixPos;
                                       if (!(pixDis > 0.0F)) {
                                          continue;
                                       }

                                       float pixDeltaVal = next.fHProgress - point.fHProgress;
                                       pivotY = (int)(vpBaseline - ((double)(fPCurvePixLeft - point.fVPPixPos) * (pixDeltaVal / pixDis) + point.fHProgress) * vpGraphHeight);
                                       pivotX = fPCurvePixLeft;
                                    }
                                 } else if (pivotX > fPCurvePixRt) {
                                    if (i - 1 >= 0) {
                                       RMVolPointDisInfo prev = (RMVolPointDisInfo)vpPoints.get(i - 1);
                                       float pixDis = point.fVPPixPos - prev.fVPPixPos;
                                       if (!(pixDis > 0.0F)) {
                                          continue;
                                       }

                                       float pixDeltaVal = point.fHProgress - prev.fHProgress;
                                       pivotY = (int)(vpBaseline - vpGraphHeight * ((double)(fPCurvePixRt - prev.fVPPixPos) * (pixDeltaVal / pixDis) + prev.fHProgress));
                                       pivotX = fPCurvePixRt;
                                    }
                                 }

                                 // x is clamped in dip and converted to view pixels only now,
                                 // while y is already in pixels.
                                 pivotX = this.dipToViewX(pivotX);
                                 this.markerLineBuffer[pv_index] = pivotX;
                                 this.markerLineBuffer[pv_index + 1] = pivotY;
                                 pv_index += 2;
                                 // inner points end one segment and start the next
                                 if (i != 0 && i != vpPenDisCnt - 1) {
                                    this.markerLineBuffer[pv_index] = pivotX;
                                    this.markerLineBuffer[pv_index + 1] = pivotY;
                                    pv_index += 2;
                                 }
                              }

                              // At least four floats, one segment, are needed before drawing.
                              if (pv_index >= 4) {
                                 this.paint.setStyle(Style.STROKE);
                                 this.paint.setStrokeWidth(this.strokeWidth);
                                 // Truncates to whole segments, so 10 floats become 8, or two
                                 // lines.
                                 int vpPenLineCnt = pv_index - pv_index % 4;
                                 canvas.drawLines(this.markerLineBuffer, 0, vpPenLineCnt, this.paint);
                              }
                           } finally {
                              canvas.restoreToCount(vpClipSaveId);
                           }
                        } finally {
                           ListHelper.recycleList(vpPoints);
                        }
                     }
                  }
               }

               // Flags for the active clip come from delegate.fillVolumePoints, with placement
               // tracked in markerStarts and markerEnds from a count of zero.
               if (clipInfo.active && this.delegate != null) {
                  this.clipMarkerList.clear();
                  int clipMarkerInfoCnt = this.delegate.fillVolumePoints(this.clipMarkerList);
                  if (clipMarkerInfoCnt > 0) {
                     // Grows to at least the flag count or double the old length.
                     if (this.markerStarts.length < clipMarkerInfoCnt) {
                        this.markerStarts = new int[Math.max(clipMarkerInfoCnt, this.markerStarts.length * 2)];
                        this.markerEnds = new int[Math.max(clipMarkerInfoCnt, this.markerStarts.length)];
                     }

                     int markerDefSizeH = (int)DensityUtil.dpToPx(12.5F, this.getContext());
                     int markerMarginX = (int)DensityUtil.dpToPx(10.0F, this.getContext());
                     // Flags are centred at 42% of the height and extend 12.5dp each way: with
                     // height 200 and density 2, the centre is 84 and the rectangle runs from 59
                     // to 109.
                     int markerPosY = this.viewRect.top + Math.round((float)this.viewRect.height() * 0.42F);
                     int markerEndY = markerPosY - markerDefSizeH;
                     int markerBottomY = markerPosY + markerDefSizeH;
                     float markerIndexY = DensityUtil.spToPx(11.0F, this.getContext());
                     int placedMarkerCnt = 0;

                     for(int mi = 0; mi < this.clipMarkerList.size(); ++mi) {
                        RMAudioClipMarkerInfo markerInfo = (RMAudioClipMarkerInfo)this.clipMarkerList.get(mi);
                        float markerX = this.dipToViewX(markerInfo.showDipX);
                        // Visibility is checked with the inherited isVisibleX, using the 20dp flag
                        // width as the margin.
                        if (this.isVisibleX(markerX, (float)(markerMarginX * 2))) {
                           int markerStartPos = Math.round(markerX);
                           // A flag spans from one pixel left of its position to 20dp right of it.
                           int markerStartPos2 = markerStartPos - 1;
                           int markerEndPos2 = markerStartPos + markerMarginX * 2;
                           // A flag is skipped when no more than 30% of its span is free of
                           // earlier flags; otherwise its span is recorded in sorted order and it
                           // is drawn.
                           if (!this.isMostlyCovered(markerStartPos2, markerEndPos2, placedMarkerCnt)) {
                              this.insertMarkerSorted(markerStartPos2, markerEndPos2, placedMarkerCnt++);
                              this.markerRect.set(markerStartPos2, markerEndY, markerEndPos2, markerBottomY);
                              this.paint.setStyle(Style.FILL);
                              canvas.drawBitmap(this.redFlagBitmap, (Rect)null, this.markerRect, this.paint);
                              String markerIndexStr = String.valueOf(markerInfo.uIndex);
                              // Centres the index number horizontally in the flag, with its
                              // baseline 11sp below the flag's top.
                              float indexOffsetX = (float)Math.round((float)this.markerRect.left + ((float)this.markerRect.width() - this.indexPaint.measureText(markerIndexStr)) / 2.0F);
                              canvas.drawText(markerIndexStr, indexOffsetX, (float)this.markerRect.top + markerIndexY, this.indexPaint);
                           }
                        }
                     }

                     CoreListUtils.recycleList(this.clipMarkerList);
                     this.clipMarkerList.clear();
                  }
               }

               if (this.delegate != null) {
                  this.fadePointList.clear();
                  if (this.delegate.fillClipMarkers(this.fadePointList) > 0) {
                     // Each triangle is 14dp wide and 11dp tall, starts 1dp below the top and
                     // points down to its apex at the marker x.
                     float triWidth = DensityUtil.dpToPx(14.0F, this.getContext());
                     float triWidthHalf = triWidth / 2.0F;
                     float triTop = (float)this.viewRect.top + DensityUtil.dpToPx(1.0F, this.getContext());
                     float triBaseBottom = triTop + DensityUtil.dpToPx(11.0F, this.getContext());
                     int canvasW = canvas.getWidth();
                     float clipLeftPx = this.dipToViewX(clipInfo.beginX);
                     float clipRightPx = this.dipToViewX(clipInfo.endX);
                     // Skips all triangles when the clip has no width or lies fully left or right
                     // of the canvas.
                     if (!(clipRightPx <= clipLeftPx) && !(clipRightPx < 0.0F) && !(clipLeftPx > (float)canvasW)) {
                        int markerCount = this.fadePointList.size();
                        // Starts far left so the first triangle always passes the 3px spacing
                        // test; markers at 100, 101.5 and 104 draw at 100 and 104 only.
                        float lastDrawXPx = -10000.0F;

                        for(int ri = 0; ri < markerCount; ++ri) {
                           Float rHPoint = (Float)this.fadePointList.get(ri);
                           if (rHPoint != null) {
                              float xLeftPx = this.dipToViewX(rHPoint);
                              if (!(xLeftPx < clipLeftPx) && !(xLeftPx > clipRightPx)) {
                                 float triPivotX = xLeftPx + triWidthHalf;
                                 float triEndX = xLeftPx - triWidthHalf;
                                 // skip triangles closer than 3px to the previous one
                                 if (!(triPivotX < 0.0F) && !(triEndX > (float)canvasW) && !(xLeftPx - lastDrawXPx < 3.0F)) {
                                    Path fPath = this.flagPath;
                                    fPath.rewind();
                                    fPath.moveTo(triEndX, triTop);
                                    fPath.lineTo(triPivotX, triTop);
                                    fPath.lineTo(xLeftPx, triBaseBottom);
                                    fPath.close();
                                    this.paint.setStyle(Style.FILL);
                                    this.paint.setColor(Color.rgb(255, 214, 0));
                                    // Each triangle is clipped to the clip's visible span, so
                                    // halves past the clip edges are cut off.
                                    int clipSave = canvas.save();
                                    canvas.clipRect(Math.max(0.0F, clipLeftPx), (float)this.viewRect.top, Math.min((float)canvasW, clipRightPx), (float)this.viewRect.bottom);
                                    canvas.drawPath(fPath, this.paint);
                                    canvas.restoreToCount(clipSave);
                                    lastDrawXPx = xLeftPx;
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }

            // Hands the preview ClipInfo back to its factory after the last use.
            ClipInfoFactory.recycle(clipInfo);
         }

         // The selection layout is drawn over the clip with the recording background colour and a
         // 3dp inset, but its waveform fills the full viewRect.
         ClipInfo selInfo = this.delegate.getSelectionLayout();
         if (selInfo != null) {
            int rangeLeft = Math.round(this.dipToViewX(selInfo.beginX));
            int rangeRight = Math.round(this.dipToViewX(selInfo.endX));
            // A selection under one pixel wide skips its body, but its flags below are still
            // processed.
            int rangePixelWidth = rangeRight - rangeLeft;
            if (rangePixelWidth >= 1) {
               this.clipRect.set(rangeLeft, this.viewRect.top, rangeRight, this.viewRect.bottom);
               int recObjWavCenterColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_RECOBJBG);
               Boolean isRecHighlight = selInfo.active;
               int broaderColorResId = R.color.RMSTUDIO_OBJWAV_BROADER_HL;
               if (!isRecHighlight) {
                  broaderColorResId = R.color.RMSTUDIO_OBJWAV_BROADER;
               }

               int broaderColor = ContextCompat.getColor(this.getContext(), broaderColorResId);
               this.paint.setColor(recObjWavCenterColor);
               this.paint.setStyle(Style.FILL);
               this.innerRect.set(this.clipRect);
               int innerPadding = (int)DensityUtil.dpToPx(3.0F, this.getContext());
               this.innerRect.top += innerPadding;
               this.innerRect.bottom -= innerPadding;
               canvas.drawRect(this.innerRect, this.paint);
               if (selInfo.frameCount > 0) {
                  this.drawWaveform(canvas, selInfo, this.viewRect, true);
               }

               this.paint.setColor(broaderColor);
               this.paint.setStyle(Style.STROKE);
               this.paint.setStrokeWidth(this.strokeWidth);
               canvas.drawRect(this.innerRect, this.paint);
            }

            this.markerList.clear();
            // Flags here follow the same placement as the clip flags, but placedMarkerCnt restarts
            // at zero, so clip flags do not block them.
            int markerInfoCnt = this.delegate.fillTracks(this.markerList);
            if (markerInfoCnt > 0) {
               if (this.markerStarts.length < markerInfoCnt) {
                  this.markerStarts = new int[Math.max(markerInfoCnt, this.markerStarts.length * 2)];
                  this.markerEnds = new int[Math.max(markerInfoCnt, this.markerStarts.length)];
               }

               int markerDefSizeH = (int)DensityUtil.dpToPx(12.5F, this.getContext());
               int markerMarginX = (int)DensityUtil.dpToPx(10.0F, this.getContext());
               int markerPosY = this.viewRect.top + Math.round((float)this.viewRect.height() * 0.42F);
               int markerEndY = markerPosY - markerDefSizeH;
               int markerBottomY = markerPosY + markerDefSizeH;
               float markerIndexY = DensityUtil.spToPx(11.0F, this.getContext());
               int placedMarkerCnt = 0;

               for(int mi = 0; mi < this.markerList.size(); ++mi) {
                  RMAudioClipMarkerInfo markerInfo = (RMAudioClipMarkerInfo)this.markerList.get(mi);
                  float markerX = this.dipToViewX(markerInfo.showDipX);
                  if (this.isVisibleX(markerX, (float)(markerMarginX * 2))) {
                     int markerStartPos = Math.round(markerX);
                     int markerStartPos2 = markerStartPos - 1;
                     int markerEndPos2 = markerStartPos + markerMarginX * 2;
                     if (!this.isMostlyCovered(markerStartPos2, markerEndPos2, placedMarkerCnt)) {
                        this.insertMarkerSorted(markerStartPos2, markerEndPos2, placedMarkerCnt++);
                        this.markerRect.set(markerStartPos2, markerEndY, markerEndPos2, markerBottomY);
                        this.paint.setStyle(Style.FILL);
                        canvas.drawBitmap(this.redFlagBitmap, (Rect)null, this.markerRect, this.paint);
                        String markerIndexStr = String.valueOf(markerInfo.uIndex);
                        float indexOffsetX = (float)Math.round((float)this.markerRect.left + ((float)this.markerRect.width() - this.indexPaint.measureText(markerIndexStr)) / 2.0F);
                        canvas.drawText(markerIndexStr, indexOffsetX, (float)this.markerRect.top + markerIndexY, this.indexPaint);
                     }
                  }
               }

               CoreListUtils.recycleList(this.markerList);
               this.markerList.clear();
            }

            ClipInfoFactory.recycle(selInfo);
         }

         if (this.delegate != null) {
            // The playhead is the delegate's position minus the content offset in pixels, drawn as
            // a 2dp vertical line.
            float phDipX = this.delegate.getPlayheadX() - this.dipToPx(this.getContentOffsetXDip());
            int phColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_HEADCURSOR_COLOR);
            this.paint.setColor(phColor);
            this.paint.setStyle(Style.STROKE);
            this.paint.setStrokeWidth(DensityUtil.dpToPx(2.0F, this.getContext()));
            canvas.drawLine(phDipX, (float)this.viewRect.top, phDipX, (float)this.viewRect.bottom, this.paint);
         }

         if (this.delegate != null) {
            // The range shade is drawn only when start and end differ by more than 0.1px, clamped
            // to the view horizontally and covering the full height.
            float startX = this.delegate.getStartX() - this.dipToPx(this.getContentOffsetXDip());
            float endX = this.delegate.getEndX() - this.dipToPx(this.getContentOffsetXDip());
            if (Math.abs(startX - endX) > 0.1) {
               int rangeStartX = Math.round(startX);
               int rangeEndX = Math.round(endX);
               int visibleRangeBgnX;
               if (rangeStartX < this.viewRect.left) {
                  visibleRangeBgnX = this.viewRect.left;
               } else {
                  visibleRangeBgnX = rangeStartX;
               }

               int visibleRangeEndX;
               if (rangeEndX > this.viewRect.right) {
                  visibleRangeEndX = this.viewRect.right;
               } else {
                  visibleRangeEndX = rangeEndX;
               }

               this.paint.setStyle(Style.FILL);
               canvas.drawRect((float)visibleRangeBgnX, 0.0F, (float)visibleRangeEndX, (float)this.viewRect.height(), this.selectionPaint);
            }
         }
      }
   }

   /**
    * Takes the sizes from both specs as they are, whatever their modes, after the superclass has
    * measured.
    */
   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      View.MeasureSpec.getSize(widthMeasureSpec);
      this.setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
   }

   /**
    * Unpacks four shorts per peak from clipInfo.samples, which must hold at least 4 * frameCount
    * values, so peak 2 reads samples[8..11]. Dividing by 32768 maps 16384 to 0.5. The layout,
    * stereo or mono and path or lines, comes from SettingsStore.
    */
   public final void drawWaveform(Canvas canvas, ClipInfo clipInfo, Rect renderRect, Boolean isHighlight) {
      int centerColorIndex;
      if (clipInfo.active) {
         centerColorIndex = 1;
      } else {
         centerColorIndex = 0;
      }

      int centerColor = ColorPalette.colorPalettes[this.track % ColorPalette.colorPalettes.length][centerColorIndex];
      int peakLen = clipInfo.frameCount;
      short[] bomPeakVals = clipInfo.samples;

      // each peak holds four 16-bit values: two per channel
      for(int i = 0; i < peakLen; ++i) {
         int cppI = (i << 2) + 0;
         this.topEnvelope[i] = (float)bomPeakVals[cppI] / 32768.0F;
         ++cppI;
         this.bottomEnvelope[i] = (float)bomPeakVals[cppI] / 32768.0F;
         ++cppI;
         this.topSecond[i] = (float)bomPeakVals[cppI] / 32768.0F;
         ++cppI;
         this.bottomSecond[i] = (float)bomPeakVals[cppI] / 32768.0F;
      }

      int sampleCount = clipInfo.frameCount;
      // The waveform starts at the rounded view position of startX, not at beginX.
      float offsetX = (float)Math.round(this.dipToViewX(clipInfo.startX));
      Boolean showClassicWavform = SettingsStore.sInstance.getClassicWavform();
      boolean showStereoWavform = SettingsStore.sInstance.getShowStereoWavform();
      float[] displayTop = this.topEnvelope;
      float[] displayBottom = this.bottomEnvelope;
      float[] displaySecondTop = this.topSecond;
      float[] displaySecondBottom = this.bottomSecond;
      // Stereo splits the rectangle at its vertical centre: the first pair of values goes in the
      // upper half and the second pair in the lower half.
      if (showStereoWavform) {
         this.upperRect.set(renderRect.left, renderRect.top, renderRect.right, renderRect.centerY());
         this.lowerRect.set(renderRect.left, renderRect.centerY(), renderRect.right, renderRect.bottom);
         if (showClassicWavform) {
            this.drawLinesWave(canvas, this.upperRect, displayTop, displayBottom, sampleCount, offsetX, centerColor);
            this.drawLinesWave(canvas, this.lowerRect, displaySecondTop, displaySecondBottom, sampleCount, offsetX, centerColor);
         } else {
            this.drawPathWave(canvas, this.upperRect, displayTop, displayBottom, sampleCount, offsetX, centerColor, centerColor);
            this.drawPathWave(canvas, this.lowerRect, displaySecondTop, displaySecondBottom, sampleCount, offsetX, centerColor, centerColor);
         }
      } else {
         // mono view: merge both channels into one envelope
         for(int i = 0; i < peakLen; ++i) {
            // The top takes the larger of the first pair's top and its flipped bottom, so 0.4 and
            // -0.6 give 0.6; the bottom takes the smaller of the second bottom and the negated
            // second top, so 0.3 and -0.2 give -0.3.
            float mergedTop = Math.max(displayTop[i], Math.abs(displayBottom[i]));
            float mergedBottom = Math.min(displaySecondBottom[i], -displaySecondTop[i]);
            // Writes in place into topEnvelope and bottomSecond, which are refilled from samples
            // on the next call.
            displayTop[i] = mergedTop;
            displaySecondBottom[i] = mergedBottom;
         }

         if (showClassicWavform) {
            this.drawLinesWave(canvas, renderRect, displayTop, displaySecondBottom, sampleCount, offsetX, centerColor);
         } else {
            this.drawPathWave(canvas, renderRect, displayTop, displaySecondBottom, sampleCount, offsetX, centerColor, centerColor);
         }
      }

   }

   /**
    * Draws one vertical line per peak around centerY, scaled to 95% of half the rectangle; with
    * height 100 the scale is 47.5, so 0.5 reaches 23.75px up.
    */
   public final void drawLinesWave(Canvas canvas, Rect renderRect, float[] topData, float[] bottomData, int count, float offsetX, int color) {
      int centerY = renderRect.centerY();
      float waveformHeight = (float)renderRect.height() / 2.0F * 0.95F;
      this.paint.setStyle(Style.STROKE);
      this.paint.setStrokeWidth(this.strokeWidth);
      this.paint.setColor(color);
      if (this.lineBuffer.length < count * 4) {
         this.lineBuffer = new float[count * 4];
      }

      int pointIndex = 0;

      for(int i = 0; i < count; ++i) {
         // The clamps keep at least 0.5px on each side, so silent peaks still show a one-pixel
         // line.
         float topVal = Math.max(0.5F, topData[i] * waveformHeight);
         float bottomVal = Math.min(-0.5F, bottomData[i] * waveformHeight);
         float x = (float)i * this.sampleSpacing + offsetX;
         this.lineBuffer[pointIndex] = x;
         this.lineBuffer[pointIndex + 1] = (float)centerY - topVal;
         this.lineBuffer[pointIndex + 2] = x;
         this.lineBuffer[pointIndex + 3] = (float)centerY - bottomVal;
         pointIndex += 4;
      }

      if (pointIndex > 0) {
         canvas.drawLines(this.lineBuffer, 0, pointIndex, this.paint);
      }

   }

   /**
    * Builds a closed outline that runs left to right along the top values and back along the
    * bottom values. drawWaveform passes the same colour twice, taking the fill-plus-centreline
    * branch.
    */
   public final void drawPathWave(Canvas canvas, Rect renderRect, float[] topData, float[] bottomData, int sampleCount, float offsetX, int outlineColor, int fillColor) {
      Path wp = this.wavePath;
      wp.rewind();
      float centerY = renderRect.centerY();
      wp.moveTo(offsetX, centerY);
      float waveformHeight = (float)renderRect.height() / 2.0F * 0.95F;

      int i;
      for(i = 0; i < sampleCount; ++i) {
         float topAmp = topData[i] * waveformHeight;
         float x = offsetX + (float)i * this.sampleSpacing;
         float y = centerY - topAmp;
         wp.lineTo(x, y);
      }

      // Drops to the centre line at the last x before walking back, so the outline closes through
      // the centre.
      wp.lineTo(offsetX + (float)(sampleCount - 1) * this.sampleSpacing, centerY);

      for(i = sampleCount - 1; i >= 0; --i) {
         float bottomAmp = bottomData[i] * waveformHeight;
         float x = offsetX + (float)i * this.sampleSpacing;
         float y = centerY - bottomAmp;
         wp.lineTo(x, y);
      }

      wp.close();
      if (outlineColor == fillColor) {
         this.paint.setStyle(Style.FILL);
         this.paint.setStrokeWidth(1.0F);
         this.paint.setColor(outlineColor);
         canvas.drawPath(wp, this.paint);
         this.paint.setStyle(Style.STROKE);
         // Strokes a one-pixel centre line under the fill so silent stretches remain visible, then
         // leaves the paint in FILL style.
         canvas.drawLine(offsetX, centerY, offsetX + (float)(sampleCount - 1) * this.sampleSpacing, centerY, this.paint);
         this.paint.setStyle(Style.FILL);
      } else {
         this.paint.setStrokeWidth(1.0F);
         this.paint.setStyle(Style.STROKE);
         this.paint.setColor(outlineColor);
         canvas.drawPath(wp, this.paint);
         this.paint.setStyle(Style.FILL);
         this.paint.setColor(fillColor);
         canvas.drawPath(wp, this.paint);
      }

   }

   // inserts [start, end) into the marker ranges kept sorted by start
   public final void insertMarkerSorted(int start, int end, int count) {
      // Insertion-sort step that needs arrays longer than count: starts [10, 50] plus 30 become
      // [10, 30, 50], and an equal start goes after existing ones.
      int i;
      for(i = count; i > 0 && this.markerStarts[i - 1] > start; --i) {
         this.markerStarts[i] = this.markerStarts[i - 1];
         this.markerEnds[i] = this.markerEnds[i - 1];
      }

      this.markerStarts[i] = start;
      this.markerEnds[i] = end;
   }

   // true when at most 30% of [start, end) is left uncovered by the placed markers
   public final boolean isMostlyCovered(int start, int end, int count) {
      // Clips each placed span to [start, end), merges overlaps in the sorted order and adds up
      // the covered length; spans starting at or beyond end stop the scan.
      int targetLen = end - start;
      int totalLen = Math.max(1, targetLen);
      int coveredLen = 0;
      int mergedStart = 0;
      int mergedEnd = 0;
      boolean hasMerged = false;

      // For target [0, 40), spans [-5, 20) and [10, 30) merge to 30 covered, which returns true;
      // [0, 20) alone leaves 20 uncovered, which returns false.
      for(int i = 0; i < count; ++i) {
         if (this.markerEnds[i] > start) {
            if (this.markerStarts[i] >= end) {
               break;
            }

            int s = Math.max(start, this.markerStarts[i]);
            int e = Math.min(end, this.markerEnds[i]);
            if (e > s) {
               if (!hasMerged) {
                  hasMerged = true;
                  mergedStart = s;
                  mergedEnd = e;
               } else if (s <= mergedEnd) {
                  mergedEnd = Math.max(mergedEnd, e);
               } else {
                  coveredLen += mergedEnd - mergedStart;
                  mergedStart = s;
                  mergedEnd = e;
               }
            }
         }
      }

      if (hasMerged) {
         coveredLen += mergedEnd - mergedStart;
      }

      // With no placed flags, uncovered equals totalLen, so the first flag in a pass is never
      // rejected.
      coveredLen = Math.min(coveredLen, targetLen);
      int uncovered = totalLen - coveredLen;
      // Integer form of uncovered / total <= 0.3.
      return uncovered * 10 <= totalLen * 3;
   }

}
