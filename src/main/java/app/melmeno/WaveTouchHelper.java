/*
 * Turns a touch position on the waveform into a gesture target by comparing it with geometry read
 * from the host at call time. hitTest is the entry point: it asks classifyHit for a zone code, and
 * classifyHit consults classifyEdge first. Only when the code is 1 (nothing special) does hitTest
 * fall back to the host's point list and findVolumePointAt. findMarkerAt and isOnVolumeLine are
 * separate tests over lists the caller supplies. Several stored x positions pass through
 * DensityUtil.dpToPx before they are compared with touch pixels, and the two snap flags decide
 * whether the edge and playhead zones count.
 */
package app.melmeno;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import app.bravinix.DragState;
import app.bravinix.VolumePointHolder;
import app.envelope.ClipInfo;
import app.envelope.ClipInfoFactory;
import app.glue.DispatchAdapter;
import app.util.DensityUtil;

import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMVolPointDisInfo;

import java.util.ArrayList;

/**
 * Hit-testing for touches on the waveform: edge handles, playhead, selection
 * handles, markers and volume points. Reads the live geometry from the host.
 */
public final class WaveTouchHelper {
    public final WaveformHost host;
    public final Context context;
    /**
     * When false, classifyHit never returns the playhead zone 8.
     */
    public boolean playheadSnap = true;
    /**
     * When false, the result of classifyEdge is ignored, so zones 9 and 10 are never returned.
     */
    public boolean markerSnap = true;
    /**
     * Reused by each hitTest call: it is cleared and then filled by the host, so its contents hold
     * only until the next call.
     */
    public final ArrayList scratchList = new ArrayList();

    public WaveTouchHelper(WaveformHost host, Context context) {
        this.host = host;
        this.context = context;
    }

    /**
     * Returns a DragState whose phase is the classifyHit zone when that zone is not 1. Otherwise,
     * a volume point under the touch gives phase 5 with touchIndex set to that point's index. Null
     * is returned for a missing host, a negative coordinate, no preview layout, a zero point count
     * or a miss.
     */
    public final DragState hitTest(int x, int y) {
        DragState result;
        if (host != null && y >= 0 && x >= 0) {
            ClipInfo selInfo = host.getPreviewLayout();
            if (selInfo != null) {
                try {
                    int checkZone = classifyHit(x, y, selInfo);
                    if (checkZone != 1) {
                        result = new DragState();
                        result.point = new Point(x, y);
                        result.phase = checkZone;
                        result.downIndex = 0;
                        result.lastIndex = 0;
                        return result;
                    }

                    // The host fills the scratch list with the volume points to hit-test
                    scratchList.clear();
                    // The host's returned count, not the list size, decides the early null return.
                    int nMarkers = host.fillMarkers(scratchList);
                    if (nMarkers == 0) {
                        return null;
                    }

                    Point pt = new Point(x, y);

                    VolumePointHolder hit = findVolumePointAt(pt, scratchList);
                    if (hit != null) {
                        DragState vol = new DragState();
                        vol.downIndex = 0;
                        vol.lastIndex = 0;
                        vol.phase = 5;
                        vol.point = pt;
                        vol.touchIndex = hit.pointInfo.nVPIndex;
                        return vol;
                    }
                } finally {
                    // The layout from getPreviewLayout goes back to ClipInfoFactory on every exit
                    // from the try, including the returns.
                    ClipInfoFactory.recycle(selInfo);
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Classifies the touch against the selection geometry.
     * Returns 1 when no special zone was hit, 0 when there is no host.
     */
    public final int classifyHit(int x, int y, ClipInfo info) {
        if (host == null) {
            return 0;
        } else {
            int cy = 0;
            if (host != null) {
                cy = host.getHeight();
            }

            // Zone codes returned below: 9 or 10 for an edge, 8 for the playhead, 4 for the center
            // handle, 2 for the fade-in handle, 3 for the fade-out handle and 1 for none. With a
            // host present, an inactive layout gives 1.
            int touchThreshold = DensityUtil.dpToPx(40.0F, context);
            if (info.active) {
                // Edge handles are checked first
                int markerZone = classifyEdge(new Point(x, y));
                // The edge result wins only while markerSnap is on and the touch is in an edge
                // band. Otherwise the checks continue in this order: playhead, center handle, fade
                // handles.
                if((!markerSnap) || markerZone == 1){
                    Point point = new Point(x, y);
                    if (playheadSnap && host != null) {
                        int playheadTolerance = DensityUtil.dpToPx(30.0F, context);
                        float playheadX = host.getPlayheadX();
                        int playheadLeft = (int) playheadX;
                        int tolerance = Math.abs(playheadTolerance);
                        // The bounds are strict on both sides: with a 60px tolerance and the
                        // playhead at 500, x from 441 to 559 hits.
                        if (point.x > playheadLeft - tolerance && point.x < playheadLeft + tolerance) {
                            return 8;
                        }
                    }

                    int shapeTopOffset =  0;

                    if (info.fadeInOverlapped) {
                        // When the fade-in overlaps, the center handle shifts right by half the
                        // fade-in width, from startX to fadeInEndX.
                        shapeTopOffset = (int) ((info.fadeInEndX - info.startX) / 2.0F);
                    }

                    
                    int st_hot_h = DensityUtil.dpToPx(34.0F, context);
                    // The handle is a 34dp square centered at mid height and at startX plus half
                    // of frameCount, plus any shift above. For example, startX 100 and frameCount
                    // 200 center it at dpToPx(200).
                    int st_hot_cx = DensityUtil.dpToPx(shapeTopOffset + info.startX + (int) (info.frameCount / 2.0), context);
                    int st_hot_cy = cy / 2;
                    int st_hot_left = st_hot_cx - (st_hot_h / 2);
                    int st_hot_top = st_hot_cy - (st_hot_h / 2);
                    Rect stRect = new Rect(st_hot_left, st_hot_top, st_hot_left + st_hot_h, st_hot_top + st_hot_h);
                    if (stRect.contains(x, y)) {
                        return 4;
                    } else {
                        
                        int originLeft = DensityUtil.dpToPx(info.fadeInEndX, context);
                        // A 40dp square along the top edge, centered on the fade-in end. Clamping
                        // only its left side narrows it near x 0 rather than moving it.
                        Rect originRect = new Rect(originLeft - touchThreshold / 2, 0, originLeft - touchThreshold / 2 + touchThreshold, touchThreshold);
                        if (originRect.left < 0) {
                            originRect.left = 0;
                        }

                        int terminusLeft = DensityUtil.dpToPx(info.fadeOutStartX, context);
                        Rect terminusRect = new Rect(terminusLeft - touchThreshold / 2, 0, terminusLeft - touchThreshold / 2 + touchThreshold, touchThreshold);
                        // When the box would pass the clip end, its left edge is pushed left by
                        // the overshoot while the right edge stays, so the box grows leftward.
                        if (terminusRect.right > DensityUtil.dpToPx(info.endX, context)) {
                            terminusRect.left -= terminusRect.right - DensityUtil.dpToPx(info.endX, context);
                        }

                        // When both boxes contain the touch, the longer fade's handle is tested
                        // first, and equal lengths go to the fade-out side. The fade-out handle
                        // counts only while fadeOutOverlapped is false.
                        if (info.fadeInLen > info.fadeOutLen) {
                            if (originRect.contains(x, y)) {
                                return 2;
                            }

                            if (!terminusRect.contains(x, y) || info.fadeOutOverlapped) {
                                return 1;
                            }
                        } else if (!terminusRect.contains(x, y) || info.fadeOutOverlapped) {
                            if (originRect.contains(x, y)) {
                                return 2;
                            }

                            return 1;
                        }

                        return 3;
                    }
                }else{
                    return markerZone;
                }
            } else {
                return 1;
            }
        }
    }

    /** Returns 9 or 10 when the touch is near the start or end edge (whichever half it is in), else 1. */
    public final int classifyEdge(Point point) {
        if (host == null) {
            return 1;
        } else {
            int threshold = DensityUtil.dpToPx(30.0F, context);
            float startX = host.getStartX();
            float endX = host.getEndX();

            int startLeft = (int) startX;
            int startTolerance = Math.abs(threshold);
            // Each band is 30dp either side of an edge, exclusive. If startX is 100, endX is 900
            // and the band is 30px, x 120 lies in the start band.
            if (point.x <= startLeft - startTolerance || point.x >= startLeft + startTolerance) {
                int endLeft = (int) endX;
                int endTolerance = Math.abs(threshold);
                if (point.x <= endLeft - endTolerance || point.x >= endLeft + endTolerance) {
                    return 1;
                }
            }

            // The side is chosen by the midpoint, not by which band was hit. With start 100, end
            // 140 and 30px bands, x 125 lies in the start band but returns 10.
            return (float) point.x < startX + (endX - startX) / 2.0F ? 9 : 10;
        }
    }

    /**
     * Finds the marker tapped in the marker row. The hit interval of each marker is
     * widened by a 16dp slop on both sides; among the hits the marker the touch is
     * closest to wins, ties going to the nearest marker position.
     */
    public final DispatchAdapter findMarkerAt(Point point, ArrayList markers) {
        if (!markers.isEmpty()) {
            int barDensityCanvas = 0;
            if (host != null) {
                barDensityCanvas = host.getHeight();
            }

            if (barDensityCanvas > 0) {
                // The touch y is reduced modulo the host height, so every row of that height is
                // tested against the same band.
                int btnChecker = point.y % barDensityCanvas;
                int elementPsychology = DensityUtil.dpToPx(20.0F, context);
                int reaction = DensityUtil.dpToPx(25.0F, context);
                int HARDCORE = Math.round(barDensityCanvas * 0.42F);
                int muc_soul = DensityUtil.dpToPx(16.0F, context);
                int layout = DensityUtil.dpToPx(14.0F, context);
                // The marker band is centered at 42% of the height and reaches half of 25dp plus
                // 14dp each way. With a height of 200 and one pixel per dp, that is y 58 to 110.
                if (btnChecker < HARDCORE - reaction / 2 - layout || btnChecker > HARDCORE + reaction / 2 + layout) {
                    return null;
                }

                RMAudioClipMarkerInfo bestMarker = null;
                int bestInsideDistance = Integer.MAX_VALUE;
                int bestCenterDistance = Integer.MAX_VALUE;

                for (int j = 0; j < markers.size(); ++j) {
                    RMAudioClipMarkerInfo tFlac = (RMAudioClipMarkerInfo) markers.get(j);
                    int ear = DensityUtil.dpToPx(tFlac.showDipX, context);
                    int markerX = Math.round((float) ear);
                    // Each marker covers markerX-1 to markerX-1+20dp, and a touch up to 16dp
                    // outside that interval still counts.
                    int nakedNL = markerX - 1;
                    int nakedHairVolume = nakedNL + elementPsychology;
                    if (point.x >= nakedNL - muc_soul && point.x <= nakedHairVolume + muc_soul) {
                        int insideDistance;
                        if (point.x >= nakedNL && point.x <= nakedHairVolume) {
                            insideDistance = 0;
                        } else if (point.x < nakedNL) {
                            insideDistance = nakedNL - point.x;
                        } else {
                            insideDistance = point.x - nakedHairVolume;
                        }

                        int centerDistance = Math.abs(point.x - markerX);
                        // Touches inside an interval all score 0. On a full tie the earlier marker
                        // in the list is kept, because both comparisons are strict.
                        if (insideDistance < bestInsideDistance
                                || (insideDistance == bestInsideDistance && centerDistance < bestCenterDistance)) {
                            bestInsideDistance = insideDistance;
                            bestCenterDistance = centerDistance;
                            bestMarker = tFlac;
                        }
                    }
                }

                if (bestMarker != null) {
                    Log.d("ST", "Tap ST Track Marker");
                    // The returned adapter carries code 6 with the chosen marker as its target.
                    DispatchAdapter args = new DispatchAdapter(6, false);
                    args.target = bestMarker;
                    return args;
                }

                return null;
            }
        }

        return null;
    }

    /**
     * Tests whether the touch lies within 30dp vertically of the straight segment joining the two
     * consecutive volume points whose x positions strictly bracket the touch. A list with fewer
     * than two points gives false, and so does a bracketing pair with no positive width.
     */
    public final boolean isOnVolumeLine(Point point, ArrayList pointInfos) {
        if (pointInfos != null && pointInfos.size() != 0) {
            int bezier_width = 0;
            if (host != null) {
                bezier_width = host.getHeight();
            }

            int dirty = 0;
            if (host != null) {
                dirty = host.getPadding();
            }

            // Progress 0 maps to height minus padding and progress 1 maps to padding. With height
            // 200 and padding 10, progress 0.5 lands at 190 - 0.5 * 180 = 100.
            float bezier_height = (float) (bezier_width - dirty * 2);
            float foundation = (float) (bezier_width - dirty);
            int pointSize = DensityUtil.dpToPx(30.0F, context);

            for (int i = 0; i < pointInfos.size() - 1; ++i) {
                RMVolPointDisInfo point1 = (RMVolPointDisInfo) pointInfos.get(i);
                RMVolPointDisInfo point2 = (RMVolPointDisInfo) pointInfos.get(i + 1);
                if (DensityUtil.dpToPx(point1.fVPPixPos, context) < point.x
                        && DensityUtil.dpToPx(point2.fVPPixPos, context) > point.x) {
                    float tempPixelDiff = point2.fVPPixPos - point1.fVPPixPos;
                    if (tempPixelDiff <= 0.0F) {
                        return false;
                    }

                    float tempHeightDiff = point2.fHProgress - point1.fHProgress;
                    // The slope is progress per pixel, so the interpolated progress at the touch x
                    // is turned into y the same way as a stored point.
                    double slope = (double) tempHeightDiff / DensityUtil.dpToPx(tempPixelDiff, context);
                    int tempPixelOffset = point.x - DensityUtil.dpToPx(point1.fVPPixPos, context);
                    double tempCalculatedY = slope * tempPixelOffset + point1.fHProgress;
                    float tempFinalY = (float) (foundation - tempCalculatedY * bezier_height);
                    boolean isWithinThreshold = (float) point.y >= tempFinalY - (float) pointSize
                            && (float) point.y <= tempFinalY + (float) pointSize;
                    if (isWithinThreshold) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Returns the first point, in list order, whose 44dp square centered on the point's drawn
     * position contains the touch, or null when the list is empty or nothing matches. It uses the
     * same y mapping as isOnVolumeLine.
     */
    public final VolumePointHolder findVolumePointAt(Point point, ArrayList pointInfos) {
        int volumeAreaHeight = 0;
        if (host != null) {
            volumeAreaHeight = host.getHeight();
        }

        int padding = 0;
        if (host != null) {
            padding = host.getPadding();
        }

        float topLimit = (float) (volumeAreaHeight - padding * 2);
        float bottomLimit = (float) (volumeAreaHeight - padding);
        int checkTouchTolerance = DensityUtil.dpToPx(22.0F, context);

        for (Object vpi : pointInfos) {
            RMVolPointDisInfo volPoint = (RMVolPointDisInfo) vpi;
            int pointXPixels = DensityUtil.dpToPx(volPoint.fVPPixPos, context);
            float worldStrength = bottomLimit - volPoint.fHProgress * topLimit;
            int isPointWithinCircle = pointXPixels - checkTouchTolerance;
            int isPointWithinCircleTHREE = (int) (worldStrength - checkTouchTolerance);
            Rect voiceIndex = new Rect(isPointWithinCircle, isPointWithinCircleTHREE, isPointWithinCircle + checkTouchTolerance * 2,
                    isPointWithinCircleTHREE + checkTouchTolerance * 2);
            if (voiceIndex.contains(point.x, point.y)) {
                DensityUtil.dpToPx(volPoint.fVPPixPos, context);
                VolumePointHolder args = new VolumePointHolder();
                args.pointInfo = volPoint;
                return args;
            }
        }

        return null;
    }
}
