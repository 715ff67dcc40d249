/*
 * A FrameLayout that hosts the multitrack editor's master mute/solo buttons, the per-track pan
 * panel, the timeline and the scrollable waveform view, and keeps their geometry in step with the
 * project currently open in the app's project manager. Page begin, page range, head cursor and
 * track count are read from and written to that project on each call rather than cached here.
 * samplesPerDip is derived from the page range and the view width and drives the conversions
 * between samples and dips. Changes usually flow from setPageRange or getPageRange, which refresh
 * samplesPerDip, to updateContentSize, which resizes the scroll content, and then to invalidation.
 * Edit mode lives on the project manager, where mode 1 is idle; setEditMode and clearEditMode pair
 * up to suspend and resume playback.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.bravinix.BraviNixActionListener;
import app.bravinix.DragState;
import app.bravinix.EnvelopeHitTester;
import app.bravinix.MTTrackTimeLineCallback;
import belvatec.OperateListener;
import app.bravinix.TrackLayoutListener;
import app.bravinix.TrackToggleListener;
import app.core.TypedHolder;
import app.helpers.IntentFactory;
import app.projectopen.RecordingController;
import recorder.service.RecordServiceBinder;
import editor.track.TrackTouchHandler;
import app.util.DensityUtil;

import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMAudioModel;
import com.midatia.core.RMObjMarkerModel;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.RecordSegment;
import com.midatia.core.RMVPModelInfo;
import com.midatia.core.RMVPMoveInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.CoreListUtils;
import com.midatia.core.ListHelper;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollReason;
import com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack.MTTrackFilterSettingView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class MTTrackControl extends FrameLayout {

    public static final int STATE_NONE = 0;

    /**
     * Minimum track height in dips. loadTrackHeight replaces saved heights below it with the
     * default, and setTrackDipHeight clamps into 90..1000.
     */
    private static final int TRACK_HEIGHT_BASE = 90;
    public static final int ZERO_VALUE = 0;
    /**
     * Height used when no usable height has been saved.
     */
    private static final int DEFAULT_TRACK_HEIGHT_DIP = 106;

    public Boolean lMove = Boolean.FALSE;
    public Boolean rMove = Boolean.FALSE;
    /**
     * Read by isVolPanAvailable to make the track being recorded unavailable.
     */
    public Boolean inRecord = Boolean.FALSE;
    public Boolean bMutiSel = Boolean.FALSE;
    /**
     * Set when zoom receives state 0 and cleared when it receives state 2.
     */
    public Boolean inZoom = Boolean.FALSE;
    public boolean active;
    public long timestamp;

    public MasterPan masterPan;
    public MTTrackPanControl panControl;
    public TimeLineView timeLineView;
    public MTTrackWavView wavView;
    public MTTrackView trackView;
    public MTTrackFilterSettingView filterSettingView;
    public ViewStub filterViewStub;
    // samples covered by one dip of track width
    public float samplesPerDip = 11_520;
    public double pendingOffsetX = Double.NaN;
    public double pendingOffsetY = Double.NaN;
    /**
     * Replaced during init by loadTrackHeight.
     */
    public int trackDipHeight = DEFAULT_TRACK_HEIGHT_DIP;

    public OperateListener operateListener;
    public ArrayList itemCache = new ArrayList();
    public ArrayList items = new ArrayList<>();
    /**
     * While true, refreshLayout, syncScrollToPage, updateSelection, refreshTracks and
     * invalidateViews return early, and setPageRefreshLocked turns off wavView scrolling.
     */
    public boolean pageRefreshLocked;
    /**
     * While true, setEditMode refuses every change and isOperating reports true.
     */
    public boolean transitionInteractionLocked;

    public MTTrackControl(Context context) {
        super(context);
        init(context);
    }

    public MTTrackControl(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public MTTrackControl(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init(context);
    }

    public MTTrackControl(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The order matters. Inflation must come first so findViewById finds the children.
     * setupWavView already calls updateContentSize, which needs wavView. loadTrackHeight runs
     * before refreshLayout, so the final content height uses the saved track height rather than
     * the default.
     */
    public final void init(Context ctx) {
        inflateLayout(ctx);
        setupButtons();
        setupPanControl();
        setupTimeLine();
        setupWavView();
        setupTouchHandling();
        setupFilterView();
        loadTrackHeight();
        refreshLayout();
    }

    private void inflateLayout(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.control_track, this, true);
    }

    private void setupButtons() {
        masterPan = this.findViewById(R.id.materID);
        // The mute and solo buttons share one listener type, told apart by the 0 and 1 argument.
        masterPan.muteButton.setOnClickListener(new TrackToggleListener(this, 0));
        masterPan.soloButton.setOnClickListener(new TrackToggleListener(this, 1));
    }

    private void setupPanControl() {
        panControl = this.findViewById(R.id.panControlID);
        // The pan control and the timeline each get their own callback instance bound to this
        // control.
        panControl.panDelegate = new MTTrackTimeLineCallback(this);
        panControl.refreshPans();
    }

    private void setupTimeLine() {
        timeLineView = findViewById(R.id.trackTimeID);
        timeLineView.listener = new MTTrackTimeLineCallback(this);
        timeLineView.mode = 0;
    }

    private void setupWavView() {
        wavView = findViewById(R.id.trackWavID);
        // Starts at the origin; the real position is applied later by syncScrollToPage once sizes
        // are known.
        wavView.setContentOffset(0.0, 0.0, ScrollReason.PROGRAMMATIC);
        wavView.setScrollEnabledX(true);
        wavView.setScrollEnabledY(true);
        wavView.setBouncesX(true);
        wavView.setBouncesY(false);

        // wavView.setDelegate is called again in setupTouchHandling with the touch handler.
        wavView.setDelegate(new TrackLayoutListener(this, 0));
        updateContentSize();
    }

    private void setupTouchHandling() {
        // The same handler becomes the wavView delegate and is wrapped by the envelope hit tester
        // given to trackView.
        TrackTouchHandler handler = new TrackTouchHandler();
        handler.trackControl = this;
        wavView.setDelegate(handler);

        trackView = findViewById(R.id.mtTrackID);
        EnvelopeHitTester detect = new EnvelopeHitTester(handler, this.getContext());
        trackView.setDetect(detect);
    }

    private void setupFilterView() {
        filterViewStub = findViewById(R.id.filterViewStubID);
    }

    private void loadTrackHeight() {
        // A missing value reads as 0, which is below 90 and so yields 106. A stored 80 also yields
        // 106, while 200 is kept as 200. No upper clamp is applied on load.
        int saved = ((SharedPreferences) SettingsStore.sInstance.preferences)
                .getInt("MTTrackDipHeight", ZERO_VALUE);
        trackDipHeight = (saved < TRACK_HEIGHT_BASE) ? DEFAULT_TRACK_HEIGHT_DIP : saved;
    }

    /**
     * This getter and the project getters below return 0 when no project is open.
     */
    public long getPageBegin() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj != null) {
            return prj.getCurUnitPos();
        }
        return ZERO_VALUE;
    }

    public void setPageBegin(long beginPos) {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (null != prj) {
            prj.setCurUnitPos(beginPos);
        }
    }

    public long getTrackLen() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj != null) {
            return prj.getPrjLen();
        }

        return ZERO_VALUE;
    }

    /**
     * Beyond returning the range, this refreshes samplesPerDip from the current view width and
     * resizes the content if the scale moved by more than 1e-5 or was NaN or infinite. Example: a
     * range of 1,152,000 samples over a 400 dip view gives 2880 samples per dip. While the width
     * is still 0, the scale is left as it is.
     */
    public long getPageRange() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj != null) {
            long range = prj.getPageRange();
            int vw = getTrackViewWidth();
            if (vw > 0) {
                float calc = calcZoomScale(vw, range);
                if (Float.isNaN(samplesPerDip) || Float.isInfinite(samplesPerDip)
                        || Math.abs(samplesPerDip - calc) > 1e-5) {
                    samplesPerDip = calc;
                    updateContentSize();
                }
            }
            return range;
        }

        return ZERO_VALUE;
    }

    /**
     * The scale is recomputed from the argument even when no project is open, so samplesPerDip can
     * change without a stored range.
     */
    public void setPageRange(long l) {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj != null) {
            prj.setPageRange(l);
        }
        int vw = getTrackViewWidth();
        if (vw > 0) {
            float calc = calcZoomScale(vw, l);
            if (Float.isNaN(samplesPerDip) || Float.isInfinite(samplesPerDip)
                    || Math.abs(samplesPerDip - calc) > 1e-5) {
                samplesPerDip = calc;
                updateContentSize();
            }
        }
    }

    public int getActiveTrack() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj != null) {
            return prj.getActiveTrackIndex();
        }

        return ZERO_VALUE;
    }

    public long getHeadCursorPos() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj != null) {
            return prj.getHeadCursorPos();
        }

        return ZERO_VALUE;
    }

    /**
     * Does nothing without an open project.
     */
    public void setHeadCursorPos(long l) {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) {
            return;
        }

        prj.setHeadCursorPos(l);
    }

    public int getTrackCnt() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj != null) {
            return prj.getTrackCount();
        }

        return ZERO_VALUE;
    }

    public void setLMove(Boolean b) {
        lMove = b;
    }

    public boolean getLMove() {
        return lMove;
    }

    public void setRMove(Boolean b) {
        rMove = b;
    }

    public boolean getRMove() {
        return rMove;
    }

    public void setInRecord(boolean b) {
        inRecord = b;
    }

    public void setbMutiSel(Boolean b) {
        bMutiSel = b;
    }

    public boolean getbMutiSel() {
        return bMutiSel;
    }

    public void setOnOperateListener(OperateListener listener) {
        operateListener = listener;
    }

    public void setTransitionInteractionLocked(boolean locked) {
        transitionInteractionLocked = locked;
    }

    /**
     * Repeating the current value does nothing. Locking also disables wavView scrolling, and
     * unlocking restores it.
     */
    public void setPageRefreshLocked(boolean locked) {
        if (pageRefreshLocked == locked) {
            return;
        }
        pageRefreshLocked = locked;
        if (wavView != null) {
            wavView.setScrollEnabled(!locked);
        }
    }

    // Mode 1 is the idle mode; another mode can only be entered from it.
    public final boolean setEditMode(int newMode) {
        // Locked transitions always report no change.
        if (transitionInteractionLocked) {
            return false;
        }
        RecordingController projectManager = EZAudioCutMTAPP.instance.projectManager;

        boolean isChanged = false;
        // A mode is entered only from idle (1). With editMode 1 and newMode 3 it becomes 3 and
        // returns true. With editMode 3 and newMode 4, nothing changes and it returns false.
        // Asking for 1 never changes anything here.
        if (newMode != 1 && projectManager.editMode == 1) {
            projectManager.editMode = newMode;
            isChanged = true;
        }

        // Playback is suspended only on a real change with a listener set. The cast requires that
        // listener to be a BraviNixActionListener.
        if (isChanged && operateListener != null) {
            RecordServiceBinder sService = ((BraviNixActionListener) operateListener).activity.recordService;
            if (sService != null) {
                sService.suspendPlayback();
            }
        }

        return isChanged;
    }

    /**
     * Only the mode currently active can be cleared. Passing 1, or a mode that doesn't match, does
     * nothing. Without a listener, the mode still returns to idle, but playback is not resumed and
     * the activity is not told.
     */
    public final void clearEditMode(int targetMode) {
        RecordingController projectManager = EZAudioCutMTAPP.instance.projectManager;
        if (targetMode == 1) {
            return;
        }
        if (projectManager.editMode == targetMode) {
            projectManager.editMode = 1;
            if (operateListener != null) {
                BraviNixActivity activity = ((BraviNixActionListener) operateListener).activity;
                RecordServiceBinder sService = activity.recordService;
                if (sService != null) {
                    sService.resumeIfSuspended();
                }
                activity.onOperateFinished();
            }
        }
    }

    /**
     * A transition lock counts as operating even while the mode is idle.
     */
    public final boolean isOperating() {
        if (transitionInteractionLocked) {
            return true;
        }

        RecordingController projectManager = EZAudioCutMTAPP.instance.projectManager;
        return projectManager.editMode != 1;
    }

    /**
     * Appends to out without clearing it, so the returned size includes any entries already there.
     */
    public final int collectMarkers(ArrayList out, int trackIdx, int clipIdx) {
        if (out == null) {
            return 0;
        }

        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) {
            return 0;
        }

        // getPageRange is called before any conversion because it may update samplesPerDip.
        long b = getPageBegin();
        long e = b + getPageRange();
        RMObjMarkerModel[] arrMarkers = prj.getObjMarkerInfoWithRange(trackIdx, clipIdx, b, e);
        if (arrMarkers == null || arrMarkers.length <= 0) {
            return 0;
        }

        for (RMObjMarkerModel marker : arrMarkers) {
            // A marker's lPos is in source coordinates. It is kept only if it falls inside the
            // trimmed window ltrim..ltrim+(end-begin).
            if (marker.lPos < marker.ltrim
                    || marker.lPos > marker.ltrim + (marker.end - marker.begin)) {
                continue;
            }
            RMAudioClipMarkerInfo info = CoreListUtils.obtainMarkerInfo();
            // Maps the marker to the timeline and then to dips. With begin 48000, end 96000, ltrim
            // 10000 and lPos 20000, the timeline position is 58000, which at 2880 samples per dip
            // is about 20.1 dip.
            info.showDipX = (float) (marker.lPos + marker.begin - marker.ltrim) / samplesPerDip;
            info.strName = marker.strName;
            info.uIndex = marker.uIndex;
            info.nTrack = trackIdx;
            info.nObjIndex = clipIdx;
            info.markerIndex = marker.sMarkerIdx;
            out.add(info);
        }

        // The marker array goes back to its recycle pool after its fields are copied, so the
        // marker objects must not be kept.
        RMObjMarkerModel.PushInRecycle(arrMarkers);
        return out.size();
    }

    public final int collectVolumePoints(ArrayList out, int trackIdx, int clipIdx) {
        if (out == null) {
            return ZERO_VALUE;
        }

        // Unlike collectMarkers, this empties out first, so it holds only this call's points.
        ListHelper.recycleList(out);

        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) {
            return ZERO_VALUE;
        }

        RMAudioModel model = prj.getTrackAudioMode0(trackIdx, clipIdx);
        if (model == null) {
            RMAudioModel.recycle(model);
            return ZERO_VALUE;
        }

        // From here on, the model is recycled on every return path by the finally block.
        try {
            long trimBegin = model.lTrimLen;
            long trimEnd = trimBegin + (model.endPos - model.beginPos);
            long pageBegin = getPageBegin();
            long pageRange = getPageRange();
            // Guards against overflow when adding the range to the begin, capping the page end at
            // Long.MAX_VALUE.
            long pageEnd = pageRange <= Long.MAX_VALUE - pageBegin ? pageBegin + pageRange : Long.MAX_VALUE;
            // Intersects the clip's timeline span beginPos..endPos with the visible page.
            long visibleBegin = Math.max(model.beginPos, pageBegin);
            long visibleEnd = Math.min(model.endPos, pageEnd);
            if (visibleEnd <= visibleBegin) {
                return ZERO_VALUE;
            }

            // Shifts the visible span into source coordinates by the trim. Example: a clip at
            // 100000..200000 with trim 5000 and page 150000..400000 is visible at 150000..200000,
            // which gives the source range 55000..105000.
            long rangeBegin = trimBegin + (visibleBegin - model.beginPos);
            rangeBegin = Math.max(trimBegin, rangeBegin);
            long rangeEnd = Math.min(trimEnd, trimBegin + (visibleEnd - model.beginPos));
            if (rangeEnd <= rangeBegin) {
                return ZERO_VALUE;
            }

            RMVPModelInfo infos[] = prj.getAudioVPModelFromRange(trackIdx, clipIdx, rangeBegin, rangeEnd);
            if (infos == null) {
                return ZERO_VALUE;
            }

            for (RMVPModelInfo info : infos) {
                // The flag marks whether the point lies inside the trimmed region. x is the
                // point's timeline position in dips. Volume is divided by 400, so sVolume 200
                // becomes 0.5.
                out.add(ListHelper.obtainVolumePoint(info.lPos >= trimBegin && info.lPos <= trimEnd
                        , (float) ((info.lPos - model.lTrimLen) + model.beginPos) / samplesPerDip
                        , (float) info.sVolume / 400
                        , info.nVPIndex));
            }

            return out.size();
        } finally {
            RMAudioModel.recycle(model);
        }
    }

    /**
     * Rounds up to whole pixels. For example, 106 dip at density 2.75 is 291.5, which becomes 292.
     */
    public float getTrackPixHeight() {
        float fScale = getContext().getResources().getDisplayMetrics().density;
        return (int) Math.ceil(trackDipHeight * fScale);
    }

    /**
     * Extra 47 dp of height below the tracks, added to the content height in updateContentSize.
     */
    public float getPanAddHeight() {
        return (int) Math.ceil(DensityUtil.dpToPx(47, getContext()));
    }

    /**
     * Returns false without vol/pan info, and true for an index outside the track count. Otherwise
     * the track must not be disabled, and while recording, the track being recorded is
     * unavailable.
     */
    public final boolean isVolPanAvailable(int nIndex) {
        RecordingController m = EZAudioCutMTAPP.instance.projectManager;

        RMVolPanInfo volInfo = m.getVolPanInfo();
        if (volInfo == null) {
            return false;
        }

        if (0 > nIndex || nIndex >= volInfo.getTrackCount()) {
            return true;
        }

        boolean bAvailable = !volInfo.isTrackDisabled(nIndex);
        if (inRecord) {
            RecordingController m2 = EZAudioCutMTAPP.instance.projectManager;
            RecordSegment recInfo = m2.recordSegment;
            if (recInfo != null && recInfo.trackIndex == nIndex) {
                return false;
            }
        }

        return bAvailable;
    }

    /**
     * pt is the drag offset in pixels. Moving up by one full track height adds 400 to sSrcVolume;
     * with a 292 px track, pt.y of -146 adds 200. The result is truncated to short without
     * clamping. x is converted from px to dip and then to samples added to lSrcPos. After the
     * move, a TRACK_VP_OPERATE broadcast is built from s.downIndex and the waveform is redrawn.
     */
    public final void updateVolPan(DragState s, RMVPMoveInfo downInfo, Point pt, boolean bReadyAdd) {
        if (null == downInfo) return;
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (null == prj) return;

        downInfo.sVolume = (short) (int) (-pt.y / getTrackPixHeight() * 400.0F + downInfo.sSrcVolume);
        float sPos = downInfo.lSrcPos + DensityUtil.pxToDip(pt.x, this.getContext()) * samplesPerDip;
        downInfo.lPos = (long) sPos;
        prj.moveVP(downInfo, bReadyAdd);

        Intent intent = IntentFactory.newIntent(s.downIndex, "TRACK_VP_OPERATE", "trackIndex");
        this.getContext().sendBroadcast(intent);
        wavView.invalidate();
    }

    /**
     * A soloed track loses solo and becomes muted; any other track has its mute flipped. Both
     * refresh the tracks and broadcast the pan status.
     */
    public final void toggleVolPan(int index) {
        RecordingController m = EZAudioCutMTAPP.instance.projectManager;
        RMVolPanInfo volInfo = m.getVolPanInfo();

        if (null == volInfo) return;
        boolean b = volInfo.isMute(index);
        if (volInfo.isSolo(index)) {
            volInfo.setSolo(index, false);
            volInfo.setMute(index, true);
        } else {
            volInfo.setMute(index, !b);
        }

        refreshTracks();
        sendPanStatusChanged();
    }

    /**
     * Ignored while playState is 3. After the reset, only the pan panel is refreshed and no
     * broadcast is sent.
     */
    public final void resetVolPan(int index) {
        RecordingController m = EZAudioCutMTAPP.instance.projectManager;
        if (m.playState == 3) {
            return;
        }

        RMVolPanInfo volInfo = m.getVolPanInfo();

        if (null == volInfo) return;
        volInfo.reset(index);
        panControl.refreshPans();
    }

    /**
     * Turning solo on clears mute on that track; turning it off leaves mute as it was.
     */
    public final void toggleSolo(int index) {
        RecordingController m = EZAudioCutMTAPP.instance.projectManager;
        RMVolPanInfo volInfo = m.getVolPanInfo();

        if (null == volInfo) return;
        boolean b = volInfo.isSolo(index);
        boolean bToggle = !b;
        if (bToggle && volInfo.isMute(index)) {
            volInfo.setMute(index, false);
        }
        volInfo.setSolo(index, bToggle);

        refreshTracks();
        sendPanStatusChanged();
    }

    // state: 0 = gesture began, 2 = gesture ended
    public final void zoom(float screenX, float scale, int state) {
        // The gesture scale is squared. A scale of 1.1 gives 1.21, turning a 1,000,000 sample
        // range into about 826,446, which is then capped at the track length.
        float EXTRA_SCALE = 2;
        float power = (float) Math.pow(scale, EXTRA_SCALE);
        long range = this.getPageRange();
        float oldScale = samplesPerDip;
        long len = this.getTrackLen();
        long maxRange = (long) (range / power);
        long min_range = Math.min(maxRange, len);

        int vw = getTrackViewWidth();
        if (vw <= 0 || oldScale <= 0)
        {
            return;
        }

        // The sample under the finger is found from the dip offset plus the finger's dip position,
        // times the old scale, so it can be kept in place after rescaling.
        double screenX_dip = ((double) screenX / DensityUtil.getDensity(getContext()));
        double oldPos = (wavView.getContentOffsetXDip() + screenX_dip) * oldScale;
        if (state == 0) {
            long newRange = Math.round(oldPos);
            inZoom = true;
        }

        // The new range is at least the view width in dips times 144 and at most the track length;
        // the length wins when it is smaller. With a 400 dip view the floor is 57,600, but a
        // 30,000 sample track gives 30,000. setPageRange then updates samplesPerDip.
        setPageRange(Math.min(Math.max(min_range, DensityUtil.pxToDipInt(vw, this.getContext()) * 144L), len));

        updateContentSize();
        // Converts the anchor sample to dips at the new scale and subtracts the finger position,
        // so the same sample stays under the finger.
        oldPos /= samplesPerDip;
        double targetX = oldPos - screenX_dip;
        wavView.setContentOffset(targetX, wavView.getContentOffsetYDip()
                , ScrollReason.USER_ZOOM);
        // The offset is read back after it is set, so page begin matches whatever offset wavView
        // ended up with.
        long lNewBegin = Math.round(wavView.getContentOffsetXDip() * samplesPerDip);
        setPageBegin(lNewBegin);
        if (state == 2) {
            inZoom = false;
        }

        wavView.invalidate();
        timeLineView.invalidate();
    }

    /**
     * Each of these senders broadcasts a bare intent with a fixed action for other components to
     * react to.
     */
    public final void sendPanStatusChanged() {
        Intent intent = new Intent("TRACK_PAN_STATUS_CHANGE");
        this.getContext().sendBroadcast(intent);
    }

    public final void sendRefreshToolbar() {
        Intent intent = new Intent("PRJEDIT_NEED_REFRSH_TOOLBAR");
        this.getContext().sendBroadcast(intent);
    }

    public final void sendEffectSettingChanged() {
        Intent intent = new Intent("TRACK_MT_EFFECT_SETTING_CHANGE");
        this.getContext().sendBroadcast(intent);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        RelativeLayout view = (RelativeLayout) this.findViewById(R.id.line1);
        if (view != null) {
            // The line1 row is 46 dp on screens whose smallest width is at least 600 dp, and 40 dp
            // otherwise, rounded to pixels; 40 dp at density 3 is 120 px. Layout params are only
            // reset when the height differs.
            int heightDp = getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 46 : 40;
            int height = (int)(heightDp * getResources().getDisplayMetrics().density + 0.5f);
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (layoutParams != null && layoutParams.height != height) {
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A new width changes samplesPerDip. syncScrollToPage recomputes it through getPageRange
        // and re-scrolls to the stored page begin.
        if (w > 0 && h > 0 && wavView != null) {
            updateContentSize();
            syncScrollToPage();
        }
    }

    /**
     * The lock is checked again before the pan refresh, so a lock set during the preceding steps
     * stops that refresh.
     */
    public final void refreshLayout() {
        if (pageRefreshLocked) {
            return;
        }

        updateContentSize();
        invalidateViews();

        if (filterSettingView != null && filterSettingView.getVisibility() == View.VISIBLE) {
            filterSettingView.refreshSettings();
        }

        updateSelection();
        if (pageRefreshLocked) {
            return;
        }
        panControl.refreshPans();
    }

    public final void syncScrollToPage() {
        if (pageRefreshLocked) {
            return;
        }

        // Called only for its side effect of bringing samplesPerDip in line with the current
        // width.
        getPageRange();
        if (wavView == null || samplesPerDip <= 0) {
            return;
        }

        // At 2880 samples per dip, a page begin of 288000 scrolls to 100 dip. The content size is
        // updated first so the target lies within the content.
        double targetX = (double) getPageBegin() / samplesPerDip;
        updateContentSize();
        wavView.setContentOffset(targetX, wavView.getContentOffsetYDip(), ScrollReason.PROGRAMMATIC);
    }

    public boolean getInOperate() {
        return isOperating();
    }

    /**
     * Mirrors the project-wide solo and mute state on the master buttons.
     */
    public final void updateSelection() {
        if (pageRefreshLocked) {
            return;
        }

        RecordingController m = EZAudioCutMTAPP.instance.projectManager;
        RMVolPanInfo volInfo = m.getVolPanInfo();
        if (volInfo != null) {
            masterPan.soloButton.setSelected(volInfo.isSolo());
            masterPan.muteButton.setSelected(volInfo.isMute());
        }
    }

    public final void refreshTracks() {
        if (pageRefreshLocked) {
            return;
        }

        wavView.invalidate();
        updateSelection();
        if (pageRefreshLocked) {
            return;
        }
        panControl.refreshPans();
    }

    /**
     * Maps trackDipHeight onto 0..1 between 90 dip and trackView's height in dips (capped at
     * 1000), rounded to two decimals. A 490 dip view with a 190 dip track gives 100/400 = 0.25. It
     * is 0 when the view is 90 dip or shorter, and can exceed 1 when the track is taller than the
     * view.
     */
    public float getTrackHeightProgress() {
        int heightPx = Math.min(1000, DensityUtil.pxToDipInt(trackView.getHeight(), this.getContext()));
        float progress = heightPx > TRACK_HEIGHT_BASE
                ? (float) (trackDipHeight - TRACK_HEIGHT_BASE) / (float) (heightPx - TRACK_HEIGHT_BASE)
                : 0.0f;
        return (float) BigDecimal.valueOf(progress)
                .setScale(2, RoundingMode.HALF_UP)
                .floatValue();
    }

    /**
     * Clamps the height to 90..1000, saves it, then refreshes the pans and content size. Views are
     * not invalidated here.
     */
    public void setTrackDipHeight(int dipHeight) {
        trackDipHeight = Math.max(TRACK_HEIGHT_BASE, Math.min(1000, dipHeight));
        IntentFactory.putInt((SharedPreferences) SettingsStore.sInstance.preferences, "MTTrackDipHeight", trackDipHeight);
        panControl.refreshPans();
        updateContentSize();
    }

    /**
     * Inverse of getTrackHeightProgress: progress 0.25 with a 490 dip view gives 90 + 100 = 190
     * dip. Progress is clamped to 0..1 first.
     */
    public void setTrackDipHeightProgress(float progress) {
        progress = Math.max(0.0f, Math.min(1.0f, progress));
        int heightPx = Math.min(1000, DensityUtil.pxToDipInt(trackView.getHeight(), this.getContext()));
        int dipH = heightPx > TRACK_HEIGHT_BASE
                ? TRACK_HEIGHT_BASE + Math.round((heightPx - TRACK_HEIGHT_BASE) * progress)
                : TRACK_HEIGHT_BASE;
        setTrackDipHeight(dipH);
    }

    /**
     * true hides the master pan and pan panel and shows and refreshes the filter view, creating it
     * on first use. false shows the panels and hides the filter view only if it already exists.
     */
    public void setFxView(boolean bTrue) {
        MTTrackFilterSettingView filterSettingView = bTrue
                ? getOrCreateFilterView() : this.filterSettingView;

        int visibility = bTrue ? View.GONE : View.VISIBLE;
        masterPan.setVisibility(visibility);
        panControl.setVisibility(visibility);

        if (null == filterSettingView) return;
        int filterVisibility = bTrue ? View.VISIBLE : View.GONE;
        filterSettingView.setVisibility(filterVisibility);

        if (bTrue) {
            filterSettingView.refreshSettings();
        }
    }

    /**
     * The stub is cleared after inflating because a ViewStub can be inflated only once; later
     * calls return the cached view. The context must be an Activity, as the cast requires.
     */
    private MTTrackFilterSettingView getOrCreateFilterView() {
        if (filterSettingView != null) {
            return filterSettingView;
        }

        if (filterViewStub != null) {
            View view = filterViewStub.inflate();
            filterViewStub = null;
            if (view instanceof MTTrackFilterSettingView) {
                filterSettingView = (MTTrackFilterSettingView) view;
                Activity act = (Activity) getContext();
                if (filterSettingView != null) {
                    filterSettingView.setDelgate(new TypedHolder(this, act, 20, false));
                }
            }
        }

        return filterSettingView;
    }

    /**
     * Falls back to this control's own width before wavView has been laid out.
     */
    private int getTrackViewWidth() {
        if (wavView != null && wavView.getWidth() > 0) {
            return wavView.getWidth();
        }

        return getWidth();
    }

    // Samples per dip for the given view width, never below 144.
    public final float calcZoomScale(int viewWidth, long range) {
        double viewWidthDip = DensityUtil.pxToDip(viewWidth, this.getContext());
        if (viewWidthDip > 0 && !Double.isNaN(viewWidthDip) && !Double.isInfinite(viewWidthDip)) {
            // A 1,152,000 sample range over 400 dip gives 2880. A range of 20,000 over the same
            // width would give 50, which is raised to 144.
            double scale = range / viewWidthDip;
            if (!Double.isNaN(scale) && !Double.isInfinite(scale)) {
                return (float) Math.min(Float.MAX_VALUE, Math.max(144.0, scale));
            }
        }
        return 144.0F;
    }

    public final void hideKeyboard() {
        Activity activity = (Activity) getContext();
        DensityUtil.hideKeyboard(activity);
    }

    /**
     * Content width is the track length in dips. Content height is the track count times the pixel
     * track height, plus the pan extra, converted to dips with a minimum of 1. Three 292 px tracks
     * plus 130 px at density 2.75 give about 365.8 dip.
     */
    public final void updateContentSize() {
        if (wavView == null || samplesPerDip <= 0) {
            return;
        }

        double lastOffsetXDip = wavView.getContentOffsetXDip();
        double offsetYDip = wavView.getContentOffsetYDip();
        double contentXDip = (double) getTrackLen() / samplesPerDip;
        float fPixTrackHeight = getTrackPixHeight();
        float fExcessPix = getTrackCnt() * fPixTrackHeight;
        float panExtraPix = getPanAddHeight();
        float contentHeightPx = fExcessPix + panExtraPix;
        double contentYDip = Math.max(1.0, (double) contentHeightPx / DensityUtil.getDensity(this.getContext()));
        wavView.setContentSize(contentXDip, contentYDip);

        // If resizing moved the scroll offset by more than 1e-4 dip, the new offset is applied
        // again through setContentOffset with the programmatic reason.
        double currentOffsetXDip = wavView.getContentOffsetXDip();
        double currentOffsetYDip = wavView.getContentOffsetYDip();
        boolean offsetChanged = Math.abs(lastOffsetXDip - currentOffsetXDip) > 1e-4
                || Math.abs(offsetYDip - currentOffsetYDip) > 1e-4;

        if (offsetChanged) {
            wavView.setContentOffset(currentOffsetXDip, currentOffsetYDip, ScrollReason.PROGRAMMATIC);
        }
    }

    /**
     * Redraws the waveform and timeline only; the pan panel is refreshed elsewhere.
     */
    public final void invalidateViews() {
        if (pageRefreshLocked) {
            return;
        }

        wavView.invalidate();
        timeLineView.invalidate();
    }
}
