/*
 * Decides what a touch at (drawX, y) means on the multitrack timeline: the row comes from dividing
 * y by the zoom, the layout finds the clip at drawX in that row, and classifyHit tests fixed-size
 * boxes around the clip's handles in a set priority order. For a clip-body hit while the pointer
 * is down, hitTest also looks for a volume point under the touch via findPointAt and returns a
 * phase-8 DragState carrying that point's index. The points list is shared state, cleared on each
 * such lookup. isOnEnvelope applies the same row geometry to test whether a touch lies near the
 * line joining two volume points.
 */
package app.bravinix;

import android.graphics.Point;
import android.graphics.Rect;

import app.envelope.ClipInfo;
import app.envelope.ClipInfoFactory;

import com.midatia.core.RMVolPointDisInfo;

import app.util.DensityUtil;

import java.util.ArrayList;

/**
 * Hit-tests pointer events against the volume-envelope editing model.
 */
public final class EnvelopeHitTester {

    /**
     * Supplies zoom, scale, clip lookup and the playing and locked flags that enable handle boxes;
     * when it is null, hitTest reports no hit.
     */
    public final EditCallback layout;
    public final android.content.Context context;

    /** Reused across calls to collect the volume points of the touched clip. */
    public final ArrayList<RMVolPointDisInfo> points = new ArrayList<RMVolPointDisInfo>();

    public EnvelopeHitTester(EditCallback layout, android.content.Context context) {
        this.layout = layout;
        this.context = context;
    }

    // -----------------------------------------------------------------------------------------
    // 1. Top-level classifier — decides what an interaction means at (x, y).
    //    Returns null for no hit; a hit on a volume point gets phase 8, any other hit the kind
    //    from classifyHit.
    // -----------------------------------------------------------------------------------------

    public final DragState hitTest(int drawX, int y) {
        final EditCallback L = layout;
        if (y < 0 || drawX < 0 || L == null) return null;
        final float zoom = L.getZoom();
        // The zoom acts as the track height in pixels, so with zoom 100 a touch at y 250 falls in
        // row 2.
        final int trackRow = (int) (y / zoom);
        final int clipIndex = L.moveClipTo(trackRow, drawX);
        // -1 means there is no clip at drawX in that row.
        if (clipIndex == -1) return null;
        final ClipInfo cInfo = L.getClipInTrack(trackRow, clipIndex);
        final int trackHeight = (int) zoom;
        if (cInfo == null) return null;
        DragState ds = null;
        // The finally block recycles cInfo on every exit, including the early returns, so nothing
        // may keep a reference to it after this method.
        try {
            final int kind = classifyHit(drawX, y, trackRow, trackHeight, cInfo);
            if (kind == 1) return null;
            // Only a clip-body hit made while the pointer is down searches for a volume point;
            // every other kind falls through to the plain DragState below.
            if (kind == 2 && L.isPointerDown()) {
                points.clear();
                // The list is cleared first, and only a result above zero leads to the point
                // lookup.
                if (L.lastIndexOf(points, trackRow, clipIndex) > 0) {
                    final Point pt = new Point(drawX, y);
                    final VolumePointHolder pth = findPointAt(trackRow, pt, points);
                    if (pth != null) {
                        ds = new DragState(0);
                        ds.downIndex = trackRow;
                        ds.lastIndex = clipIndex;
                        ds.phase = 8;
                        ds.point = pt;
                        // touchIndex stores the point's own nVPIndex, not its position in the
                        // points list.
                        ds.touchIndex = pth.pointInfo.nVPIndex;
                        return ds;
                    }
                }
            }
            ds = new DragState(0);
            ds.phase = kind;
            ds.downIndex = trackRow;
            ds.lastIndex = clipIndex;
            ds.point = new Point(drawX, y);
            return ds;
        } finally {
            ClipInfoFactory.recycle(cInfo);
        }
    }

    /**
     * Kinds: 1 = clip not hittable, 2 = clip body, 3 = bottom-left box, 4 = bottom-right box,
     * 5 = top-left box, 6 = top-right box, 7 = centre box.
     */
    public final int classifyHit(int drawX, int y, int trackRow, int trackHeight, ClipInfo ci) {
        final android.content.Context ctx = context;
        final int boxSize = DensityUtil.dpToPx(40, ctx);
        final int trackTop = trackRow * trackHeight;
        // With row 2 and height 100, the track spans pixels 200 to 299 inclusive.
        final int trackBot = (trackRow + 1) * trackHeight - 1;
        // An inactive clip is rejected before any box is built.
        if (!ci.active) return 1;

        // When the fade-in overlaps, the centre box shifts right by half the fade-in span, e.g.
        // (160 - 100) / 2 = 30.
        final int xBase = ci.fadeInOverlapped ? (int) ((ci.fadeInEndX - ci.startX) / 2.0F) : 0;
        final int dragBox = DensityUtil.dpToPx(34, ctx);

        // Box centred on the clip's handle, vertically centred in the track
        final int dbLeft = DensityUtil.dpToPx(xBase + ci.startX + (int) (ci.frameCount / 2.0), ctx) - dragBox / 2;
        final int dbTop = trackTop + trackHeight / 2 - dragBox / 2;
        final Rect dragBoxRect = new Rect(dbLeft, dbTop, dbLeft + dragBox, dbTop + dragBox);
        // The centre box is tested first, so it wins wherever it overlaps a corner box.
        if (dragBoxRect.contains(drawX, y)) return 7;

        // Boxes at the top of the track around the trim positions
        final int clipLeft = DensityUtil.dpToPx(ci.fadeInEndX, ctx);
        final int leftX = clipLeft - boxSize / 2;
        final int leftY = trackTop;
        final Rect leftPtRect = new Rect(leftX, leftY, leftX + boxSize, leftY + boxSize);
        // Clamps the left box so it never starts left of the view's origin.
        if (leftPtRect.left < 0) leftPtRect.left = 0;

        final int clipRight = DensityUtil.dpToPx(ci.fadeOutStartX, ctx);
        final int rightX = clipRight - boxSize / 2;
        final int rightY = leftY;
        final Rect rightPtRect = new Rect(rightX, rightY, rightX + boxSize, rightY + boxSize);
        final int rp2 = DensityUtil.dpToPx(ci.endX, ctx);
        // If the right box passes the clip's end, its left edge moves left by the overshoot while
        // its right edge stays; right 520 against end 500 moves left by 20.
        if (rightPtRect.right > rp2) rightPtRect.left -= rightPtRect.right - rp2;

        if (layout.isPlaying()) {
            // The top boxes count only while playing, and the box of the longer fade is tested
            // first, so it wins where the two overlap; the right box is ignored when the fade-out
            // overlaps.
            if (ci.fadeInLen > ci.fadeOutLen) {
                if (leftPtRect.contains(drawX, y)) return 5;
                if (rightPtRect.contains(drawX, y) && !ci.fadeOutOverlapped) return 6;
            } else {
                if (rightPtRect.contains(drawX, y) && !ci.fadeOutOverlapped) return 6;
                if (leftPtRect.contains(drawX, y)) return 5;
            }
        }

        // Boxes at the bottom of the track at the clip's start and end
        if (layout.isLocked()) {
            final int bottomY = trackBot - boxSize;
            if (ci.lTrimLen > ci.rTrimLen) {
                final int borderX = DensityUtil.dpToPx(ci.beginX, ctx);
                final Rect borderPtRect = new Rect(borderX, bottomY, borderX + boxSize, bottomY + boxSize);
                if (borderPtRect.contains(drawX, y)) return 3;
                final int border2X = DensityUtil.dpToPx(ci.endX, ctx) - boxSize;
                final Rect border2PtRect = new Rect(border2X, bottomY, border2X + boxSize, bottomY + boxSize);
                if (border2PtRect.contains(drawX, y) && !ci.fadeOutOverlapped) return 4;
            } else {
                final int border2X = DensityUtil.dpToPx(ci.endX, ctx) - boxSize;
                final Rect border2PtRect = new Rect(border2X, bottomY, border2X + boxSize, bottomY + boxSize);
                if (border2PtRect.contains(drawX, y) && !ci.fadeOutOverlapped) return 4;
                final int borderX = DensityUtil.dpToPx(ci.beginX, ctx);
                final Rect borderPtRect = new Rect(borderX, bottomY, borderX + boxSize, bottomY + boxSize);
                if (borderPtRect.contains(drawX, y)) return 3;
            }
            return 2;
        }

        return 2;
    }

    // -----------------------------------------------------------------------------------------
    // 2. Segment predicate — true when the touch lies within a vertical band around the
    //    envelope line between two consecutive points that enclose the touch's x.
    // -----------------------------------------------------------------------------------------

    public final boolean isOnEnvelope(int trackRow, Point pt, ArrayList<RMVolPointDisInfo> percentages) {
        if (percentages == null || percentages.size() == 0) return false;
        final int z = layout != null ? (int) layout.getZoom() : 0;
        // zp is a margin of a tenth of the scale, kept at both the top and the bottom of the row.
        final int zp = layout != null ? (int) (layout.getScale() * 0.1F) : 0;
        final float zx = z - zp * 2;
        // With zoom 100 and scale 100, zp is 10, zx is 80 and row 1 has basey 190, so progress 0.5
        // maps to y = 190 - 0.5 × 80 = 150.
        final float basey = (trackRow + 1) * z - zp;

        final android.content.Context ctx = context;
        final int PIT = DensityUtil.dpToPx(30, ctx);
        // Walks consecutive pairs of points, so a list with a single point never matches.
        for (int i = 0; i < percentages.size() - 1; i++) {
            final RMVolPointDisInfo p1 = percentages.get(i);
            final RMVolPointDisInfo p2 = percentages.get(i + 1);
            // The bounds are strict, so a touch exactly at a point's x matches neither
            // neighbouring segment.
            if (DensityUtil.dpToPx(p1.fVPPixPos, ctx) < pt.x && DensityUtil.dpToPx(p2.fVPPixPos, ctx) > pt.x) {
                final double dx = p2.fVPPixPos - p1.fVPPixPos;
                // The first enclosing pair that is not increasing in x ends the search with false.
                if (dx <= 0) return false;
                // Progress change per pixel along the segment, used to interpolate the line's
                // height at pt.x.
                final double c = (double) (p2.fHProgress - p1.fHProgress) / DensityUtil.dpToPx((float) dx, ctx);
                final int xOff = DensityUtil.dpToPx(p1.fVPPixPos, ctx);
                final float ppix = (float) (basey - (p1.fHProgress + c * (pt.x - xOff)) * zx);
                // Matches within a 30 dp band above or below the interpolated line.
                if (pt.y >= ppix - PIT && pt.y <= ppix + PIT) return true;
            }
        }
        return false;
    }

    // -----------------------------------------------------------------------------------------
    // 3. Point lookup — the first volume point whose box contains the touch.
    // -----------------------------------------------------------------------------------------

    public final VolumePointHolder findPointAt(int trackRow, Point pt, ArrayList<RMVolPointDisInfo> percentages) {
        final int z = layout != null ? (int) layout.getZoom() : 0;
        final int zp = layout != null ? (int) (layout.getScale() * 0.1F) : 0;
        final float zx = z - zp * 2;
        // Same base line as isOnEnvelope: the bottom of the row minus the zp margin.
        final float basey = z + ((float) (trackRow * z) - zp);
        if (percentages == null) return null;
        final android.content.Context ctx = context;
        // Each point gets a 40 dp square centred on its drawn position.
        final int dbox = DensityUtil.dpToPx(20, ctx);
        for (RMVolPointDisInfo pi : percentages) {
            final int boxX = DensityUtil.dpToPx(pi.fVPPixPos, ctx) - dbox;
            final int boxY = (int) (basey - pi.fHProgress * zx - dbox);
            final Rect rect = new Rect(boxX, boxY, boxX + dbox * 2, boxY + dbox * 2);
            // Returns the first point in list order whose square contains the touch, so earlier
            // points win where squares overlap.
            if (rect.contains(pt.x, pt.y)) {
                DensityUtil.dpToPx(pi.fVPPixPos, ctx);
                final VolumePointHolder vph = new VolumePointHolder();
                vph.pointInfo = pi;
                return vph;
            }
        }
        return null;
    }
}
