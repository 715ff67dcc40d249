package app.melmeno;

import android.graphics.Point;

import app.bravinix.DragState;
import app.envelope.ClipInfo;

import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMVolPointDisInfo;

import java.util.ArrayList;

/**
 * The view whose geometry, point lists and gesture callbacks the waveform
 * touch handling works with.
 */
public interface WaveformHost {
    int fillTracks(ArrayList out);

    /**
     * Callers unbox this, getStartX and getEndX into float, so none may return null.
     */
    Float getPlayheadX();

    /**
     * Also the row height for marker hit-testing, where 0 turns marker hits off.
     */
    int getHeight();

    /** Fills {@code out} with the volume points to hit-test and returns their count. */
    int fillMarkers(ArrayList out);

    Float getStartX();

    /**
     * Inset applied top and bottom when volume progress is mapped to y.
     */
    int getPadding();

    Float getEndX();

    int fillVolumePoints(ArrayList out);

    void onLongPress(Point point);

    /** @return the selection geometry, or {@code null}; the caller releases it. */
    ClipInfo getSelectionLayout();

    boolean isDragging();

    boolean isSelecting();

    boolean isPreviewing();

    boolean isLocked();

    ClipInfo getClipLayout();

    default double onRelease() {
        return Double.NaN;
    }

    ClipInfo getPreviewLayout();

    default double getRangeStartOverride() {
        return Double.NaN;
    }

    default double getRangeEndOverride() {
        return Double.NaN;
    }

    void applyDrag(float dx, float dy, int action);

    void moveVolumePoint(RMVolPointDisInfo vp, Point point);

    void onTap(Point pt);

    void moveMarker(RMAudioClipMarkerInfo marker, Point pt);

    /**
     * Despite the names, a drag calls onDragEnd at the press (it prepares), onDragStart on each
     * move (it previews) and onDragMove at the lift (it commits).
     */
    void onDragStart(DragState state, Point point);

    void onDragMove(DragState state, Point point);

    void onDragEnd(DragState state, Point point);

    int fillClipMarkers(ArrayList out);
}
