package com.midatia.ezaudiocut_mt_android.ui.bravinix;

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
import android.view.View;

import app.envelope.ChunkPool;
import app.envelope.ClipInfo;
import app.envelope.ClipInfoFactory;
import app.envelope.CrossFadeInfo;

import app.bravinix.EditCallback;

import com.midatia.core.CoreListUtils;
import com.midatia.core.ListHelper;
import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.ui.common.CurvePointBuffer;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

import androidx.core.content.ContextCompat;

import app.util.DensityUtil;

import java.util.ArrayList;

public class MTTrackWavView extends RM64UIScrollView {
    /**
     * Source of track, clip and playback state; drawContent and onMeasure do nothing with it while
     * it is null, and everything drawTrack does relies on it having been checked by drawContent
     * first.
     */
    public EditCallback delegate;
    /**
     * Pixel height of one track row, refreshed from delegate.getZoom() in drawContent and
     * onMeasure; row i spans trackHeight*i to trackHeight*(i+1) in content coordinates, and a
     * value of zero or less disables row drawing.
     */
    public float trackHeight;
    /**
     * Number of track rows, taken from delegate.getSelectionCount(); it caps the last visible row
     * and the bottom of the playhead and snap line area.
     */
    public int trackCount;
    public Paint paint;
    public TextPaint textPaint;
    public TextPaint smallTextPaint;
    /**
     * Horizontal pixel step between consecutive peak entries, set to the display density so each
     * entry takes one dp; e.g. at density 3, entry 10 sits 30 px right of its startX.
     */
    public float sampleSpacing;
    public float strokeWidth;
    /**
     * Half the flag height in px (12.5 dp); drawMarkers spans flags from the row centre minus this
     * to the centre plus this.
     */
    public int markerHalfHeight;
    /**
     * Flag width unit in px (10 dp); a drawn flag is 2 * markerWidth + 1 pixels wide.
     */
    public int markerWidth;
    /**
     * Offset from a flag's top edge to the baseline of its index number, from 11 sp so it follows
     * the font scale.
     */
    public float textBaseline;
    public float handleRadius;
    /**
     * Square of a 6 dp distance; envelope dots closer than this to the previously drawn dot are
     * skipped, and comparing squared distances avoids a square root per point.
     */
    public float handleHitRadiusSq;
    /**
     * Scratch arrays that unpackPeaks fills with the first to fourth value of each packed group;
     * they are reused for clips and both crossfade halves, so their contents are only valid until
     * the next unpackPeaks call, and the frame counts passed in must not exceed their 10240
     * entries.
     */
    public final float[] upperPeaks;
    public final float[] upperRms;
    public final float[] lowerPeaks;
    public final float[] lowerRms;
    /**
     * Line endpoint buffer for drawBars, four floats per bar; drawBars replaces it with a larger
     * array when a clip has more entries than it can hold.
     */
    public float[] linePoints;
    /**
     * One-element output slot that delegate.applyCurve writes the snap position into, in dp.
     */
    public final float[] snapBuffer;
    /**
     * Collects the volume envelope segment endpoints as x,y pairs which drawVolumeEnvelope hands
     * to Canvas.drawLines.
     */
    public final CurvePointBuffer lineBuilder;
    /**
     * Set per crossfade while the delegate reports isSelecting and the crossfade is wider than 150
     * frames; while set, the crossfade waveforms are skipped and a delayed redraw is posted.
     */
    public boolean skipCrossfade;
    public final Path linePath;
    public final Path markerPath;
    /**
     * The scroll window in content coordinates, rebuilt by updateVisibleRect before each use.
     */
    public final Rect visibleRect;
    /**
     * Area given to the playhead and snap line: the visible window cut off at the bottom of the
     * last track.
     */
    public final Rect drawRect;
    public final Rect gridRect;
    public final Rect trackRect;
    public final Rect objectRect;
    public final Rect tmpRect;
    /**
     * Hit and draw rectangles for the gain handle, fade handles and fade marks of the clip last
     * drawn; each is rebuilt per active clip in drawTrack.
     */
    public final Rect gainHandleRect;
    public final Rect fadeInHandleRect;
    public final Rect fadeOutHandleRect;
    public final Rect fadeInMarkRect;
    public final Rect fadeOutMarkRect;
    /**
     * Top and bottom halves of a clip rect, used when the stereo waveform setting draws the two
     * sample pairs separately.
     */
    public final Rect topHalfRect;
    public final Rect bottomHalfRect;
    public final Rect fadeOutBgRect;
    public final Rect crossfadeRect;
    public final Rect labelRect;
    public final Rect markerRect;
    public final Rect tmpRect2;
    /**
     * Point reused by getWavOffset so callers get the same instance every time.
     */
    public final Point wavOffset;
    /**
     * Integer row indices that intersect the scroll window, rebuilt at the start of each
     * drawContent.
     */
    public final ArrayList visibleTracks;
    /**
     * Flag image drawn for each marker; drawTrack skips all marker drawing while it is null.
     */
    public Bitmap flagBitmap;
    /**
     * Pixel intervals [start, end) of flags already placed in the current drawMarkers call, kept
     * sorted by start so the overlap scan can stop early.
     */
    public int[] markerStarts;
    public int[] markerEnds;
    public final int gridColor;
    public final int trackBgColor;
    public final int selectedTrackColor;
    public final int gridVColor;
    /**
     * ClipInfo list the delegate fills for one track in drawTrack; every entry is returned to
     * ClipInfoFactory and the list cleared after the track is drawn.
     */
    public final ArrayList trackObjects;
    public final int fadeLineColor;
    /**
     * Float peak positions in dp filled per clip by delegate.indexOfFrame and cleared in a finally
     * block.
     */
    public final ArrayList peakList;
    /**
     * Marker list for an active clip, filled by delegate.findNearestIndex and recycled after use.
     */
    public final ArrayList loopList;
    /**
     * Marker list for the recording clip, filled by delegate.insertIndex and recycled after use.
     */
    public final ArrayList markerList;
    public final Rect tmpRect3;
    /**
     * RMVolPointDisInfo list filled by ClipInfo.getVolumePoints for the envelope and recycled
     * before and after drawing.
     */
    public final ArrayList envelopeList;

    /**
     * All four constructors perform the same field setup and end with initPaints, so a field added
     * to the class must be initialised in each of them.
     */
    public MTTrackWavView(Context context) {
        super(context);
        new Rect();
        this.upperPeaks = new float[10240];
        this.upperRms = new float[10240];
        this.lowerPeaks = new float[10240];
        this.lowerRms = new float[10240];
        this.linePoints = new float[40960];
        this.snapBuffer = new float[1];
        this.lineBuilder = new CurvePointBuffer();
        this.skipCrossfade = false;
        this.linePath = new Path();
        this.markerPath = new Path();
        this.visibleRect = new Rect();
        this.drawRect = new Rect();
        this.gridRect = new Rect();
        this.trackRect = new Rect();
        this.objectRect = new Rect();
        this.tmpRect = new Rect();
        this.gainHandleRect = new Rect();
        this.fadeInHandleRect = new Rect();
        this.fadeOutHandleRect = new Rect();
        this.fadeInMarkRect = new Rect();
        this.fadeOutMarkRect = new Rect();
        this.topHalfRect = new Rect();
        this.bottomHalfRect = new Rect();
        this.fadeOutBgRect = new Rect();
        this.crossfadeRect = new Rect();
        this.labelRect = new Rect();
        this.markerRect = new Rect();
        this.tmpRect2 = new Rect();
        this.wavOffset = new Point();
        this.visibleTracks = new ArrayList();
        // Room for 256 placed flags to start with; drawMarkers grows both arrays together when a
        // marker list is longer.
        this.markerStarts = new int[256];
        this.markerEnds = new int[256];
        this.gridColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_TRACK_GRID_H);
        this.trackBgColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_TRACKBG);
        this.selectedTrackColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_TRACKBG_HL);
        this.gridVColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_TRACK_GRID_V);
        this.trackObjects = new ArrayList();
        this.fadeLineColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_FADE_LINE);
        this.peakList = new ArrayList();
        this.loopList = new ArrayList();
        this.markerList = new ArrayList();
        this.tmpRect3 = new Rect();
        this.envelopeList = new ArrayList();
        // initPaints runs last because it reads the context and sets the paints that every draw
        // method uses.
        this.initPaints(context);
    }

    /**
     * Same setup as the single-argument constructor, for inflation from XML attributes.
     */
    public MTTrackWavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Rect();
        this.upperPeaks = new float[10240];
        this.upperRms = new float[10240];
        this.lowerPeaks = new float[10240];
        this.lowerRms = new float[10240];
        this.linePoints = new float[40960];
        this.snapBuffer = new float[1];
        this.lineBuilder = new CurvePointBuffer();
        this.skipCrossfade = false;
        this.linePath = new Path();
        this.markerPath = new Path();
        this.visibleRect = new Rect();
        this.drawRect = new Rect();
        this.gridRect = new Rect();
        this.trackRect = new Rect();
        this.objectRect = new Rect();
        this.tmpRect = new Rect();
        this.gainHandleRect = new Rect();
        this.fadeInHandleRect = new Rect();
        this.fadeOutHandleRect = new Rect();
        this.fadeInMarkRect = new Rect();
        this.fadeOutMarkRect = new Rect();
        this.topHalfRect = new Rect();
        this.bottomHalfRect = new Rect();
        this.fadeOutBgRect = new Rect();
        this.crossfadeRect = new Rect();
        this.labelRect = new Rect();
        this.markerRect = new Rect();
        this.tmpRect2 = new Rect();
        this.wavOffset = new Point();
        this.visibleTracks = new ArrayList();
        this.markerStarts = new int[256];
        this.markerEnds = new int[256];
        this.gridColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_TRACK_GRID_H);
        this.trackBgColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_TRACKBG);
        this.selectedTrackColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_TRACKBG_HL);
        this.gridVColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_TRACK_GRID_V);
        this.trackObjects = new ArrayList();
        this.fadeLineColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_FADE_LINE);
        this.peakList = new ArrayList();
        this.loopList = new ArrayList();
        this.markerList = new ArrayList();
        this.tmpRect3 = new Rect();
        this.envelopeList = new ArrayList();
        this.initPaints(context);
    }

    /**
     * Same setup as the single-argument constructor, with a default style attribute.
     */
    public MTTrackWavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Rect();
        this.upperPeaks = new float[10240];
        this.upperRms = new float[10240];
        this.lowerPeaks = new float[10240];
        this.lowerRms = new float[10240];
        this.linePoints = new float[40960];
        this.snapBuffer = new float[1];
        this.lineBuilder = new CurvePointBuffer();
        this.skipCrossfade = false;
        this.linePath = new Path();
        this.markerPath = new Path();
        this.visibleRect = new Rect();
        this.drawRect = new Rect();
        this.gridRect = new Rect();
        this.trackRect = new Rect();
        this.objectRect = new Rect();
        this.tmpRect = new Rect();
        this.gainHandleRect = new Rect();
        this.fadeInHandleRect = new Rect();
        this.fadeOutHandleRect = new Rect();
        this.fadeInMarkRect = new Rect();
        this.fadeOutMarkRect = new Rect();
        this.topHalfRect = new Rect();
        this.bottomHalfRect = new Rect();
        this.fadeOutBgRect = new Rect();
        this.crossfadeRect = new Rect();
        this.labelRect = new Rect();
        this.markerRect = new Rect();
        this.tmpRect2 = new Rect();
        this.wavOffset = new Point();
        this.visibleTracks = new ArrayList();
        this.markerStarts = new int[256];
        this.markerEnds = new int[256];
        this.gridColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_TRACK_GRID_H);
        this.trackBgColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_TRACKBG);
        this.selectedTrackColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_TRACKBG_HL);
        this.gridVColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_TRACK_GRID_V);
        this.trackObjects = new ArrayList();
        this.fadeLineColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_FADE_LINE);
        this.peakList = new ArrayList();
        this.loopList = new ArrayList();
        this.markerList = new ArrayList();
        this.tmpRect3 = new Rect();
        this.envelopeList = new ArrayList();
        this.initPaints(context);
    }

    /**
     * Same setup as the single-argument constructor, with default style attribute and style
     * resource.
     */
    public MTTrackWavView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        new Rect();
        this.upperPeaks = new float[10240];
        this.upperRms = new float[10240];
        this.lowerPeaks = new float[10240];
        this.lowerRms = new float[10240];
        this.linePoints = new float[40960];
        this.snapBuffer = new float[1];
        this.lineBuilder = new CurvePointBuffer();
        this.skipCrossfade = false;
        this.linePath = new Path();
        this.markerPath = new Path();
        this.visibleRect = new Rect();
        this.drawRect = new Rect();
        this.gridRect = new Rect();
        this.trackRect = new Rect();
        this.objectRect = new Rect();
        this.tmpRect = new Rect();
        this.gainHandleRect = new Rect();
        this.fadeInHandleRect = new Rect();
        this.fadeOutHandleRect = new Rect();
        this.fadeInMarkRect = new Rect();
        this.fadeOutMarkRect = new Rect();
        this.topHalfRect = new Rect();
        this.bottomHalfRect = new Rect();
        this.fadeOutBgRect = new Rect();
        this.crossfadeRect = new Rect();
        this.labelRect = new Rect();
        this.markerRect = new Rect();
        this.tmpRect2 = new Rect();
        this.wavOffset = new Point();
        this.visibleTracks = new ArrayList();
        this.markerStarts = new int[256];
        this.markerEnds = new int[256];
        this.gridColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_TRACK_GRID_H);
        this.trackBgColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_TRACKBG);
        this.selectedTrackColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_TRACKBG_HL);
        this.gridVColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_TRACK_GRID_V);
        this.trackObjects = new ArrayList();
        this.fadeLineColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_FADE_LINE);
        this.peakList = new ArrayList();
        this.loopList = new ArrayList();
        this.markerList = new ArrayList();
        this.tmpRect3 = new Rect();
        this.envelopeList = new ArrayList();
        this.initPaints(context);
    }

    /**
     * Vertical content offset converted from dp to whole pixels; drawContent translates the canvas
     * up by this and updateVisibleRect uses it as the window top, so both see the same rounded
     * value.
     */
    private int getVerticalScrollOffsetPx() {
        return Math.round(this.dipToPx(this.getContentOffsetYDip()));
    }

    /**
     * Draws a clip's volume envelope as dots at its points joined by straight segments, clipped to
     * where rect overlaps both the clip's beginX..endX span and the view. The binary searches
     * require points sorted by fVPPixPos. Each point's fHProgress maps to a y between 10% and 90%
     * of rect's height measured from the bottom; e.g. a 100 px rect with bottom 200 puts progress
     * 0 at y 190 and progress 1 at y 110.
     */
    public final void drawVolumeEnvelope(Canvas canvas, ClipInfo clipInfo, Rect rect, ArrayList points) {
        CurvePointBuffer buffer = this.lineBuilder;
        if (points != null && !points.isEmpty()) {
            int startX = this.toPixelX(clipInfo.beginX);
            int endX = this.toPixelX(clipInfo.endX);
            // The clip window is the intersection of rect, the clip's pixel span and the view
            // width; when it is empty nothing at all is drawn and the paint colour is left
            // unchanged.
            int clipLeft = Math.max(0, Math.max(rect.left, startX));
            int clipTop = rect.top;
            int clipRight = Math.min(this.getWidth(), Math.min(rect.right, endX));
            int clipBottom = rect.bottom;
            Rect clip = this.tmpRect2;
            clip.set(clipLeft, clipTop, clipRight, clipBottom);
            if (clip.width() > 0 && clip.height() > 0) {
                float bottomMargin = rect.height() * 0.1F;
                float range = rect.height() * 0.8F;
                float baseY = rect.bottom - bottomMargin;
                int handleColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_OBJWAV_VP_HANDLE);
                this.paint.setColor(handleColor);
                int save = canvas.save();
                canvas.clipRect(clip);

                try {
                    // The window edges are turned back into dp so the search compares in the same
                    // units as fVPPixPos, narrowed again to the clip's own span.
                    float minPos = (float) Math.max(clipInfo.beginX, this.viewXToDip(clip.left));
                    float maxPos = (float) Math.min(clipInfo.endX, this.viewXToDip(clip.right));
                    // maxPos < minPos means the clip lies wholly outside the window; dots and
                    // lines are then skipped, but the finally block still restores the canvas.
                    if (!(maxPos < minPos)) {
                        // first point at or after minPos
                        int first = 0;
                        int high = points.size();
                        while (first < high) {
                            // The unsigned shift halves the sum correctly even when first + high
                            // overflows int.
                            int mid = first + high >>> 1;
                            if (((RMVolPointDisInfo) points.get(mid)).fVPPixPos < minPos) {
                                first = mid + 1;
                            } else {
                                high = mid;
                            }
                        }

                        // first point after maxPos
                        int last = 0;
                        high = points.size();
                        while (last < high) {
                            int mid = last + high >>> 1;
                            // Using <= makes last an exclusive end, so points exactly at maxPos
                            // fall inside [first, last).
                            if (((RMVolPointDisInfo) points.get(mid)).fVPPixPos <= maxPos) {
                                last = mid + 1;
                            } else {
                                high = mid;
                            }
                        }

                        this.paint.setStyle(Paint.Style.FILL);
                        // lastX and lastY hold the previous dot that was actually drawn; the drawn
                        // flag lets the first eligible point draw whatever its distance from 0,0.
                        float lastX = 0.0F;
                        boolean drawn = false;
                        float lastY = 0.0F;

                        for (int index = first; index < last; ++index) {
                            RMVolPointDisInfo info = (RMVolPointDisInfo) points.get(index);
                            // Points with visiable false get no dot, but the segment loop below
                            // still uses them, so the line passes through them.
                            if (info.visiable) {
                                float pos = info.fVPPixPos;
                                if (pos >= clipInfo.beginX && pos <= clipInfo.endX) {
                                    float x = this.dipToViewX(pos);
                                    float y = baseY - info.fHProgress * range;
                                    float dx = x - lastX;
                                    float dy = y - lastY;
                                    // skip handles too close to the last drawn one
                                    if (!drawn || !(dy * dy + dx * dx < this.handleHitRadiusSq)) {
                                        canvas.drawCircle(x, y, this.handleRadius, this.paint);
                                        drawn = true;
                                        lastX = x;
                                        lastY = y;
                                    }
                                }
                            }
                        }

                        // Starting one point before first and ending at last takes in the segments
                        // that cross the left and right window edges; e.g. first 3 and last 7 join
                        // pairs 2-3 through 6-7, clamped to the list bounds.
                        int segment = Math.max(0, first - 1);
                        int segmentEnd = Math.min(points.size() - 1, last);
                        // The shared buffer is reset here because it still holds the previous
                        // envelope's points.
                        buffer.pointCount = 0;
                        buffer.active = false;
                        buffer.hasPrev = false;

                        while (segment < segmentEnd) {
                            RMVolPointDisInfo from = (RMVolPointDisInfo) points.get(segment);
                            segment++;
                            RMVolPointDisInfo to = (RMVolPointDisInfo) points.get(segment);
                            float fromPos = from.fVPPixPos;
                            float toPos = to.fVPPixPos;
                            // Skips spans of zero or negative length, which would divide by zero
                            // below, and spans lying wholly left or right of the window.
                            if (!(toPos <= fromPos) && !(toPos < minPos) && !(fromPos > maxPos)) {
                                float segStart = Math.max(fromPos, minPos);
                                float segEnd = Math.min(toPos, maxPos);
                                if (segEnd <= segStart) {
                                    continue;
                                }
                                float fromProgress = from.fHProgress;
                                float progressDelta = to.fHProgress - fromProgress;
                                float span = toPos - fromPos;
                                // Both ends are linearly interpolated so a segment cut by a window
                                // edge starts on the original line; e.g. from at 100 dp with
                                // progress 0.2, to at 200 dp with 0.6 and minPos 150 gives
                                // progress 0.4 at the cut.
                                buffer.addPoint(this.dipToViewX(segStart),
                                        baseY - ((segStart - fromPos) / span * progressDelta + fromProgress) * range);
                                buffer.addPoint(this.dipToViewX(segEnd),
                                        baseY - ((segEnd - fromPos) / span * progressDelta + fromProgress) * range);
                            }
                        }

                        // pointCount is passed to drawLines as a count of floats, so at least 4
                        // values, one x0,y0,x1,y1 line, are needed to draw anything.
                        buffer.endSegment();
                        int count = buffer.pointCount;
                        this.paint.setStyle(Paint.Style.STROKE);
                        this.paint.setStrokeWidth(this.strokeWidth);
                        if (count >= 4) {
                            canvas.drawLines(buffer.points, 0, count, this.paint);
                        }
                    }
                } finally {
                    // Restores the clip and puts the shared paint back to FILL even if drawing
                    // throws, so later drawRect calls with this paint fill instead of outlining.
                    canvas.restoreToCount(save);
                    this.paint.setStyle(Paint.Style.FILL);
                }
            }
        }
    }

    /**
     * Chooses the waveform colour from the track flag and clip.active, using the HL variant for
     * active clips and the MUTE variants when trackSelected is false, then unpacks the clip's
     * packed samples and draws them from clip.startX. The same colour goes in as stroke and fill,
     * which sends drawBars and drawFilledWave down their single-colour path.
     */
    public final void drawWaveform(Canvas canvas, ClipInfo clipInfo, Rect rect, Boolean trackSelected) {
        boolean isTrackSelected = trackSelected;
        Boolean selected = clipInfo.active;
        int colorRes;
        if (isTrackSelected) {
            if (selected.booleanValue()) {
                colorRes = R.color.RMSTUDIO_OBJWAV_HL;
            } else {
                colorRes = R.color.RMSTUDIO_OBJWAV;
            }
        } else if (selected.booleanValue()) {
            colorRes = R.color.RMSTUDIO_OBJWAV_MUTE_HL;
        } else {
            colorRes = R.color.RMSTUDIO_OBJWAV_MUTE;
        }

        int color = ContextCompat.getColor(this.getContext(), colorRes);
        this.paint.setColor(color);
        int count = clipInfo.frameCount;
        short[] samples = clipInfo.samples;
        this.unpackPeaks(this.upperRms, this.upperPeaks, this.lowerRms, this.lowerPeaks, count, samples);
        count = clipInfo.frameCount;
        float startX = this.dipToViewX(clipInfo.startX);
        this.drawWaveData(canvas, rect, this.upperRms, this.upperPeaks, this.lowerRms, this.lowerPeaks, count, startX, color, color);
    }

    /**
     * Draws a 2 dp vertical line at the dp position the delegate writes into snapBuffer[0];
     * applyCurve returning false means no snap line this frame. The stroke width is set back to 1
     * afterwards because the paint is shared.
     */
    public final void drawSnapLine(Canvas canvas, Rect rect) {
        EditCallback callback = this.delegate;
        if (callback != null) {
            float[] snap = this.snapBuffer;
            if (callback.applyCurve(snap)) {
                float x = this.dipToViewX(snap[0]);
                int color = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_TRACK_SNAP_LINE);
                this.paint.setColor(color);
                this.paint.setStrokeWidth(DensityUtil.dpToPx(2.0F, this.getContext()));
                canvas.drawLine(x, (float) rect.top, x, (float) rect.bottom, this.paint);
                this.paint.setStrokeWidth(1.0F);
            }
        }
    }

    /**
     * Fills rect with the track background, highlights the row whose index equals selectedTrack,
     * draws a horizontal line along each visible row's bottom edge, then draws vertical lines at
     * the x offsets from delegate.getClips().
     */
    public final void drawGrid(Canvas canvas, Rect rect, ArrayList tracks, int selectedTrack) {
        Rect grid = this.gridRect;
        grid.set(rect);
        int left = grid.left;
        // Negative left and top edges are clamped to 0 so the background fill never reaches past
        // the content origin.
        grid.left = Math.max(0, left);
        grid.top = Math.max(0, grid.top);
        this.paint.setColor(this.trackBgColor);
        canvas.drawRect(grid, this.paint);
        this.paint.setColor(this.gridColor);
        float maxRight = 0.0F;

        for (int i = 0; i < tracks.size(); ++i) {
            Integer track = (Integer) tracks.get(i);
            int index = track;
            // Row tops are in content coordinates; drawContent has already translated the canvas
            // by the scroll offset.
            float top = this.trackHeight * index;
            int width = this.getWidth();
            int bottom = (int) (top + this.trackHeight);
            Rect row = this.trackRect;
            row.set(0, (int) top, width, bottom);
            if (track.intValue() == selectedTrack) {
                row.left = Math.max(0, row.left);
                this.paint.setColor(this.selectedTrackColor);
                canvas.drawRect(row, this.paint);
                this.paint.setColor(this.gridColor);
            }

            maxRight = Math.max(row.right, maxRight);
            float lineLeft = (float) Math.max(0, row.left);
            float lineY = row.bottom;
            canvas.drawLine(lineLeft, lineY, (float) row.right, lineY, this.paint);
        }

        this.paint.setColor(this.gridVColor);
        EditCallback callback = this.delegate;
        if (callback != null) {
            int count = callback.getSelectionCount();
            ArrayList lines = this.delegate.getClips();
            if (lines != null) {
                float originX = (float) rect.left;
                float lineTop = (float) rect.top;
                // Vertical lines stop at the bottom of the last track, count * trackHeight, or at
                // rect.bottom when that is higher; e.g. 3 tracks of 120 px end them at 360.
                float lineBottom = Math.min(rect.bottom, count * this.trackHeight);

                for (int i = 0, size = lines.size(); i < size; ++i) {
                    // Each entry is a Float pixel offset relative to rect.left.
                    Float x = (Float) lines.get(i);
                    canvas.drawLine(x + originX, lineTop, x + originX, lineBottom, this.paint);
                }
            }
        }
    }

    /**
     * Rounds a dp timeline position to an integer view x through dipToViewX; clip rects, handles
     * and envelope bounds all use it so they round the same way.
     */
    public final int toPixelX(double dip) {
        return Math.round(this.dipToViewX(dip));
    }

    /**
     * Converts a dp length to pixels, rounding and clamping at 0 so a negative length gives an
     * empty rect instead of an inverted one.
     */
    public final int toPixelWidth(double dip) {
        return Math.max(0, Math.round(this.dipToPx(dip)));
    }

    /**
     * Renders four parallel peak arrays either as two stacked halves, with the first pair in the
     * top half and the second pair in the bottom, when the stereo setting is on, or merged into
     * one envelope otherwise; getClassicWavform picks vertical bars over a filled outline.
     */
    public final void drawWaveData(Canvas canvas, Rect rect, float[] upper, float[] upperLow, float[] lowerHigh, float[] lower, int count, float startX, int strokeColor, int fillColor) {
        Boolean barStyle = SettingsStore.sInstance.getClassicWavform();
        if (SettingsStore.sInstance.getShowStereoWavform()) {
            int left = rect.left;
            int top = rect.top;
            int right = rect.right;
            int centerY = rect.centerY();
            this.topHalfRect.set(left, top, right, centerY);
            left = rect.left;
            centerY = rect.centerY();
            right = rect.right;
            int bottom = rect.bottom;
            this.bottomHalfRect.set(left, centerY, right, bottom);
            boolean bars = barStyle;
            Rect topHalf = this.topHalfRect;
            if (bars) {
                this.drawBars(canvas, topHalf, upper, upperLow, count, startX, strokeColor, fillColor);
                this.drawBars(canvas, this.bottomHalfRect, lowerHigh, lower, count, startX, strokeColor, fillColor);
                return;
            }
            this.drawFilledWave(canvas, topHalf, upper, upperLow, count, startX, strokeColor, fillColor);
            this.drawFilledWave(canvas, this.bottomHalfRect, lowerHigh, lower, count, startX, strokeColor, fillColor);
            return;
        }

        // merge both channels into a single envelope
        for (int i = 0; i < count; ++i) {
            // The merge writes back into the caller's arrays, so after a merged draw they no
            // longer hold the unpacked values; e.g. upper 0.3 with upperLow -0.5 becomes 0.5, and
            // lower -0.2 with lowerHigh 0.6 becomes -0.6.
            upper[i] = Math.max(upper[i], Math.abs(upperLow[i]));
            lower[i] = Math.min(lower[i], -lowerHigh[i]);
        }

        if (barStyle) {
            this.drawBars(canvas, rect, upper, lower, count, startX, strokeColor, fillColor);
            return;
        }
        this.drawFilledWave(canvas, rect, upper, lower, count, startX, strokeColor, fillColor);
    }

    /**
     * Draws one vertical line per entry from centerY - scale*upper to centerY - scale*lower, where
     * scale is 95% of half the rect height. Each bar reaches at least 0.5 px above and below
     * centre so silent stretches still show a 1 px line; e.g. height 100 gives scale 47.5, and
     * upper 0.4 with lower -0.2 spans 19 px above to 9.5 px below centre.
     */
    public final void drawBars(Canvas canvas, Rect rect, float[] upper, float[] lower, int count, float startX, int strokeColor, int fillColor) {
        float centerY = (float) rect.centerY();
        float scale = 0.95F * ((float) rect.height() / 2.0F);
        this.paint.setStrokeWidth(this.strokeWidth);
        if (strokeColor == fillColor) {
            this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.paint.setColor(strokeColor);
        } else {
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(strokeColor);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(fillColor);
        }

        // Four floats per bar; when the buffer is too small it grows to twice the need, so
        // following frames with similar counts do not reallocate.
        if (this.linePoints.length < count * 4) {
            this.linePoints = new float[count * 8];
        }

        int pointIndex = 0;

        for (int i = 0; i < count; ++i) {
            float high = Math.max(0.5F, scale * upper[i]);
            float low = Math.min(-0.5F, scale * lower[i]);
            float x = i * this.sampleSpacing + startX;
            this.linePoints[pointIndex] = x;
            this.linePoints[pointIndex + 1] = centerY - high;
            this.linePoints[pointIndex + 2] = x;
            this.linePoints[pointIndex + 3] = centerY - low;
            pointIndex += 4;
        }

        // With count 0 nothing is drawn, which avoids calling drawLines with an empty range.
        if (pointIndex > 0) {
            canvas.drawLines(this.linePoints, 0, pointIndex, this.paint);
        }
    }

    /**
     * Builds one closed path that runs along the upper values left to right, drops to the centre
     * line at the last entry, returns along the lower values right to left and closes at the
     * start. With equal colours it fills the shape and adds a 1 px centre line so near-silent
     * spans stay visible; otherwise it outlines in strokeColor and then fills in fillColor over
     * the outline.
     */
    public final void drawFilledWave(Canvas canvas, Rect rect, float[] upper, float[] lower, int count, float startX, int strokeColor, int fillColor) {
        Path path = this.linePath;
        path.rewind();
        float centerY = (float) rect.centerY();
        path.moveTo(startX, centerY);
        this.paint.setStrokeWidth(1.0F);
        float scale = 0.95F * ((float) rect.height() / 2.0F);

        for (int i = 0; i < count; ++i) {
            path.lineTo((float) i * this.sampleSpacing + startX, centerY - upper[i] * scale);
        }

        // With count 0, i is -1, so the path only steps back to startX - sampleSpacing on the
        // centre line before closing.
        int i = count - 1;
        float lastIndex = i;
        path.lineTo(this.sampleSpacing * lastIndex + startX, centerY);

        for (; i >= 0; --i) {
            path.lineTo((float) i * this.sampleSpacing + startX, centerY - lower[i] * scale);
        }

        path.close();
        if (strokeColor == fillColor) {
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(strokeColor);
            canvas.drawPath(path, this.paint);
            this.paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(startX, centerY, lastIndex * this.sampleSpacing + startX, centerY, this.paint);
            this.paint.setStyle(Paint.Style.FILL);
        } else {
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(strokeColor);
            canvas.drawPath(path, this.paint);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(fillColor);
            canvas.drawPath(path, this.paint);
        }
    }

    // Samples hold four interleaved 16-bit values per point
    public final void unpackPeaks(float[] first, float[] second, float[] third, float[] fourth, int count, short[] samples) {
        // samples must hold at least count * 4 values and each output array at least count
        // entries.
        for (int i = 0; i < count; ++i) {
            int offset = i * 4;
            // Dividing by 32768 maps the signed 16-bit range to -1.0 up to just under 1.0; e.g.
            // 16384 becomes 0.5.
            first[i] = samples[offset] / 32768.0F;
            second[i] = samples[offset + 1] / 32768.0F;
            third[i] = samples[offset + 2] / 32768.0F;
            fourth[i] = samples[offset + 3] / 32768.0F;
        }
    }

    /**
     * Sets visibleRect to the scroll window in content coordinates: the full view width, from the
     * vertical offset down one view height. drawContent and both row getters call it first so they
     * work from the current scroll position.
     */
    public final void updateVisibleRect() {
        int offsetY = this.getVerticalScrollOffsetPx();
        int width = this.getWidth();
        int bottom = this.getHeight() + offsetY;
        this.visibleRect.set(0, offsetY, width, bottom);
    }

    public EditCallback getDelegate() {
        return this.delegate;
    }

    /**
     * Index of the row containing visibleRect.bottom, capped at the delegate's track count minus
     * one, or 0 with no delegate or no row height; e.g. bottom 500 with 120 px rows gives row 4.
     * It returns -1 when getSelectionCount is 0.
     */
    public int getDrawEndTrack() {
        this.updateVisibleRect();
        if (!(this.trackHeight <= 0.0F)) {
            EditCallback callback = this.delegate;
            if (callback != null) {
                return Math.min((int) ((float) this.visibleRect.bottom / this.trackHeight), callback.getSelectionCount() - 1);
            }
        }
        return 0;
    }

    /**
     * Index of the row at the top of the window, floored at 0; e.g. an offset of 250 with 120 px
     * rows gives row 2.
     */
    public int getDrawStartTrack() {
        this.updateVisibleRect();
        return this.trackHeight <= 0.0F ? 0 : Math.max((int) ((float) this.visibleRect.top / this.trackHeight), 0);
    }

    /**
     * Fills the shared wavOffset with the horizontal and vertical scroll offsets in whole pixels;
     * the same instance is returned on every call, so a caller keeping it sees its values change
     * on the next call.
     */
    public Point getWavOffset() {
        int offsetX = Math.round(this.dipToPx(this.getContentOffsetXDip()));
        int offsetY = Math.round(this.dipToPx(this.getContentOffsetYDip()));
        Point offset = this.wavOffset;
        offset.set(offsetX, offsetY);
        return offset;
    }

    /**
     * Per-frame entry point: refreshes count and row height from the delegate, lists the rows
     * inside the window, and only when at least one row is visible translates the canvas and draws
     * grid, tracks, playhead and snap line, restoring the canvas even if drawing throws.
     */
    @Override
    public final void drawContent(Canvas canvas) {
        Rect clipArea = this.drawRect;
        EditCallback callback = this.delegate;
        if (callback != null) {
            this.trackCount = callback.getSelectionCount();
            this.trackHeight = this.delegate.getZoom();
            this.delegate.getScale();
            this.updateVisibleRect();
            ArrayList tracks = this.visibleTracks;
            tracks.clear();
            Rect visible = this.visibleRect;
            if (!(this.trackHeight <= 0.0F) && this.trackCount > 0) {
                // Visible rows run from floor(top / h) to floor((bottom - 1) / h), clamped to the
                // track range; the -1 keeps out a row that starts exactly on the bottom edge. e.g.
                // top 100, bottom 460, h 120 gives rows 0 to 3.
                int first = Math.max(0, (int) Math.floor(visible.top / this.trackHeight));
                int last = Math.min(this.trackCount - 1, (int) Math.floor(Math.max(visible.top, visible.bottom - 1) / this.trackHeight));

                for (; first <= last; ++first) {
                    tracks.add(Integer.valueOf(first));
                }
            }

            if (!tracks.isEmpty()) {
                int save = canvas.save();
                // Rows are laid out at trackHeight * index in content coordinates; this translate
                // moves them up by the same rounded offset updateVisibleRect used.
                canvas.translate(0.0F, (float) (-this.getVerticalScrollOffsetPx()));
                try {
                    // The delegate's getTrackCount result is passed as the row to highlight.
                    this.drawGrid(canvas, visible, tracks, this.delegate.getTrackCount());
                    int size = tracks.size();

                    for (int i = 0; i < size; ++i) {
                        Integer track = (Integer) tracks.get(i);
                        // The value of isTrackMuted becomes drawTrack's trackSelected flag, which
                        // chooses between the normal and the MUTE colour sets for clips.
                        boolean selected = this.delegate.isTrackMuted(track);
                        this.drawTrack(canvas, track, selected);
                    }

                    clipArea.set(visible);
                    // Playhead and snap line stop at the bottom of the last track instead of
                    // running into the empty area below it.
                    clipArea.bottom = (int) Math.min(clipArea.bottom, this.trackCount * this.trackHeight);
                    this.drawPlayhead(canvas, clipArea);
                    this.drawSnapLine(canvas, clipArea);
                } finally {
                    canvas.restoreToCount(save);
                }
            }
        }
    }

    /**
     * Draws one track row: each clip the delegate puts into trackObjects, then the clip returned
     * by getClipAt, each with background, waveform and border. Active clips also get marker flags,
     * fade marks and handles, a gain handle, the volume envelope while the pointer is down, and
     * peak triangles. ClipInfo objects go back through ClipInfoFactory.recycle after drawing, and
     * crossfade infos are offered to ChunkPool.
     */
    public final void drawTrack(Canvas canvas, int track, boolean trackSelected) {
        // A row height of zero or less would give empty rects, so the row is skipped.
        if (trackHeight <= 0.0f) return;

        float top = trackHeight * track;
        int right = this.getWidth();
        int bottom = (int) (top + trackHeight);
        Rect trackRect = this.trackRect;
        trackRect.set(0, (int) top, right, bottom);

        EditCallback callback = this.delegate;
        ArrayList clips = this.trackObjects;
        // findIndexAt fills trackObjects and returns a count; only a positive count enters the
        // loop, which then walks the whole list.
        int clipCount = callback.findIndexAt(clips, track);
        Rect objBg = this.tmpRect;
        Rect objectRect = this.objectRect;
        if (clipCount > 0) {
            int size = clips.size();
            for (int i = 0; i < size; i++) {
                ClipInfo clipInfo = (ClipInfo) clips.get(i);
                Boolean selectedState = trackSelected;

                int objLeft = toPixelX(clipInfo.startX);
                int objWidth = this.toPixelWidth(clipInfo.frameCount);
                int objTop = trackRect.top;
                // objectRect spans the full row height, from startX for a width taken from
                // frameCount.
                objectRect.set(objLeft, objTop, objWidth + objLeft, trackRect.height() + objTop);

                // Clips under 1 px wide skip background, waveform, border, crossfade, label and
                // handles, but still reach the envelope and peak sections further down.
                if (!(objectRect.width() < 1.0)) {
                    boolean clipSelected = clipInfo.active;
                    int objBgRes;
                    if (trackSelected) {
                        objBgRes = clipSelected ? R.color.RMSTUDIO_OBJBG_HL : R.color.RMSTUDIO_OBJBG;
                    } else {
                        objBgRes = clipSelected ? R.color.RMSTUDIO_OBJBG_MUTE_HL : R.color.RMSTUDIO_OBJBG_MUTE;
                    }
                    int objBgColor = ContextCompat.getColor(getContext(), objBgRes);
                    int objBroaderRes = clipInfo.active.booleanValue()
                            ? R.color.RMSTUDIO_OBJWAV_BROADER_HL
                            : R.color.RMSTUDIO_OBJWAV_BROADER;
                    int broaderColor = ContextCompat.getColor(getContext(), objBroaderRes);

                    // Clip background, inset so the top and bottom borders stay visible
                    paint.setColor(objBgColor);
                    objBg.set(objectRect);
                    int inset1 = DensityUtil.dpToPx(1.0F, this.getContext());
                    objBg.top += inset1;
                    objBg.bottom -= inset1;
                    canvas.drawRect(objBg, paint);

                    // The waveform goes into the inset rect before the border, so the border lines
                    // are drawn over its edges.
                    this.drawWaveform(canvas, clipInfo, objBg, selectedState);

                    // Clip markers
                    if (clipInfo.active) {
                        EditCallback markerCallback = this.delegate;
                        if (markerCallback != null && flagBitmap != null && markerCallback.hasSelection()) {
                            ArrayList loop = loopList;
                            loop.clear();
                            try {
                                // findNearestIndex fills loopList with this clip's markers; the
                                // finally block recycles and clears it even if drawing throws, so
                                // entries never carry over to the next clip.
                                if (this.delegate.findNearestIndex(loop, clipInfo.trackIndex, clipInfo.audioIndex) > 0 && !loop.isEmpty()) {
                                    this.drawMarkers(canvas, objBg, loop);
                                }
                            } finally {
                                CoreListUtils.recycleList(loop);
                                loop.clear();
                            }
                        }
                    }

                    // Clip borders
                    paint.setColor(broaderColor);
                    paint.setStrokeWidth(strokeWidth);
                    canvas.drawLine((float) objBg.left, (float) objBg.top, (float) objBg.right, (float) objBg.top, paint);
                    canvas.drawLine((float) objBg.right, (float) objBg.top, (float) objBg.right, (float) objBg.bottom, paint);
                    canvas.drawLine((float) objBg.right, (float) objBg.bottom, (float) objBg.left, (float) objBg.bottom, paint);
                    canvas.drawLine((float) objBg.left, (float) objBg.bottom, (float) objBg.left, (float) objBg.top, paint);

                    // Crossfade area
                    if (clipInfo.fadeInOverlapped) {
                        CrossFadeInfo crossFade = this.delegate.getVolumePoint(clipInfo.trackIndex, clipInfo.audioIndex);
                        if (crossFade != null) {
                            // The crossfade background is drawn only for clips longer than 2
                            // frames, but the crossfade info is offered back to the pool in either
                            // case.
                            if (clipInfo.frameCount > 2) {
                                int fadeLeft = toPixelX(crossFade.startFrame);
                                int fadeWidth = this.toPixelWidth(crossFade.frameCount);
                                Rect fadeBg = this.fadeOutBgRect;
                                fadeBg.set(fadeLeft, objBg.top, fadeWidth + fadeLeft, objBg.bottom);
                                int fadeBgColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_OBJWAV_CROSSFADEOUT_BG);
                                this.paint.setColor(fadeBgColor);
                                canvas.drawRect(fadeBg, this.paint);
                                // Wide crossfades are not drawn while this is set; a redraw follows shortly
                                if (this.delegate.isSelecting()) {
                                    // e.g. a 200-frame crossfade during selection sets the flag,
                                    // so the else branch below posts a redraw 100 ms later.
                                    this.skipCrossfade = crossFade.frameCount > 150;
                                } else {
                                    this.skipCrossfade = false;
                                }

                                if (!this.skipCrossfade) {
                                    this.crossfadeRect.set(objBg);
                                    int fadeBorderColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_OBJWAV_CROSSFADEIN_BROADER);
                                    int fadeFillColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_OBJWAV_CROSSFADEIN);
                                    this.paint.setStrokeWidth(DensityUtil.dpToPx(0.6F, this.getContext()));
                                    this.paint.setColor(fadeFillColor);
                                    // The incoming and outgoing halves are unpacked and drawn one
                                    // after the other into the same rect and shared arrays; each
                                    // drawWaveData must finish before the next unpackPeaks
                                    // overwrites the arrays.
                                    int fadeCount = crossFade.frameCount;
                                    short[] firstSamples = crossFade.incomingSamples;
                                    this.unpackPeaks(this.upperRms, this.upperPeaks, this.lowerRms, this.lowerPeaks, fadeCount, firstSamples);
                                    fadeCount = crossFade.frameCount;
                                    float fadeX = this.dipToViewX(crossFade.startFrame);
                                    this.drawWaveData(canvas, this.crossfadeRect, this.upperRms, this.upperPeaks, this.lowerRms, this.lowerPeaks, fadeCount, fadeX, fadeBorderColor, fadeFillColor);
                                    fadeCount = crossFade.frameCount;
                                    short[] secondSamples = crossFade.outgoingSamples;
                                    this.unpackPeaks(this.upperRms, this.upperPeaks, this.lowerRms, this.lowerPeaks, fadeCount, secondSamples);
                                    fadeCount = crossFade.frameCount;
                                    fadeX = this.dipToViewX(crossFade.startFrame);
                                    this.drawWaveData(canvas, this.crossfadeRect, this.upperRms, this.upperPeaks, this.lowerRms, this.lowerPeaks, fadeCount, fadeX, fadeBorderColor, fadeFillColor);
                                    this.paint.setStrokeWidth(1.0F);
                                } else {
                                    this.postInvalidateDelayed(100L);
                                }
                            }

                            // At most 8 CrossFadeInfo objects are kept in the shared pool; any
                            // more are dropped.
                            ArrayList pool = ChunkPool.pool;
                            if (pool.size() < 8) pool.add(crossFade);
                        }
                    }

                    // Clip name label
                    paint.setColor(objBgColor);
                    // Labels need a clip of at least 20 frames and a non-empty name.
                    if (clipInfo.frameCount >= 20 && !TextUtils.isEmpty(clipInfo.name)) {
                        float labelPadding = (float) DensityUtil.dpToPx(20.0F, this.getContext());
                        float labelStart = this.dipToViewX(clipInfo.beginX);
                        float labelEnd = this.dipToViewX(clipInfo.endX);
                        if (RM64UIScrollView.isValid(labelStart) && RM64UIScrollView.isValid(labelEnd)) {
                            // The label starts 20 dp inside the clip's left edge, or at 0 when
                            // that is off screen, ends at the clip or view right edge, and keeps
                            // that width less another 20 dp for text; e.g. a clip from 50 to 300
                            // px with 20 dp = 60 px gives left 110, right 300 and 130 px of text
                            // room.
                            float labelLeft = Math.max(labelStart + labelPadding, 0.0F);
                            float labelRight = Math.min(labelEnd, (float) this.getWidth());
                            float available = labelRight - labelLeft - labelPadding;
                            if (RM64UIScrollView.isValid(labelLeft) && RM64UIScrollView.isValid(labelRight)
                                    && RM64UIScrollView.isValid(available) && !(available <= 0.0F)) {
                                Rect label = this.labelRect;
                                label.set(Math.round(labelLeft), objBg.top, Math.round(labelRight),
                                        DensityUtil.dpToPx(12.0F, this.getContext()) + objBg.top);
                                // The name is cut with a trailing ellipsis to fit the available
                                // width.
                                CharSequence text = TextUtils.ellipsize(clipInfo.name, this.textPaint, available, TextUtils.TruncateAt.END);
                                int baseline = DensityUtil.dpToPx(12.0F, this.getContext());
                                canvas.drawText(text, 0, text.length(), (float) label.left, (float) (label.top + baseline), this.textPaint);
                            }
                        }
                    }

                    // Fade handles, fade line and gain handle
                    if (clipInfo.active) {
                        // Fade handles are 14 dp squares sitting 2 dp above the row bottom and
                        // fade marks the same size 2 dp below the row top; the fade-out boxes are
                        // placed so their right edge touches the pixel of endX - 1 or
                        // fadeOutStartX - 1.
                        int inset = DensityUtil.dpToPx(1.0F, this.getContext());
                        int handleSize = DensityUtil.dpToPx(14.0F, this.getContext());
                        int markTop = trackRect.top + inset * 2;
                        int handleTop = trackRect.bottom - inset * 2 - handleSize;
                        int fadeInLeft = toPixelX(clipInfo.beginX);
                        int handleBottom = handleTop + handleSize;
                        Rect fadeInHandle = this.fadeInHandleRect;
                        fadeInHandle.set(fadeInLeft, handleTop, fadeInLeft + handleSize, handleBottom);
                        int fadeOutLeft = this.toPixelX(clipInfo.endX - 1.0F) - handleSize;
                        Rect fadeOutHandle = this.fadeOutHandleRect;
                        fadeOutHandle.set(fadeOutLeft, handleTop, fadeOutLeft + handleSize, handleBottom);
                        int fadeInMarkLeft = this.toPixelX(clipInfo.fadeInEndX);
                        int markBottom = markTop + handleSize;
                        Rect fadeInMark = this.fadeInMarkRect;
                        fadeInMark.set(fadeInMarkLeft, markTop, fadeInMarkLeft + handleSize, markBottom);
                        int fadeOutMarkLeft = this.toPixelX(clipInfo.fadeOutStartX - 1.0F) - handleSize;
                        Rect fadeOutMark = this.fadeOutMarkRect;
                        fadeOutMark.set(fadeOutMarkLeft, markTop, handleSize + fadeOutMarkLeft, markBottom);
                        this.paint.setColor(this.fadeLineColor);
                        // isPlaying gates the fade marks and the fade line; isLocked gates the
                        // fade handles further down.
                        boolean showFadeMarks = this.delegate.isPlaying();
                        if (showFadeMarks && trackRect.intersects(fadeInMark.left, fadeInMark.top, fadeInMark.right, fadeInMark.bottom)) {
                            canvas.drawRect(fadeInMark, this.paint);
                        }

                        if (showFadeMarks && trackRect.intersects(fadeOutMark.left, fadeOutMark.top, fadeOutMark.right, fadeOutMark.bottom)) {
                            canvas.drawRect(fadeOutMark, this.paint);
                        }

                        // Fade line from the fade-in handle through both fade marks to the fade-out handle
                        if (showFadeMarks && (Math.abs(clipInfo.fadeInEndX - clipInfo.beginX) > 0.01
                                || Math.abs(clipInfo.fadeOutStartX - clipInfo.endX) > 0.01)) {
                            float lineLeft = fadeInMark.left;
                            float lineRight = fadeOutMark.right;
                            // When the marks cross, both ends move to their midpoint so the flat
                            // section collapses to one point; e.g. left 200 and right 160 both
                            // become 180.
                            if (lineRight < lineLeft) {
                                float pad = (lineLeft - lineRight) / 2.0F;
                                lineLeft -= pad;
                                lineRight += pad;
                            }
                            this.paint.setStrokeWidth(strokeWidth);
                            float handleX = fadeInHandle.left;
                            float handleY = fadeInHandle.top;
                            // The flat part of the fade line runs at a quarter of the clip height
                            // below its top.
                            canvas.drawLine(handleX, handleY, lineLeft, objBg.height() / 4 + objBg.top, this.paint);
                            canvas.drawLine(lineLeft, objBg.height() / 4 + objBg.top,
                                    lineRight, objBg.height() / 4 + objBg.top, this.paint);
                            // A fade-out that overlaps the next clip gets neither its closing leg
                            // nor its handle.
                            if (!clipInfo.fadeOutOverlapped) {
                                canvas.drawLine(lineRight, objBg.height() / 4 + objBg.top, fadeOutHandle.right, fadeOutHandle.top, this.paint);
                            }
                        }

                        // If the fade-in handle wholly contains the fade-out handle, as when both
                        // land on the same pixels of a narrow clip, neither handle is drawn.
                        boolean handlesOverlap = fadeInHandle.contains(fadeOutHandle);
                        boolean showFadeHandles = this.delegate.isLocked();

                        if (!handlesOverlap) {
                            // A trimmed edge draws its handle in red instead of the fade line
                            // colour.
                            boolean leftActive = clipInfo.leftTrimmed;
                            boolean rightActive = clipInfo.rightTrimmed;

                            if (showFadeHandles && trackRect.intersects(fadeInHandle.left, fadeInHandle.top, fadeInHandle.right, fadeInHandle.bottom)) {
                                int hColor = leftActive
                                        ? ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_RED)
                                        : ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_FADE_LINE);
                                this.paint.setColor(hColor);
                                canvas.drawRect(fadeInHandle, this.paint);
                            }

                            if (showFadeHandles && trackRect.intersects(fadeOutHandle.left, fadeOutHandle.top, fadeOutHandle.right, fadeOutHandle.bottom)
                                    && !clipInfo.fadeOutOverlapped) {
                                Context context = this.getContext();
                                int hColor = rightActive
                                        ? ContextCompat.getColor(context, R.color.RMSTUDIO_RED)
                                        : ContextCompat.getColor(context, R.color.RMSTUDIO_FADE_LINE);
                                this.paint.setColor(hColor);
                                canvas.drawRect(fadeOutHandle, this.paint);
                            }
                        }

                        // Gain handle in the middle of the clip, shifted by half the crossfade
                        int gainOffset = clipInfo.fadeInOverlapped.booleanValue() ? this.toPixelWidth((clipInfo.fadeInEndX - clipInfo.startX) / 2.0) : 0;
                        int gainHandleSize = DensityUtil.dpToPx(14.0F, this.getContext());
                        double clipStart = clipInfo.startX;
                        // The centre x is startX + frameCount / 2 in dp plus gainOffset; e.g.
                        // startX 100 and frameCount 60 centre it at dp 130 before the offset, and
                        // the top centres the square vertically in the row.
                        int gainHandleCX = toPixelX(clipInfo.frameCount / 2.0 + clipStart) + gainOffset;
                        int halfSize = gainHandleSize / 2;
                        int gainHandleLeft = gainHandleCX - halfSize;
                        int gainHandleTop = trackRect.bottom - trackRect.height() / 2 - halfSize;
                        this.gainHandleRect.set(gainHandleLeft, gainHandleTop, gainHandleLeft + gainHandleSize, gainHandleSize + gainHandleTop);
                        int gainHandleColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_OBJWAV_GAIN_HANDLE);
                        this.paint.setColor(gainHandleColor);
                        canvas.drawRect(this.gainHandleRect, this.paint);
                    }
                }

                // Volume envelope
                if (clipInfo.active) {
                    EditCallback envelopeCallback = this.delegate;
                    // The envelope is only drawn while the delegate reports the pointer down.
                    if (envelopeCallback != null && envelopeCallback.isPointerDown()) {
                        int envLeft = this.toPixelX(clipInfo.startX);
                        int envWidth = this.toPixelWidth(clipInfo.frameCount);
                        int envTop = trackRect.top;
                        objectRect.set(envLeft, envTop, envWidth + envLeft, trackRect.height() + envTop);
                        if (!(objectRect.width() < 1.0)) {
                            ArrayList points = this.envelopeList;
                            // The list is recycled before filling so no points from another clip
                            // are drawn, and recycled again in finally after drawing.
                            ListHelper.recycleList(points);

                            if (clipInfo.getVolumePoints(points) > 0) {
                                try {
                                    this.drawVolumeEnvelope(canvas, clipInfo, objectRect, points);
                                } finally {
                                    ListHelper.recycleList(points);
                                }
                            }
                        }
                    }
                }

                // Peak markers
                Path markerPath = this.markerPath;
                if (this.delegate != null && clipInfo.active) {
                    ArrayList peak = peakList;
                    peak.clear();
                    try {
                        // indexOfFrame fills peakList with Float peak positions in dp and returns
                        // their count.
                        int peakCount = this.delegate.indexOfFrame(peak, track, clipInfo.audioIndex);
                        if (peakCount > 0 && !peak.isEmpty()) {
                            float markerHalfWidth = DensityUtil.dpToPx(14.0F, this.getContext()) / 2.0F;
                            float markerTop = trackRect.top + DensityUtil.dpToPx(1.0F, this.getContext());
                            float markerBottom = DensityUtil.dpToPx(11.0F, this.getContext()) + markerTop;
                            int canvasWidth = canvas.getWidth();
                            float minPixelX = this.dipToViewX(clipInfo.beginX);
                            float maxPixelX = this.dipToViewX(clipInfo.endX);
                            float canW = canvasWidth;
                            // Nothing is drawn when the clip has no width or lies wholly off the
                            // left or right of the canvas.
                            if (!(maxPixelX <= minPixelX || maxPixelX < 0.0F) && !(minPixelX > canW)) {
                                int peakSize = peak.size();
                                float lastX = Float.NEGATIVE_INFINITY;
                                for (int pi = 0; pi < peakSize; ++pi) {
                                    Float peakTime = (Float) peak.get(pi);
                                    if (peakTime == null) continue;
                                    float ppx = this.dipToViewX(peakTime.floatValue());
                                    if (ppx < minPixelX || ppx > maxPixelX) continue;
                                    // Triangles whose full width lies off the canvas are skipped.
                                    if (ppx + markerHalfWidth < 0.0F || ppx - markerHalfWidth > canW) continue;
                                    // Peaks within 3 px of the last drawn triangle are skipped so
                                    // dense peaks do not stack; lastX starts at negative infinity,
                                    // so the first eligible peak is always drawn.
                                    if (Math.abs(ppx - lastX) < 3.0F) continue;

                                    // Downward triangle at the peak position
                                    markerPath.rewind();
                                    markerPath.moveTo(ppx - markerHalfWidth, markerTop);
                                    markerPath.lineTo(ppx + markerHalfWidth, markerTop);
                                    markerPath.lineTo(ppx, markerBottom);
                                    markerPath.close();
                                    paint.setStyle(Paint.Style.FILL);
                                    paint.setColor(Color.rgb(255, 214, 0));
                                    int markerSave = canvas.save();
                                    // Each triangle is clipped to the clip's visible span so one
                                    // at a clip edge is cut at the boundary.
                                    canvas.clipRect(Math.max(0.0F, minPixelX), trackRect.top, Math.min(canW, maxPixelX), trackRect.bottom);
                                    canvas.drawPath(markerPath, paint);
                                    canvas.restoreToCount(markerSave);
                                    lastX = ppx;
                                }
                            }
                        }
                    } finally {
                        peak.clear();
                    }
                }
            }

            // Clips are returned to the factory only after every section above has finished using
            // them.
            for (int i = 0; i < clips.size(); i++) {
                ClipInfoFactory.recycle((ClipInfo) clips.get(i));
            }
            clips.clear();
        }

        // Clip being recorded on this track
        ClipInfo clipInfo = this.delegate.getClipAt(track);
        if (clipInfo != null) {
            int objLeft = this.toPixelX(clipInfo.startX);
            int objWidth = this.toPixelWidth(clipInfo.frameCount);
            objectRect.set(objLeft, trackRect.top, objWidth + objLeft, trackRect.bottom);
            if (!(objectRect.width() < 1.0)) {
                int clipBgColor2 = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_RECOBJBG);
                int borderColor = clipInfo.active
                        ? ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_OBJWAV_BROADER_HL)
                        : ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_OBJWAV_BROADER);
                paint.setColor(clipBgColor2);
                objBg.set(objectRect);
                // This clip uses a 3 dp inset and the recording background, while its waveform is
                // drawn into the full trackRect instead of the inset rect.
                int inset = DensityUtil.dpToPx(3.0F, this.getContext());
                objBg.top += inset;
                objBg.bottom -= inset;
                canvas.drawRect(objBg, this.paint);

                this.drawWaveform(canvas, clipInfo, trackRect, Boolean.TRUE);

                this.paint.setColor(borderColor);
                canvas.drawLine((float) objBg.left, (float) objBg.top, (float) objBg.right, (float) objBg.top, this.paint);
                canvas.drawLine((float) objBg.right, (float) objBg.top, (float) objBg.right, (float) objBg.bottom, this.paint);
                canvas.drawLine((float) objBg.right, (float) objBg.bottom, (float) objBg.left, (float) objBg.bottom, this.paint);
                canvas.drawLine((float) objBg.left, (float) objBg.bottom, (float) objBg.left, (float) objBg.top, this.paint);
            }

            // Markers for the recording clip are looked up by its trackIndex and drawn across the
            // full row.
            if (this.delegate != null && this.flagBitmap != null) {
                ArrayList markers = this.markerList;
                markers.clear();

                try {
                    if (this.delegate.insertIndex(markers, clipInfo.trackIndex) > 0 && !markers.isEmpty()) {
                        this.drawMarkers(canvas, trackRect, markers);
                    }
                } finally {
                    CoreListUtils.recycleList(markers);
                    markers.clear();
                }
            }

            // The clip from getClipAt goes back to the factory once its border and markers are
            // drawn.
            ClipInfoFactory.recycle(clipInfo);
        }
    }

    /**
     * Refreshes track count and height from the delegate, then takes exactly the sizes in the
     * measure specs whatever their mode.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        EditCallback callback = this.delegate;
        if (callback != null) {
            this.trackCount = callback.getSelectionCount();
            this.trackHeight = this.delegate.getZoom();
            this.delegate.getScale();
        }

        this.setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * No redraw is requested here; the new delegate is read on the next measure or draw.
     */
    public void setDelegate(EditCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * Turns off the base view's default background and both scroll indicators, and derives every
     * pixel size from the display density and dp or sp conversions, so sizes follow the screen
     * density and, for sp values, the font scale. It then builds the shared fill paint, the 12 sp
     * and 8 sp white text paints and the flag bitmap.
     */
    public final void initPaints(Context context) {
        this.setDrawDefaultContentBackground(false);
        this.setShowsHorizontalScrollIndicator(false);
        this.setShowsVerticalScrollIndicator(false);
        this.sampleSpacing = context.getResources().getDisplayMetrics().density;
        this.strokeWidth = context.getResources().getDisplayMetrics().density;
        this.markerHalfHeight = DensityUtil.dpToPx(12.5F, context);
        this.markerWidth = DensityUtil.dpToPx(10.0F, context);
        this.textBaseline = DensityUtil.spToPx(11.0F, context);
        // Envelope dots have a 10 dp diameter, so the radius is half of that.
        this.handleRadius = (float) DensityUtil.dpToPx(10.0F, context) / 2.0F;
        float hitRadius = (float) DensityUtil.dpToPx(6.0F, context);
        this.handleHitRadiusSq = hitRadius * hitRadius;
        this.paint = new Paint();
        this.paint.setAlpha(255);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.paint.setStrokeJoin(Paint.Join.BEVEL);
        this.paint.setStrokeWidth(1.0F);
        float textSize = DensityUtil.spToPx(12.0F, context);
        this.textPaint = new TextPaint();
        this.textPaint.setTextSize(textSize);
        this.textPaint.setAntiAlias(true);
        final int textColor = ContextCompat.getColor(this.getContext(), R.color.colorWhite);
        this.textPaint.setColor(textColor);
        textSize = DensityUtil.spToPx(8.0F, context);
        this.smallTextPaint = new TextPaint();
        this.smallTextPaint.setTextSize(textSize);
        this.smallTextPaint.setAntiAlias(true);
        this.smallTextPaint.setColor(textColor);
        // The redflag resource is cast to BitmapDrawable and its bitmap is drawn, scaled, for each
        // flag.
        this.flagBitmap = ((BitmapDrawable) ContextCompat.getDrawable(this.getContext(), R.drawable.redflag)).getBitmap();
    }

    /**
     * Draws a 2 dp vertical line at the x returned by getNoValue; a NaN result falls back to
     * getPeakLevel minus the horizontal scroll offset converted to pixels. The stroke width is set
     * back to 1 afterwards.
     */
    public final void drawPlayhead(Canvas canvas, Rect rect) {
        EditCallback callback = this.delegate;
        if (callback != null) {
            double playheadX = callback.getNoValue();
            float x;
            if (Double.isNaN(playheadX)) {
                x = this.delegate.getPeakLevel().floatValue() - this.dipToPx(this.getContentOffsetXDip());
            } else {
                x = (float) playheadX;
            }

            int color = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_HEADCURSOR_COLOR);
            this.paint.setColor(color);
            this.paint.setStrokeWidth(DensityUtil.dpToPx(2.0F, this.getContext()));
            canvas.drawLine(x, (float) rect.top, x, (float) rect.bottom, this.paint);
            this.paint.setStrokeWidth(1.0F);
        }
    }

    /**
     * Draws the flag bitmap and the marker's uIndex number for each marker whose x is visible,
     * skipping flags that would be at least 70% covered by flags already placed in this call.
     * Because placement follows list order, an earlier marker always wins over a later one it
     * overlaps.
     */
    public final void drawMarkers(Canvas canvas, Rect rect, ArrayList markers) {
        int count = markers.size();
        int[] starts = this.markerStarts;
        // Both arrays grow together to the larger of the marker count and double the old size.
        if (starts.length < count) {
            int capacity = Math.max(count, starts.length * 2);
            this.markerStarts = new int[capacity];
            this.markerEnds = new int[capacity];
        }

        int top = rect.centerY() - this.markerHalfHeight;
        int bottom = rect.centerY() + this.markerHalfHeight;
        int width = this.getWidth();
        int placed = 0;

        for (int m = 0; m < count; ++m) {
            RMAudioClipMarkerInfo info = (RMAudioClipMarkerInfo) markers.get(m);
            float x = this.dipToViewX(info.showDipX);
            if (this.isVisibleX(x, this.markerWidth * 2.0F)) {
                int roundedX = Math.round(x);
                // A flag spans from one pixel left of x to 2 * markerWidth pixels right of it.
                int left = roundedX - 1;
                int right = this.markerWidth * 2 + roundedX;
                if (right > 0 && left < width) {
                    int span = right - left;
                    int minSpan = Math.max(1, span);
                    // Length of this marker's range already covered by placed markers (kept sorted by start)
                    int covered = 0;
                    int runStart = 0;
                    int runEnd = 0;
                    boolean inRun = false;

                    // The scan merges overlapping placed intervals into runs so a pixel covered by
                    // two flags counts once; e.g. a flag at [100,141) with placed [90,120) and
                    // [110,150) yields one run 100..141, so 41 px are covered.
                    for (int k = 0; k < placed; ++k) {
                        if (this.markerEnds[k] <= left) {
                            continue;
                        }
                        int start = this.markerStarts[k];
                        // The list is sorted by start, so once a start reaches right no later
                        // interval can overlap.
                        if (start >= right) {
                            break;
                        }
                        int from = Math.max(left, start);
                        int to = Math.min(right, this.markerEnds[k]);
                        if (to > from) {
                            if (!inRun) {
                                runEnd = to;
                                runStart = from;
                                inRun = true;
                            } else if (from <= runEnd) {
                                runEnd = Math.max(runEnd, to);
                            } else {
                                covered += runEnd - runStart;
                                runEnd = to;
                                runStart = from;
                            }
                        }
                    }

                    // A flag is drawn only when its visible part exceeds 30% of its span; e.g.
                    // span 41 with 28 px covered leaves 13 visible, 130 > 123, so it draws, while
                    // 30 covered leaves 11, 110 <= 123, so it is skipped.
                    if (inRun) {
                        covered += runEnd - runStart;
                    }

                    // Skip markers that are at least 70% hidden
                    if ((minSpan - Math.min(covered, span)) * 10 <= minSpan * 3) {
                        continue;
                    }

                    // Insertion step that shifts later intervals right to keep the arrays sorted
                    // by start.
                    int pos;
                    for (pos = placed; pos > 0; --pos) {
                        int previous = this.markerStarts[pos - 1];
                        if (previous <= left) {
                            break;
                        }

                        this.markerStarts[pos] = previous;
                        this.markerEnds[pos] = this.markerEnds[pos - 1];
                    }

                    this.markerStarts[pos] = left;
                    this.markerEnds[pos] = right;
                    ++placed;
                    Rect flagRect = this.markerRect;
                    flagRect.set(left, top, right, bottom);
                    // A null source rect draws the whole bitmap scaled into the flag rect.
                    canvas.drawBitmap(this.flagBitmap, (Rect) null, flagRect, this.paint);
                    String label = String.valueOf(info.uIndex);
                    float textWidth = this.smallTextPaint.measureText(label);
                    float flagLeft = (float) flagRect.left;
                    // The number is centred horizontally on the flag, with its baseline
                    // textBaseline below the flag top.
                    canvas.drawText(label, ((float) flagRect.width() - textWidth) / 2.0F + flagLeft, (float) flagRect.top + this.textBaseline, this.smallTextPaint);
                }
            }
        }
    }
}
