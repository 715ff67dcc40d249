/*
 * Declares the callbacks an editing view uses to read clip, track, zoom, selection and playback
 * state from its host, and to report drags, scrolls, selection and volume-point changes back to
 * it.
 */
package app.bravinix;

import android.graphics.Point;

import com.midatia.core.RMVolPointDisInfo;
import app.envelope.ClipInfo;
import app.envelope.CrossFadeInfo;

import java.util.ArrayList;

public interface EditCallback {
    boolean applyCurve(float[] values);

    boolean canUndo();

    ClipInfo getClipAt(int index);

    ClipInfo getClipInTrack(int track, int index);

    ArrayList getClips();

    Float getPeakLevel();

    float getScale();

    float getZoom();

    int getSelectionCount();

    int getTrackCount();

    CrossFadeInfo getVolumePoint(int track, int index);

    boolean hasSelection();

    boolean isLocked();

    boolean isPointerDown();

    boolean isPlaying();

    boolean isSelecting();

    boolean isTrackMuted(int track);

    void endDrag(DragState dragState, Point point);

    void updateDrag(DragState dragState, Point point);

    void beginDrag(DragState dragState, Point point);

    void scrollTo(float x, float y, int flags);

    void selectAt(int index, Point point);

    void setOrigin(Point point);

    void updateVolumePoint(int track, int index, RMVolPointDisInfo info, Point point);

    /**
     * The only method with a body; implementations that keep it return NaN, which compares unequal
     * to every value including itself, so only Double.isNaN detects it.
     */
    default double getNoValue() {
        return Double.NaN;
    }

    int insertIndex(ArrayList list, int index);

    int lastIndexOf(ArrayList list, int row, int index);

    int indexOfFrame(ArrayList list, int row, int index);

    int moveClipTo(int index, long pos);

    int findNearestIndex(ArrayList list, int row, int index);

    int findIndexAt(ArrayList list, int row);
}
