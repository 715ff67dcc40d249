package app.glue;

import android.app.AlertDialog;
import android.graphics.Point;

import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackView;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.st.NewSTTrackView;
import com.midatia.newstudio_code.st.STEditActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;

import app.audio.processing.BpmListener;
import app.bravinix.DragState;
import app.bravinix.PointListener;
import app.editor.EditActivityCallbacks;
import app.envelope.ClipInfo;
import app.json.ObjectFactory;
import app.melmeno.TrackControlDelegate;
import app.melmeno.WaveTouchHelper;
import app.melmeno.WaveformHost;
import app.util.DensityUtil;

/**
 * Small adapters chosen by kind:
 * 5 the overview strip's delegate for the older single-track control (owner STTrackControl);
 * 6 the result of a marker hit test (owner: whether the hit was on an edge; target: the marker);
 * 7, 12 the long-press receivers of the older and the newer single-track view: the press point,
 * moved into waveform coordinates, goes to the hit-test host;
 * 9, 10 object constructors for the JSON reader (owner: the class, or its no-argument constructor);
 * 11 an empty waveform host used until the real one is set;
 * 13 the BPM result of the single-track editor's effect panel (owner EditActivityCallbacks);
 * 21 the export settings screen behind its view.
 */
public final class DispatchAdapter implements TrackControlDelegate, PointListener, WaveformHost, BpmListener, ObjectFactory {
    public final int kind;
    public final Object owner;
    public Object target;

    public DispatchAdapter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /** Kind 5: samples shown per dp of the overview strip (at least 1). */
    public final long getSamplesPerDp() {
        STTrackControl control = (STTrackControl) owner;
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        long total = prj == null ? 0L : prj.getPrjLen();
        int widthDp = control.mapView == null ? 0 : DensityUtil.pxToDipInt(control.mapView.getWidth(), control.getContext());
        return Math.max(1L, total / Math.max(1, widthDp));
    }

    @Override
    public void onPointChanged(Point point) {
        WaveTouchHelper helper;
        Point offset;
        if (kind == 7) {
            STTrackView view = (STTrackView) owner;
            helper = view.detect;
            offset = view.getWavView() == null ? null : view.getWavView().getWavOffset();
        } else {
            NewSTTrackView view = (NewSTTrackView) owner;
            helper = view.detect;
            offset = view.getWavView() == null ? null : view.getWavView().getWavOffset();
        }
        if (helper == null || helper.host == null) {
            return;
        }
        Point p = new Point(point);
        if (offset != null) {
            p.offset(offset.x, offset.y);
        }
        helper.host.onLongPress(p);
    }

    @Override
    public void onBpmDetected(int leftBpm, int rightBpm) {
        STEditActivity activity = ((EditActivityCallbacks) owner).activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (Math.abs(leftBpm - rightBpm) <= 2 && leftBpm >= 10) {
            if (activity.fxSettingView != null) {
                activity.fxSettingView.pitchView.setSrcBPM(leftBpm);
                activity.fxSettingView.pitchView.refresh(true);
            }
            return;
        }
        int msg = Math.abs(leftBpm - rightBpm) <= 2 ? R.string.bpm_deteact_failed : R.string.bpm_deteact_l_r_equal;
        new AlertDialog.Builder(activity).setTitle(msg).setNegativeButton(R.string.ok, null).create().show();
    }

    /** Kinds 9 and 10: a new instance for the JSON reader. */
    public Object construct() {
        try {
            if (kind == 10) {
                return ((Constructor) owner).newInstance();
            }
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field f = unsafeClass.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Object unsafe = f.get(null);
            return unsafeClass.getMethod("allocateInstance", Class.class).invoke(unsafe, owner);
        } catch (Exception e) {
            throw new RuntimeException("Unable to create an instance of " + owner, e);
        }
    }

    // Kind 11: an empty host, nothing to draw or hit.

    @Override
    public int fillTracks(ArrayList out) {
        return 0;
    }

    @Override
    public Float getPlayheadX() {
        return 0.0F;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int fillMarkers(ArrayList out) {
        return 0;
    }

    @Override
    public Float getStartX() {
        return 0.0F;
    }

    @Override
    public int getPadding() {
        return 0;
    }

    @Override
    public Float getEndX() {
        return 0.0F;
    }

    @Override
    public int fillVolumePoints(ArrayList out) {
        return 0;
    }

    @Override
    public void onLongPress(Point point) {
    }

    @Override
    public ClipInfo getSelectionLayout() {
        return null;
    }

    @Override
    public boolean isDragging() {
        return false;
    }

    @Override
    public boolean isSelecting() {
        return false;
    }

    @Override
    public boolean isPreviewing() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public ClipInfo getClipLayout() {
        return null;
    }

    @Override
    public ClipInfo getPreviewLayout() {
        return null;
    }

    @Override
    public void applyDrag(float dx, float dy, int action) {
    }

    @Override
    public void moveVolumePoint(RMVolPointDisInfo vp, Point point) {
    }

    @Override
    public void onTap(Point pt) {
    }

    @Override
    public void moveMarker(RMAudioClipMarkerInfo marker, Point pt) {
    }

    @Override
    public void onDragStart(DragState state, Point point) {
    }

    @Override
    public void onDragMove(DragState state, Point point) {
    }

    @Override
    public void onDragEnd(DragState state, Point point) {
    }

    @Override
    public int fillClipMarkers(ArrayList out) {
        return 0;
    }
}
