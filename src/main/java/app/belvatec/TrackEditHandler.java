/*
 * Turns the multi-track view's gesture and drawing callbacks into reads and edits on the current
 * project, which each method fetches from the application's project manager. A drag runs through
 * three calls keyed by DragState.phase. beginDrag captures engine-side state (moveInfo,
 * adjustInfo, gainInfo or panInfo), updateDrag applies it as a preview with mode 0, and endDrag
 * applies it with mode 1, clears it and sets the phase back to 1. Taps go through setOrigin, which
 * tries a marker prompt, then a volume-point action, then track/object selection. View positions
 * become project units as pixels to dip times pixelsPerUnit, and drawing queries convert back by
 * dividing by pixelsPerUnit. Snap results pass to the drawing side through
 * trackControl.markerList, lastSavedPos and pendingFlag.
 */
package app.belvatec;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midatia.core.CoreListUtils;
import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMAudioModel;
import com.midatia.core.RMMoveAudioInfo;
import com.midatia.core.RMObjAdjustInfo;
import com.midatia.core.RMObjGainInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.RMRecObjMarkerModel;
import com.midatia.core.RMRecordInfo.RecordSegment;
import com.midatia.core.RMRecordMoveInfo;
import com.midatia.core.RMSnapInfo;
import com.midatia.core.RMVPMoveInfo;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollReason;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.NewMTTrackWav;
import com.midatia.newstudio_code.mt.NewTrackControl;

import java.util.ArrayList;

import app.bravinix.DragState;
import app.bravinix.EditCallback;
import app.bravinix.VolumePointHolder;
import app.envelope.ClipInfo;
import app.envelope.ClipInfoFactory;
import app.envelope.CrossFadeInfo;
import app.envelope.WaveClipRenderer;
import app.helpers.IntentFactory;
import app.dialogs.ConfirmListener;
import app.util.DensityUtil;

/**
 * Implements {@link EditCallback} for the multi-track view: turns drag, tap and
 * zoom gestures into edits on the current project.
 */
public final class TrackEditHandler implements EditCallback {

    /** Owner view. */
    public final NewTrackControl trackControl;

    /**
     * Point captured by {@link #beginDrag} for a volume-point drag; later moves
     * are applied as the offset from it.
     */
    public Point dragOrigin;

    /** Drag phase of the gesture started by the last {@link #beginDrag}. */
    public int dragType;

    /** Live audio move state; cleared on commit. */
    public RMMoveAudioInfo moveInfo;

    /** Live volume-point move state. */
    public RMVPMoveInfo panInfo;

    /** Live gain drag state; cleared on commit. */
    public RMObjGainInfo gainInfo;

    /** Live trim/fade adjust state; cleared on commit. */
    public RMObjAdjustInfo adjustInfo;

    public TrackEditHandler(NewTrackControl nTrackControl) {
        this.trackControl = nTrackControl;
    }

    /** Whether volume points may be edited on the waveform. */
    @Override
    public boolean isPointerDown() {
        return SettingsStore.sInstance.getEnableMTVPLineAdjust();
    }

    /** Commits the running drag and resets the drag phase to idle. */
    @Override
    public void endDrag(DragState nDragState, Point nPoint) {
        // The phase is read before the switch because the last step of this method overwrites it.
        int phase = nDragState.phase;
        switch (phase) {
            case 2:
                // move audio: commit the drop
                moveAudioDrag(nPoint, (int) ((nDragState.point.y + nPoint.y) / trackControl.getTrackPixHeight()), true);
                // Nulling the state makes any late update a no-op, because moveAudioDrag returns
                // early when moveInfo is null.
                moveInfo = null;
                // This releases the lock taken in beginDrag, which isOperating checks to block
                // taps, zoom and undo.
                trackControl.setInOperate(false);
                break;
            case 3:
            case 4:
                // trim
                applyTrimDrag(nPoint, phase == 3, true);
                adjustInfo = null;
                trackControl.setInOperate(false);
                break;
            case 5:
            case 6: {
                // fade
                applyFadeDrag(nPoint, phase == 5, true);
                // Fades broadcast the touched track index so listeners can refresh. No
                // setInOperate(false) is needed here because beginDrag takes no lock for fades.
                Intent intent = IntentFactory.newIntent(nDragState.downIndex, "TRACK_FADE_OPERATE", "trackIndex");
                trackControl.getContext().sendBroadcast(intent);
                adjustInfo = null;
                break;
            }
            case 7: {
                // gain
                RMPrj nPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                // The commit reuses the offset last written by updateDrag; nothing is applied when
                // no gain state was prepared.
                if (nPrj != null && gainInfo != null) nPrj.gainObject(gainInfo, 1);
                Intent intent = IntentFactory.newIntent(nDragState.downIndex, "TRACK_GAIN_OPERATE", "trackIndex");
                trackControl.getContext().sendBroadcast(intent);
                gainInfo = null;
                break;
            }
            case 8:
                // volume point
                moveVolPanDrag(nPoint, true);
                panInfo = null;
                break;
            default:
                break;
        }
        // Every phase, including unknown ones, returns to 1, so the next gesture starts from the
        // same state.
        nDragState.phase = 1;
        trackControl.broadcastToolbarRefresh(false);
    }

    @Override
    public void updateDrag(DragState nDragState, Point nPoint) {
        // Each branch mirrors endDrag with the commit flag false, so the engine only previews and
        // the captured state is kept for the next move.
        switch (nDragState.phase) {
            case 8: {
                if (panInfo != null && dragOrigin != null) {
                    // The offset is measured from dragOrigin; for example, an origin of (50,40)
                    // and a point of (80,25) give (30,-15).
                    Point delta = new Point(nPoint.x - dragOrigin.x,
                            nPoint.y - dragOrigin.y);
                    trackControl.moveVolPan(panInfo, delta, false);
                }
                break;
            }
            case 2:
                moveAudioDrag(nPoint, (int) ((nDragState.point.y + nPoint.y) / trackControl.getTrackPixHeight()), false);
                break;
            case 3:
            case 4:
                applyTrimDrag(nPoint, nDragState.phase == 3, false);
                break;
            case 5:
            case 6: {
                applyFadeDrag(nPoint, nDragState.phase == 5, false);
                Intent intent = IntentFactory.newIntent(nDragState.downIndex, "TRACK_FADE_OPERATE", "trackIndex");
                trackControl.getContext().sendBroadcast(intent);
                break;
            }
            case 7: {
                if (gainInfo != null) {
                    // Dragging up raises the gain. For example, nPoint.y of -50 with a 100 px
                    // track height gives an offset of 0.5.
                    gainInfo.offset = -nPoint.y / trackControl.getTrackPixHeight();
                    RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    if (prj != null) {
                        prj.gainObject(gainInfo, 0);
                    }
                    // The waveform is redrawn right away so the preview gain is visible during the
                    // drag.
                    trackControl.scrollView.invalidate();
                }
                Intent intent = IntentFactory.newIntent(nDragState.downIndex, "TRACK_GAIN_OPERATE", "trackIndex");
                trackControl.getContext().sendBroadcast(intent);
                break;
            }
            default:
                break;
        }
        trackControl.broadcastToolbarRefresh(false);
    }

    @Override
    public int findIndexAt(ArrayList nOut, int nX) {
        return trackControl.collectClips(nOut, nX);
    }

    /** Starts a drag: captures the engine-side state for the touched object. */
    @Override
    public void beginDrag(DragState nDragState, Point nPoint) {
        // The phase is kept in dragType so the trim and fade branches below can choose their
        // adjust kind.
        dragType = nDragState.phase;
        switch (nDragState.phase) {
            case 2:
                // If another operation holds the lock, no move is prepared, so moveInfo stays null
                // and later updates do nothing.
                if (!trackControl.isOperating()) {
                    trackControl.setInOperate(true);
                    int trackIndex = nDragState.downIndex;
                    int pos = nDragState.lastIndex;
                    // With left/right move on, the clips before/after the touched one move along.
                    if (trackControl.leftMove || trackControl.rightMove) {
                        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                        if (prj != null) {
                            // Deselecting first leaves only this track's range active. For
                            // example, with pos 2 and 5 clips, leftMove activates 0..2, rightMove
                            // activates 2..4, and both activate all 5.
                            prj.unselAllObject();
                            if (trackControl.leftMove && trackControl.rightMove) {
                                int clipCount = prj.getTrackAudioCount(trackIndex);
                                for (int i = 0; i < clipCount; i++) {
                                    prj.setTrackObjActive(trackIndex, i, true);
                                }
                            } else if (trackControl.leftMove) {
                                for (int i = 0; i <= pos; i++) {
                                    prj.setTrackObjActive(trackIndex, i, true);
                                }
                            } else if (trackControl.rightMove) {
                                int clipCount = prj.getTrackAudioCount(trackIndex);
                                for (int i = pos; i < clipCount; i++) {
                                    prj.setTrackObjActive(trackIndex, i, true);
                                }
                            }
                        }
                    }
                    RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    // The prepared move covers every active object, so a tap-selected set also
                    // moves together when neither flag is on.
                    moveInfo = prj != null ? prj.prepareMoveActiveObjects(nDragState.downIndex) : null;
                    int trackStart = trackControl.scrollView.getDrawStartTrack();
                    int trackEnd = trackControl.scrollView.getDrawEndTrack();
                    // Snap positions of the visible tracks.
                    ArrayList<RMSnapInfo> local = null;
                    // A value of -1 for either bound means no drawn track range, so markerList
                    // becomes null and snapping finds nothing.
                    if (trackStart != -1 && trackEnd != -1) {
                        RMPrj prjSnap = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                        if (prjSnap != null) {
                            RMSnapInfo[] snaps = prjSnap.getSnapPos(trackStart, trackEnd);
                            if (snaps != null && snaps.length != 0) {
                                local = new ArrayList<>();
                                for (RMSnapInfo s : snaps) {
                                    local.add(s);
                                }
                            }
                        }
                    }
                    // moveAudioDrag reads this list on every move; it is null when the engine
                    // reports no snap positions.
                    trackControl.markerList = local;
                }
                break;
            case 3:
            case 4:
                if (!trackControl.isOperating()) {
                    trackControl.setInOperate(true);
                    int pos = nDragState.lastIndex;
                    // The 10 dp value becomes px and is then scaled by pixelsPerUnit. For example,
                    // density 2 gives 20 px, and with pixelsPerUnit 100 that is 2000.
                    int offset = (int) (DensityUtil.dpToPx(10.0F, trackControl.getContext()) * trackControl.pixelsPerUnit);
                    // With no object hit (-1), adjustInfo is left unchanged, and after a commit
                    // that is null, so applyTrimDrag returns early.
                    if (pos != -1) {
                        // Phase 3 maps to kind 1 and phase 4 to kind 2; the fade branch below maps
                        // phases 5 and 6 to kinds 3 and 4.
                        int left = dragType != 3 ? 2 : 1;
                        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                        adjustInfo = prj != null ? prj.prepareAdjust(nDragState.downIndex, nDragState.lastIndex, offset, left) : null;
                    }
                }
                break;
            case 5:
            case 6: {
                // Unlike the trim branch, fades neither check nor take the operate lock.
                int pos = nDragState.lastIndex;
                int offset = (int) (DensityUtil.dpToPx(10.0F, trackControl.getContext()) * trackControl.pixelsPerUnit);
                if (pos != -1) {
                    int left = dragType != 5 ? 4 : 3;
                    RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    adjustInfo = prj != null ? prj.prepareAdjust(nDragState.downIndex, nDragState.lastIndex, offset, left) : null;
                }
                break;
            }
            case 7: {
                int pos = nDragState.lastIndex;
                if (pos != -1) {
                    int trackIndex = nDragState.downIndex;
                    RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    // The gain state is prepared for the touched track and object. updateDrag then
                    // rewrites only its offset.
                    gainInfo = prj != null ? prj.prepareObjGain(trackIndex, pos) : null;
                }
                break;
            }
            case 8: {
                // The origin is stored even when no object is hit, but moves still need panInfo to
                // be non-null.
                dragOrigin = nPoint;
                int pos = nDragState.lastIndex;
                if (pos != -1) {
                    int trackIndex = nDragState.downIndex;
                    int clipIndex = nDragState.touchIndex;
                    RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    // The drag state's touchIndex is passed as the third argument, next to the
                    // object position.
                    panInfo = prj != null ? prj.prepareMoveVP(trackIndex, pos, clipIndex) : null;
                }
                break;
            }
            default:
                break;
        }
    }

    /** Applies a trim drag; {@code nPop} commits it. */
    public void applyTrimDrag(Point nPoint, boolean nLeft, boolean nPop) {
        if (adjustInfo == null) return;
        Context context = this.trackControl.getContext();
        // The x offset goes from px to dip and then to units; for example, 30 px at density 3 is
        // 10 dip, times 100 gives 1000.
        long offset = (long) (DensityUtil.pxToDip(nPoint.x, context) * trackControl.pixelsPerUnit);
        // A left-edge drag keeps the sign and a right-edge drag negates it, so +30 px on the right
        // edge gives -1000.
        adjustInfo.lOffset = nLeft ? offset : -offset;
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj != null) {
            // Mode 1 commits and mode 0 previews; the same adjustInfo serves every step of the
            // drag.
            prj.adjustObj(adjustInfo, nPop ? 1 : 0);
        }
        trackControl.scrollView.invalidate();
    }

    /** Applies a fade drag; same engine call as a trim. */
    public void applyFadeDrag(Point nPoint, boolean nLeft, boolean nPop) {
        // The adjust kind chosen in beginDrag (3 or 4) is what makes the engine treat this as a
        // fade.
        applyTrimDrag(nPoint, nLeft, nPop);
    }

    /** Applies an audio move, snapping the moved range to nearby clip edges. */
    public void moveAudioDrag(Point nPoint, int panEndTrkIndex, boolean nPop) {
        if (moveInfo == null) return;
        Context context = this.trackControl.getContext();
        long dp = (long) (DensityUtil.pxToDip(nPoint.x, context) * trackControl.pixelsPerUnit);
        moveInfo.panEndTrkIndex = panEndTrkIndex;
        moveInfo.lOffSet = dp;
        // Snapping is on when the preference has never been stored.
        boolean enableSnap = ((SharedPreferences) SettingsStore.sInstance.preferences)
                .getBoolean("EnableSnapAudioEdge", true);
        NewTrackControl nWidget = trackControl;
        RMMoveAudioInfo nMoveInfo = moveInfo;
        // The snap window is 6 dip in units; with pixelsPerUnit 100 it is 600.
        float snapRange = nWidget.pixelsPerUnit * 6.0F;
        boolean pendingFlag = false;
        if (enableSnap) {
            ArrayList markers = nWidget.markerList;
            if (markers != null && !markers.isEmpty()) {
                // The first marker in range wins. For each marker, the moved block's lower edge is
                // tested before its upper edge.
                for (int k = 0; k < markers.size(); k++) {
                    RMSnapInfo snap = (RMSnapInfo) markers.get(k);
                    // Example: minPos 1000, offset 950 and a snap at 2300 give |1950 - 2300| = 350
                    // < 600. A start snap then sets the offset to 1300, so the block begins at
                    // 2300; an end snap sets 1301, one unit past it.
                    if (Math.abs(nMoveInfo.moveAudiosMinPos + nMoveInfo.lOffSet - snap.lPos) < snapRange) {
                        // The snapped position is kept for applyCurve, which reports it in view
                        // units for drawing.
                        nWidget.lastSavedPos = snap.lPos;
                        if (snap.bStart) {
                            nMoveInfo.lOffSet = snap.lPos - nMoveInfo.moveAudiosMinPos;
                        } else {
                            nMoveInfo.lOffSet = snap.lPos - nMoveInfo.moveAudiosMinPos + 1L;
                        }
                        pendingFlag = true;
                        break;
                    }
                    // On the upper edge, a start snap ends the block one unit before the snap
                    // point, and an end snap lines it up exactly.
                    if (Math.abs(nMoveInfo.moveAudiosMaxPos + nMoveInfo.lOffSet - snap.lPos) < snapRange) {
                        nWidget.lastSavedPos = snap.lPos;
                        if (snap.bStart) {
                            nMoveInfo.lOffSet = snap.lPos - nMoveInfo.moveAudiosMaxPos - 1L;
                        } else {
                            nMoveInfo.lOffSet = snap.lPos - nMoveInfo.moveAudiosMaxPos;
                        }
                        pendingFlag = true;
                        break;
                    }
                }
            }
        }
        // The flag is written on every move, so moving out of range clears the snap indication.
        nWidget.pendingFlag = pendingFlag;
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj != null) {
            prj.moveActiveObjects(moveInfo, nPop ? 1 : 0);
        }
        if (nPop) {
            // After a commit the snap indication is cleared, so applyCurve returns false until the
            // next snap.
            trackControl.pendingFlag = false;
        }
        trackControl.scrollView.invalidate();
        trackControl.timeLineView.invalidate();
    }

    /** Moves the dragged volume point by the offset from {@link #dragOrigin}. */
    private void moveVolPanDrag(Point nPoint, boolean nPop) {
        if (panInfo == null || dragOrigin == null) return;
        // The offset is measured from the point captured in beginDrag, not from the previous move.
        Point nOffset = new Point(nPoint.x - dragOrigin.x, nPoint.y - dragOrigin.y);
        trackControl.moveVolPan(panInfo, nOffset, nPop);
    }

    @Override
    public boolean isSelecting() {
        RM64UIScrollView scrollView = trackControl.scrollView;
        // True while the scroll view is being dragged or is still coasting after a fling.
        return scrollView.dragging || scrollView.decelerating;
    }

    /**
     * Zooms by {@code scale} around the point {@code delta} pixels into the view,
     * keeping that point at the same place on screen.
     */
    @Override
    public void scrollTo(float delta, float scale, int reason) {
        // Zoom is ignored while an edit holds the operate lock.
        if (trackControl.isOperating()) return;
        // The page range is divided by the scale squared; for example, a scale of 2 cuts the range
        // to a quarter.
        float scaleSq = (float) Math.pow(scale, 2.0);
        long beforeN = trackControl.getPageRange();
        float pxPerUnit = trackControl.pixelsPerUnit;
        double ppi = DensityUtil.getDensity(trackControl.getContext());
        double dxDip = (double) delta / ppi;
        // position under the zoom anchor
        double anchorUnitOff = (trackControl.scrollView.getContentOffsetXDip() + dxDip)
                * pxPerUnit;
        // The range is capped at the track length and raised to at least the view width in dip
        // times 144. For example, 100000 at scale 2 gives 25000, but a 360 dip view raises it to
        // 51840.
        trackControl.setPageRange(Math.max(
                Math.min((long) (beforeN / scaleSq), trackControl.getTrackLen()),
                DensityUtil.pxToDipInt(trackControl.scrollView.getWidth(), trackControl.getContext()) * 144L
        ));
        // Later lines read pixelsPerUnit from the field again, after this relayout, while the
        // anchor used the value captured before the zoom.
        trackControl.updateLayoutSize();
        // The anchor unit divided by the new scale, minus the anchor's dip offset, keeps it in
        // place. For example, (500 + 100) * 100 = 60000 becomes 60000 / 50 - 100 = 1100.
        double newScrollX = (anchorUnitOff / trackControl.pixelsPerUnit) - dxDip;
        RM64UIScrollView scrollView = trackControl.scrollView;
        scrollView.setContentOffset(newScrollX,
                scrollView.getContentOffsetYDip(), ScrollReason.USER_ZOOM);
        // Only reason code 2 cancels the head task.
        if (reason == 2) {
            trackControl.cancelHeadTask();
        }
        trackControl.refreshLayout();
    }

    @Override
    public int getTrackCount() {
        return trackControl.getActiveTrack();
    }

    @Override
    public boolean isTrackMuted(int i) {
        return trackControl.isTrackDisabled(i);
    }

    /** Fills {@code nFrameSeconds} with the object's line positions in view units. */
    @Override
    public int indexOfFrame(ArrayList nFrameSeconds, int i, int i1) {
        // A null list returns before clearing. Every other early return leaves the list empty and
        // reports 0.
        if (nFrameSeconds == null) return 0;
        NewTrackControl nWidget = trackControl;
        nFrameSeconds.clear();
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) return 0;
        int nTrackCnt = nWidget.getTrackCnt();
        if (nTrackCnt <= 0 || i >= nTrackCnt) return 0;
        long[] offsets = prj.getCutPointsInPageRangeWithTrack(i, i1);
        if (offsets == null) return 0;
        for (long off : offsets) {
            // Each cut point becomes a view position; for example, 5000 units at pixelsPerUnit 100
            // is 50.
            nFrameSeconds.add(off / nWidget.pixelsPerUnit);
        }
        return offsets.length;
    }

    /** Index of the object on the track at view x, or -1. */
    @Override
    public int moveClipTo(int worker_nTrack, long worker_nInsertX) {
        Context context = this.trackControl.getContext();
        long moveX = (long) (DensityUtil.pxToDip(worker_nInsertX, context)
                * trackControl.pixelsPerUnit);
        // Negative positions are clamped to 0 before the object lookup, so a tap left of the
        // origin searches from the start of the track.
        if (moveX < 0) moveX = 0;
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj != null) {
            return prj.getObjIndexWithTrack(worker_nTrack, moveX);
        }
        return -1;
    }

    /** Head cursor position in pixels. */
    @Override
    public Float getPeakLevel() {
        NewTrackControl nWidget = trackControl;
        long pos = nWidget.getHeadCursorPos();
        Context context = nWidget.getContext();
        // Units become dip and then px; for example, 6000 / 100 = 60 dip, which is 120 px at
        // density 2.
        return (float) DensityUtil.dpToPx(
                pos / nWidget.pixelsPerUnit,
                context);
    }

    @Override
    public float getZoom() {
        return trackControl.getTrackPixHeight();
    }

    @Override
    public int findNearestIndex(ArrayList markers, int volPanLast, int volPanDst) {
        return trackControl.collectMarkers(markers, volPanLast, volPanDst);
    }

    @Override
    public int lastIndexOf(ArrayList volPans, int volPanLast, int volPanDst) {
        return trackControl.collectVolPans(volPans, volPanLast, volPanDst);
    }

    /**
     * Tap on the waveform: on a selected object a marker or volume point is
     * handled first; otherwise the tap selects the track and object.
     */
    @Override
    public void setOrigin(Point point) {
        // Taps do nothing during an edit or while recording.
        if (trackControl.isOperating() || trackControl.isInRecord)
            return;
        NewTrackControl nWidget = trackControl;
        Point nWavOffset = nWidget.scrollView.getWavOffset();
        // The waveform offset is added so the tap is in content coordinates before the track and
        // unit position are found.
        Point screenPoint = new Point(point.x + nWavOffset.x, point.y + nWavOffset.y);
        int track = (int) (screenPoint.y / nWidget.getTrackPixHeight());

        long unit_x = (long) (DensityUtil.pxToDip(screenPoint.x, nWidget.getContext())
                * nWidget.pixelsPerUnit);
        boolean bret = false;
        boolean isEnableClipEdgeAdjust = SettingsStore.sInstance.getEnableMTVPLineAdjust();
        boolean isEnableShowMarker = SettingsStore.sInstance.getEnableShowMarker();

        // With both features off, or on an unselected object, the tap goes straight to selection.
        if (isEnableShowMarker || isEnableClipEdgeAdjust) {
            RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            int clip = prj != null ? prj.getObjIndexWithTrack(track, unit_x) : -1;
            if (clip != -1) {
                RMPrj prjSel = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                boolean selected = prjSel != null ? prjSel.isTrackObjActive(track, clip) : false;
                if (selected) {
                    if (isEnableShowMarker) {
                        // The marker check runs before the volume-point check, so a hit marker
                        // stops the tap there.
                        bret = marker(track, screenPoint, clip, point);
                    }
                    if (!bret && isEnableClipEdgeAdjust) {
                        bret = portRender(track, screenPoint, clip, point);
                    }
                }
            }
        }
        if (!bret) {
            switchClip(point);
        }
    }

    /** Shows the delete prompt for a tapped marker; returns whether a marker was hit. */
    private boolean marker(int track, Point screenPoint, int clip, Point point) {
        NewTrackControl nWidget = trackControl;
        boolean bret = false;
        // The shared list is recycled before collecting, and again at the end, so pooled entries
        // do not pile up.
        CoreListUtils.recycleList(nWidget.pendingVolPans);
        int count = nWidget.collectMarkers(nWidget.pendingVolPans, track, clip);
        if (count > 0) {
            final NewMTTrackWav markerView = nWidget.scrollView;
            ArrayList volPans = nWidget.pendingVolPans;
            Rect markerRect = markerView.markerRect;
            RMAudioClipMarkerInfo volPan = null;
            if (volPans != null) {
                float trackHeight = markerView.trackHeight;
                // The hit box is 20x25 dp and centred at 42% of the track's height. For example, a
                // track height of 100 on track 1 centres at 142; 25 dp at density 2 is 50, so the
                // box spans 117 to 167.
                float showDipY = trackHeight * 0.42f + track * trackHeight;
                int width = DensityUtil.dpToPx(20.0F, markerView.getContext());
                int height = DensityUtil.dpToPx(25.0F, markerView.getContext());
                int halfHeight = height / 2;
                for (int k = 0; k < volPans.size(); k++) {
                    RMAudioClipMarkerInfo candidate = (RMAudioClipMarkerInfo) volPans.get(k);
                    // The box's left edge sits one pixel before the marker's own x.
                    int left = Math.round(DensityUtil.dpToPx(candidate.showDipX, markerView.getContext()) - 1);
                    int top = Math.round(showDipY) - halfHeight;
                    markerRect.set(left, top, left + width, top + height);
                    if (markerRect.contains(screenPoint.x, screenPoint.y)) {
                        volPan = candidate;
                        break;
                    }
                }
            }
            if (volPan != null) {
                // The hit marker is copied into a pooled object, because the collected list is
                // recycled below.
                RMAudioClipMarkerInfo markerInfo = CoreListUtils.obtainMarkerInfo();
                markerInfo.init(volPan.markerIndex, volPan.nTrack, volPan.nObjIndex, volPan.uIndex, volPan.strName, volPan.showDipX);
                // With playState 3 no prompt is shown, but the tap still counts as a hit marker,
                // so selection is skipped.
                if (EZAudioCutMTAPP.instance.projectManager.playState != 3) {
                    nWidget.markerInfo = markerInfo;
                    Point screenPoint3 = nWidget.toScreenPoint(point);
                    int screenX = screenPoint3.x;
                    int screenY = screenPoint3.y;

                    Context ctx = nWidget.getContext();
                    LinearLayout linearLayout = new LinearLayout(ctx);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setPadding(20, 20, 20, 20);
                    linearLayout.setBackgroundColor(ctx.getColor(R.color.colorCellBg));

                    CharSequence markerName = nWidget.getContext().getString(R.string.delete) + " " + nWidget.getContext().getString(R.string.title_marker) + " " + markerInfo.uIndex;
                    final TextView textView = new TextView(ctx);
                    textView.setTextColor(nWidget.getContext().getColor(R.color.colorText));
                    textView.setText(markerName);
                    textView.setBackgroundColor(ctx.getColor(R.color.colorCellBg));
                    textView.setPadding(35, 10, 35, 10);
                    linearLayout.addView(textView);
                    PopupWindow window = new PopupWindow(
                            linearLayout,
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    window.setOutsideTouchable(true);
                    window.setFocusable(true);
                    window.setBackgroundDrawable(new ColorDrawable(ctx.getColor(R.color.colorCellBg)));
                    // The dismiss listener is handed the same marker info that the view keeps in
                    // markerInfo.
                    window.setOnDismissListener(new ClipMarkerDismissListener(nWidget, markerInfo));
                    window.showAtLocation(nWidget, Gravity.NO_GRAVITY, screenX, screenY);
                    // Tapping the text goes to ConfirmListener with code 1 and the popup, so the
                    // listener can act on the marker and close it.
                    textView.setOnClickListener(new ConfirmListener(nWidget, markerInfo, window, 1));
                }
                bret = true;
            }
            CoreListUtils.recycleList(nWidget.pendingVolPans);
        }
        return bret;
    }

    /** Opens the menu of a tapped volume point or adds one on a tapped volume line. */
    private boolean portRender(int track, Point screenPoint, int clip, Point point) {
        NewTrackControl nWidget = trackControl;
        nWidget.pendingClips.clear();
        int count = nWidget.collectVolPans(nWidget.pendingClips, track, clip);
        if (count > 0) {
            // A hit on an existing point opens its menu at screen coordinates; otherwise a tap on
            // the volume line goes to selectAt.
            VolumePointHolder recent = nWidget.trackView.detect.findPointAt(track, screenPoint, nWidget.pendingClips);
            if (recent != null) {
                Point screenPoint4 = nWidget.toScreenPoint(point);
                nWidget.scrollView.delegate.updateVolumePoint(track, clip, recent.pointInfo, screenPoint4);
                return true;
            }
            if (nWidget.trackView.detect.isOnEnvelope(track, screenPoint, nWidget.pendingClips)) {
                nWidget.scrollView.delegate.selectAt(track, screenPoint);
                return true;
            }
        }
        return false;
    }

    /** Selects the tapped track and object (toggles it in multi-select mode). */
    private void switchClip(Point point) {
        NewTrackControl nWidget = trackControl;
        // The check is repeated here because the method only reads the operate flag and does not
        // take the lock.
        if (!nWidget.isOperating()) {
            Point nWavOffset = nWidget.scrollView.getWavOffset();
            int x = point.x + nWavOffset.x;
            int track = (int) ((point.y + nWavOffset.y) / nWidget.getTrackPixHeight());

            long unit_x = (long) (DensityUtil.pxToDip(x, nWidget.getContext())
                    * nWidget.pixelsPerUnit);

            RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            int clip = prj != null ? prj.getObjIndexWithTrack(track, unit_x) : -1;

            RMPrj prjSel = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            if (prjSel != null) {
                // The active track changes only for a row that exists, but the object selection
                // below still runs.
                if (track >= 0 && track < prjSel.getTrackCount()) {
                    prjSel.setActiveIdx(track);
                }
                // A tap on empty space clears the selection; in multi-select mode a tap toggles
                // one object, and otherwise it selects only that object.
                if (clip == -1) {
                    prjSel.unselAllObject();
                } else if (nWidget.multiSelect) {
                    prjSel.setTrackObjActive(track, clip, !prjSel.isTrackObjActive(track, clip));
                } else {
                    prjSel.unselAllObject();
                    prjSel.setTrackObjActive(track, clip, true);
                }
                nWidget.refreshLayout();
                nWidget.broadcastToolbarRefresh(false);
            }
        }
    }

    @Override
    public boolean canUndo() {
        // Undo is refused during an edit and while recording.
        return !trackControl.isOperating() && !trackControl.isInRecord;
    }

    @Override
    public float getScale() {
        return trackControl.getPanAddHeight();
    }

    @Override
    public boolean isPlaying() {
        // Returns the fade-adjust preference, which is true when it has not been set.
        return ((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("EnableMTFadeAdjust", true);
    }

    @Override
    public boolean isLocked() {
        // Returns the trim-adjust preference, which is true when it has not been set.
        return ((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("EnableMTTrimAdjust", true);
    }

    @Override
    public int getSelectionCount() {
        return trackControl.getTrackCnt();
    }

    /** Whether markers are shown. */
    @Override
    public boolean hasSelection() {
        return SettingsStore.sInstance.getEnableShowMarker();
    }

    @Override
    public CrossFadeInfo getVolumePoint(int trackIndex, int pointIndex) {
        return trackControl.getClipViewInfo(trackIndex, pointIndex);
    }

    /** Fills {@code points} with the project's recording markers. */
    @Override
    public int insertIndex(ArrayList points, int track) {
        if (points == null) return 0;
        points.clear();
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) return 0;
        // Markers come from the whole project, and each one is tagged with the requested track.
        ArrayList markers = prj.getVisibleMarkers();
        if (markers == null || markers.isEmpty()) return 0;
        for (int i = 0; i < markers.size(); i++) {
            RMRecObjMarkerModel src = (RMRecObjMarkerModel) markers.get(i);
            RMAudioClipMarkerInfo info = CoreListUtils.obtainMarkerInfo();
            // The position is converted from units by dividing by pixelsPerUnit, as for cut
            // points.
            info.showDipX = src.lPos / trackControl.pixelsPerUnit;
            info.strName = String.format("%d", src.uIndex);
            info.uIndex = src.uIndex;
            info.nTrack = track;
            // Object index -1 and the list position as markerIndex keep these apart from object
            // markers.
            info.nObjIndex = -1;
            info.markerIndex = i;
            points.add(info);
        }
        return points.size();
    }

    /** Draw info of the part being recorded on track {@code track}, or null. */
    @Override
    public ClipInfo getClipAt(int track) {
        NewTrackControl nWidget = trackControl;
        if (nWidget.isInRecord) {
            RecordSegment segment = EZAudioCutMTAPP.instance.projectManager.recordSegment;
            if (segment != null && segment.trackIndex == track) {
                RMRecordMoveInfo recordMoveInfo = EZAudioCutMTAPP.instance.projectManager.recordMoveInfo;
                // The length comes from the live move info when there is one, and otherwise from
                // the segment.
                long recLen = recordMoveInfo != null ? recordMoveInfo.recLen : segment.length;
                long pageBegin = nWidget.getPageBegin();
                long pageRange = nWidget.getPageRange();
                ClipInfo clipInfo = ClipInfoFactory.obtain();
                clipInfo.trackIndex = track;
                long begin = WaveClipRenderer.snapStartToGrid(segment.startPos, pageBegin, nWidget.pixelsPerUnit);
                // The end is cut at the page end. For example, start 0 and length 80000 on page
                // 0..50000 ends at 50000, which is 500 at pixelsPerUnit 100.
                long end = Math.min(segment.startPos + recLen, pageBegin + pageRange);
                double scale = nWidget.pixelsPerUnit;
                float startX = (float) (begin / scale);
                clipInfo.startX = startX;
                float endX = clipInfo.endX = (float) (end / scale);
                clipInfo.beginX = startX;
                int count = clipInfo.frameCount = (int) Math.ceil(endX - startX);
                clipInfo.active = Boolean.FALSE;
                clipInfo.fadeInEndX = clipInfo.startX;
                // The frame count is the ceiling of the width, capped at 4096. It is then lowered
                // to the number of peaks actually read, and never below 0.
                int capped = clipInfo.frameCount = Math.min(count, 4096);
                clipInfo.frameCount = Math.max(0, Math.min(capped,
                        segment.peakReader.readPeaks(clipInfo.samples, capped, nWidget.pixelsPerUnit, begin - segment.startPos)));
                return clipInfo;
            }
        }
        return null;
    }

    @Override
    public ClipInfo getClipInTrack(int track, int clip) {
        NewTrackControl nWidget = trackControl;
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj != null) {
            RMAudioModel model = prj.getTrackAudioMode0(track, clip);
            if (model != null) {
                ClipInfo clipInfo = EZAudioCutMTAPP.instance.projectManager.getWaveClipRenderer()
                        .buildClipForProject(model, nWidget.pixelsPerUnit, false);
                // The model is returned to its pool once the clip info is built, so it is not used
                // after this call.
                RMAudioModel.recycle(model);
                return clipInfo;
            }
        }
        return null;
    }

    @Override
    public ArrayList getClips() {
        return trackControl.timeLineView.getLineXs();
    }

    /**
     * Writes the last snap position in view units to {@code offset[0]} and
     * returns whether the current move is snapped.
     */
    @Override
    public boolean applyCurve(float[] offset) {
        if (offset == null) {
            return false;
        }
        NewTrackControl nWidget = trackControl;
        // The stored snap position is returned in view units; for example, 2300 / 100 = 23.
        offset[0] = nWidget.lastSavedPos / nWidget.pixelsPerUnit;
        return nWidget.pendingFlag;
    }

    /** Shows the delete/recover prompt for a volume point. */
    @Override
    public void updateVolumePoint(int trackIndex, int clipIndex, RMVolPointDisInfo info, Point point) {
        NewTrackControl nWidget = trackControl;
        if (!nWidget.isOperating() && !nWidget.isInRecord) {
            int screenX = point.x;
            int screenY = point.y;
            Context ctx = nWidget.getContext();
            LinearLayout linearLayout = new LinearLayout(ctx);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(20, 20, 20, 20);
            linearLayout.setBackgroundColor(ctx.getColor(R.color.colorCellBg));
            RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            int pointCount = prj != null ? prj.getVPCount(trackIndex, clipIndex) : 0;
            int nVPIndex = info.nVPIndex;
            // The first and last points cannot be deleted, only reset.
            int textId;
            // With 5 points, indices 0 and 4 show recover and 1 to 3 show delete. With no project
            // the count is 0, so only index 0 shows recover.
            if (nVPIndex != 0 && nVPIndex != pointCount - 1) {
                textId = R.string.delete;
            } else {
                textId = R.string.recover;
            }
            String text = nWidget.getContext().getString(textId);
            TextView textView = new TextView(ctx);
            textView.setTextColor(nWidget.getContext().getColor(R.color.colorText));
            textView.setText(text);
            textView.setBackgroundColor(ctx.getColor(R.color.colorCellBg));
            textView.setPadding(35, 10, 35, 10);
            linearLayout.addView(textView);
            PopupWindow window = new PopupWindow(
                    linearLayout,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setOutsideTouchable(true);
            window.setFocusable(true);
            window.setBackgroundDrawable(new ColorDrawable(ctx.getColor(R.color.colorCellBg)));
            window.showAtLocation(nWidget, Gravity.NO_GRAVITY, screenX, screenY);
            // The listener is given the point info, the popup and code 0, so it can act on this
            // point and close the prompt.
            textView.setOnClickListener(new VolPointClickListener(nWidget, trackIndex, clipIndex, info, window, 0));
        }
    }

    @Override
    public void selectAt(int trackIndex, Point pivot) {
        NewTrackControl nWidget = trackControl;
        if (!nWidget.isOperating() && !nWidget.isInRecord) {
            // The pivot x goes from px to dip and then to units, the same conversion the drags
            // use.
            long nUnitX = (long) (trackControl.pixelsPerUnit * DensityUtil.pxToDip(pivot.x, trackControl.getContext()));

            RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            if (prj != null) {
                // The lock is held only around addVP, so other callbacks skip their work during
                // the insert.
                nWidget.setInOperate(true);
                boolean selected = prj.addVP(trackIndex, nUnitX);
                nWidget.setInOperate(false);
                // The view is refreshed only when addVP reports success.
                if (selected) {
                    nWidget.refreshLayout();
                }
            }
        }
    }
}
