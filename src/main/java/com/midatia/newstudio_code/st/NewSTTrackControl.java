/*
 * Hosts a single-track editing surface: it inflates a waveform view, a track view and two timeline
 * rulers, wires touch handlers into them, and converts between pixels, dips and project positions
 * through `scale`, the number of position units per dip. Page begin, page range, head cursor and
 * selection all live in the current RMPrj from the app's project manager, so most methods read or
 * write that project and then invalidate the views. While recording, track 0's length and cached
 * audio model are widened to include the recorded segment. createViewModel and finishViewModel
 * bracket a relayout and must be called as a pair with the same instance. releaseState ends the
 * lifecycle, after which refreshes and clip building return early.
 */
package com.midatia.newstudio_code.st;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.envelope.ClipInfo;
import app.envelope.ClipInfoFactory;
import app.envelope.WaveClipRenderer;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMAudioModelStream;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMRecordInfo.RecordSegment;
import com.midatia.core.RMRecordMoveInfo;
import com.midatia.core.RMVPMoveInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;
import com.midatia.ezaudiocut_mt_android.ui.common.EditListener;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollEventListener;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollReason;
import com.midatia.newstudio_android_cn.R;

import app.glue.DispatchAdapter;

import app.melmeno.WaveTouchHelper;
import app.melmeno.WaveformHost;

import app.widget.TrackTouchHandler;

import app.callbacks.EditorCallback;
import app.editor.TrackEventListener;
import app.editor.TrackOperationHandler;
import app.editor.TrackTimerTask;

import app.util.DensityUtil;

public class NewSTTrackControl extends FrameLayout {

    public static final int defaultMode = 0;
    /**
     * Position units per dip; it starts at 11520 and is replaced by updateScale once the waveform
     * view has a width and a page range is known.
     */
    public float scale = 1440 * 8.0f;
    public NewSTTrackView trackView;
    public NewSTTrackWavView trackWavView;
    public TimeLineView timeLineTop;
    public TimeLineView timeLineBottom;
    public boolean inOperate = false;    // 标记： 该音轨内是否正在操作
    public boolean interactionReady = false;
    public boolean destroyed = false;
    public boolean rangeSelectionMode = false;
    public boolean layoutPending = false;
    public boolean wavDirty = false;
    public long pendingPos = 0;
    public boolean scrollPending = false;
    public boolean scrollRequested = false;
    /**
     * Main-looper handler that runs scrollRunnable; both resetScrollState and releaseState remove
     * that runnable and clear the scroll flags together.
     */
    public final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    public final TrackTimerTask scrollRunnable = new TrackTimerTask(this, 0);
    public TrackEventListener delegate;
    public EditorCallback dragDelegate;
    /**
     * Carried across zoomBy calls: set only when arrowDirectMode is 0 (gesture start), reused by
     * later steps, and cleared when arrowDirectMode is 2.
     */
    public boolean cursorCentered = false;
    public long savedCursorPos = 0;
    /**
     * Owned by this control: setCacheAudioModel recycles the previous model whenever it is
     * replaced by a different one or by null.
     */
    public RMAudioModel cacheAudioModel = null;
    /**
     * Fixed end of a drag selection; updateSelectionTo orders it against the moving position.
     */
    public long selAnchor = 0;

    /**
     * Sets scale to pageRange divided by the view width in dips, at least 144 and at most
     * Float.MAX_VALUE; for example, 144000 units over 1000 dip gives 144, while 14400 over 1000
     * dip (14.4) is raised to 144. Nothing happens while the width is 0.
     */
    public final void updateScale(long pageRange) {
        int w = getTrackViewWidth();
        if (w > 0) {
            double widthDip = DensityUtil.pxToDip(w, getContext());
            float newScale;
            // Density conversion can yield a non-positive or non-finite width, so the minimum
            // scale is used instead of dividing by it.
            if (widthDip <= 0 || Double.isNaN(widthDip) || Double.isInfinite(widthDip)) {
                newScale = 1440.0f * 0.1f;
            } else {
                double minPageRange = (double) pageRange / widthDip;
                if (Double.isNaN(minPageRange) || Double.isInfinite(minPageRange)) {
                    minPageRange = 1440.0f * 0.1f;
                }
                newScale = (float) Math.min((double) Float.MAX_VALUE, Math.max(1440.0f * 0.1f, minPageRange));
            }
            // Writes only on a real change, or when the current scale is NaN or infinite, so tiny
            // rounding differences leave it untouched.
            if (Float.isNaN(scale) || Float.isInfinite(scale) || Math.abs(scale - newScale) > 0.0001f) {
                scale = newScale;
            }
        }
    }

    /**
     * Falls back to this layout's own size until the waveform view has been found; the same holds
     * for getTrackViewHeight.
     */
    private int getTrackViewWidth() {
        if (trackWavView == null) {
            return getWidth();
        }
        return trackWavView.getWidth();
    }

    private int getTrackViewHeight() {
        if (trackWavView == null) {
            return getHeight();
        }
        return trackWavView.getHeight();
    }

    private float getTrackViewWidthDip() {
        Context context = getContext();
        return DensityUtil.pxToDip(getTrackViewWidth(), context);
    }

    /**
     * Skips the recycle when the same model is set again, since recycling it would break the model
     * still being kept.
     */
    private void setCacheAudioModel(RMAudioModel newModel) {
        if (cacheAudioModel != null && cacheAudioModel != newModel) {
            RMAudioModel.recycle(cacheAudioModel);
        }
        cacheAudioModel = newModel;
    }

    public EditListener viewModel;
    public boolean inRecord;
    public boolean inTrackOperate = false;

    public NewSTTrackControl(Context context) {
        super(context);
        initViews(context);
    }


    public NewSTTrackControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    public NewSTTrackControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    public NewSTTrackControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }


    public void destroy() {
        releaseState();
    }


    /**
     * Besides reading the project's page range, this recomputes scale from it, so callers get an
     * up-to-date scale as a side effect; 0 is returned with no project.
     */
    public long getPageRange() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) return 0;
        long pageRange = prj.getPageRange();
        updateScale(pageRange);
        return pageRange;
    }


    public long getPageBegin() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) return 0;
        long posX = prj.getCurUnitPos();
        return posX;
    }


    public long getSampleLen() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) return 0;
        long sampleLen = prj.getAudioTotalStreamLen();
        return sampleLen;
    }


    public RMRange getSelRange() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) return null;
        return prj.getSelRange();
    }


    public boolean getInOperate() {
        return inOperate;
    }


    public boolean getInTrackOperate() {
        return inTrackOperate;
    }


    public long getAudioTotalSampleLen() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) return 0;
        long audioTotalSampleLen = prj.getAudioTotalStreamLen();
        return audioTotalSampleLen;
    }


    public long getHeadCursorPos() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) return 0;
        long headCursorPos = prj.getHeadCursorPos();
        return headCursorPos;
    }


    /**
     * Project stream length, plus the recorded length while recording; a split recording adds its
     * length only while track 0 still holds at most one clip.
     */
    public long getTrackLen() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) return 0;
        long trackLen = prj.getAudioTotalStreamLen();
        if (inRecord) {
            RMRecordMoveInfo tte = EZAudioCutMTAPP.instance.projectManager.recordMoveInfo;
            if (tte != null) {
                if (!tte.bSplit) {
                    trackLen = trackLen + tte.recLen;
                } else {
                    int splitNum = prj.getTrackAudioCount(0);
                    if (splitNum <= 1) {
                        trackLen = trackLen + tte.recLen;
                    }
                }
            }
        }
        return trackLen;
    }


    /**
     * Track length in units divided by scale gives dips, and density turns that into pixels, e.g.
     * 144000 / 144 = 1000 dip, which is 2000 px at density 2.
     */
    public int getMaxScrollX() {
        float maxScrollXDip = getTrackLen() / scale;
        int maxScrollX = (int) (maxScrollXDip * DensityUtil.getDensity(getContext()));
        return maxScrollX;
    }


    public void setPageBegin(long posX) {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj != null) {
            prj.setCurUnitPos(posX);
        }
    }


    /**
     * Stores the range in the project when one exists, but updates scale in either case.
     */
    public void setPageRange(long pageRange) {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj != null) {
            prj.setPageRange(pageRange);
        }
        updateScale(pageRange);
    }


    /**
     * Scrolls so the given position sits at the view's horizontal centre; it does not move the
     * cursor itself. Example: cursor 144000 at scale 144 is 1000 dip, and with a 400 dip view the
     * offset becomes 800 dip.
     */
    public void setHeadCursorWithCenterModel(long headCursorPos) {
        double tag = Math.max((double) headCursorPos / scale, 0.0);
        scrollToPos(tag - getTrackViewWidthDip() / 2.0, ScrollReason.PLAYER);
    }


    /**
     * Notifies the delegate only when the value actually changes, and picks the callback by the
     * new value.
     */
    public void setInOperate(boolean inOperate) {
        boolean oldVaue = this.inOperate;
        this.inOperate = inOperate;
        if (oldVaue != inOperate && delegate != null) {
            if (inOperate) {
                delegate.onRelease();
            } else {
                delegate.onPress();
            }
        }
    }


    public void setInteractionReady(boolean interactionReady) {
        this.interactionReady = interactionReady;
    }


    public void setRangeSelectionMode(boolean rangeSelectionMode) {
        this.rangeSelectionMode = rangeSelectionMode;
        if (trackWavView != null) {
            trackWavView.setRangeSelectionMode(rangeSelectionMode);
        }
    }


    public void setTrack(int trackIdx) {
        trackWavView.setTrack(trackIdx);
    }


    /**
     * Turns a dip x into a cursor position clamped to [0, track length]. A touch inside the last
     * pixel snaps to the very end: with length 144000, scale 144 and density 2, maxX is 999.5 dip,
     * so x = 999.6 gives 144000.
     */
    public void setHeadCursorFromX(float x) {
        long totalSampleLen = getTrackLen();
        long posX;
        // An empty track or non-positive scale would divide badly, so the cursor goes to 0.
        if (totalSampleLen <= 0 || scale <= 0) {
            posX = 0;
        } else {
            double maxX = (double) totalSampleLen / scale - (1.0 / DensityUtil.getDensity(getContext()));
            if (x >= maxX) {
                posX = totalSampleLen;
            } else {
                posX = (long) ((double) x * scale);
            }
        }
        if (posX < 0) posX = 0;
        if (posX > totalSampleLen) posX = totalSampleLen;
        setHeadCursorPos(posX);
    }


    public void setDelegate(TrackEventListener delegate) {
        this.delegate = delegate;
    }


    public void setDragDelegate(EditorCallback delegate) {
        this.dragDelegate = delegate;
    }


    /**
     * Lazily rebuilds the cached audio model and renders it at the current scale; returns null
     * after releaseState, with no project, or when no model can be built.
     */
    public ClipInfo getShowTrackObj() {
        if (destroyed || EZAudioCutMTAPP.instance.projectManager.getCurrentProject() == null) return null;
        if (cacheAudioModel == null) refreshCacheModel();
        if (cacheAudioModel != null) {
            return EZAudioCutMTAPP.instance.projectManager.getWaveClipRenderer().buildClipForProject(cacheAudioModel, scale, true);
        }
        return null;
    }


    /**
     * Snapshots page begin, page range, cursor and width into a view model and marks layout as
     * pending; a second call returns the same instance until finishViewModel clears it. Returns
     * null while there is no project, no waveform view or no width.
     */
    public final EditListener createViewModel() {
        if (viewModel != null) return viewModel;
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        double viewWidthDip = getTrackViewWidthDip();
        if (prj == null || trackWavView == null || viewWidthDip <= 0) return null;
        EditListener viewModel = EditListener.create(prj.getCurUnitPos(), prj.getPageRange(),
                prj.getHeadCursorPos(), viewWidthDip);
        this.viewModel = viewModel;
        layoutPending = true;
        // Reapplies the current offset with a programmatic reason so listeners observe the pending
        // layout state.
        trackWavView.setContentOffset(trackWavView.getContentOffsetXDip(),
                trackWavView.getContentOffsetYDip(), ScrollReason.PROGRAMMATIC);
        return viewModel;
    }


    /**
     * Ignores any instance other than the one from createViewModel. It restores the page range for
     * the new width, recomputes scale, clamps the page start into the track, and sets the cursor
     * to the model's total length clamped to [0, track length].
     */
    public final void finishViewModel(EditListener viewModel) {
        if (viewModel == null || viewModel != this.viewModel) return;
        try {
            RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            double viewWidthDip = getTrackViewWidthDip();
            if (prj == null || trackWavView == null || viewWidthDip <= 0) return;
            long restored = viewModel.lengthForScale(viewWidthDip);
            // Minimum page range is 144 units per dip of width, at least 1, matching the lower
            // scale bound used in updateScale.
            RMPrj.setMiniPageRange(Math.max(1, Math.round(viewWidthDip * 144.0)));
            prj.setPageRange(restored);
            long ps = Math.max(1, prj.getPageRange());
            updateScale(ps);
            long trackLen = Math.max(0, getTrackLen());
            long pb = viewModel.clampOffset(ps, trackLen);
            prj.setCurUnitPos(pb);
            long ch = Math.max(0, Math.min(viewModel.totalLength, Math.max(0, trackLen)));
            prj.setHeadCursorPos(ch);
            trackWavView.setContentSize((double) trackLen / scale,
                    Math.max(1, DensityUtil.pxToDip(getTrackViewHeight(), getContext())));
            trackWavView.setContentOffset((double) pb / scale, 0.0, ScrollReason.PROGRAMMATIC);
        } finally {
            this.viewModel = null;
            layoutPending = false;
        }
        invalidateViews();
    }


    /**
     * Builds the on-screen clip of the recording in progress on track 0: start snapped to the
     * grid, end cut at the page end, both converted to dips, with peak frames read from the
     * segment at the offset of the snapped start.
     */
    public ClipInfo getRecObjInfo() {
        if (!inRecord) return null;
        RecordSegment seg = EZAudioCutMTAPP.instance.projectManager.recordSegment;
        if (seg == null || seg.trackIndex != 0) return null;
        RMRecordMoveInfo rmi = EZAudioCutMTAPP.instance.projectManager.recordMoveInfo;
        // The live move info's length is preferred, and the segment's own length is used when
        // there is none.
        long duration = rmi != null ? rmi.recLen : seg.length;
        long pageStart = getPageBegin();
        long pageRange = getPageRange();
        ClipInfo objInfo = ClipInfoFactory.obtain();
        objInfo.trackIndex = 0;
        long alignedBegin = WaveClipRenderer.snapStartToGrid(seg.startPos, pageStart, scale);
        long clipEnd = seg.startPos + duration;
        long pageEnd = pageStart + pageRange;
        if (clipEnd > pageEnd) clipEnd = pageEnd;
        objInfo.beginX = (float) (alignedBegin / (double) scale);
        objInfo.endX = (float) (clipEnd / (double) scale);
        objInfo.startX = objInfo.beginX;
        // One frame per dip of clip width, rounded up, capped at 4096, then lowered to the number
        // of peaks the reader actually returned and kept non-negative.
        objInfo.frameCount = (int) Math.ceil(objInfo.endX - objInfo.startX);
        objInfo.active = false;
        objInfo.fadeInEndX = objInfo.beginX;
        objInfo.frameCount = Math.min(objInfo.frameCount, 4096);
        objInfo.frameCount = Math.max(0, Math.min(objInfo.frameCount, seg.peakReader.readPeaks(objInfo.samples,
                objInfo.frameCount, scale, alignedBegin - seg.startPos)));
        return objInfo;
    }


    /**
     * Builds a model for track 0 that covers the recording: with one clip it is a single no-data
     * stream spanning the record segment; with two clips it joins them; any other count gives
     * null.
     */
    public RMAudioModel getRecorderInsertModel() {
        android.util.Log.d("NewSTTrackCOntrl", "getRecorderInsertModel");
        int splitNum = EZAudioCutMTAPP.instance.projectManager.getCurrentProject().getTrackAudioCount(0);
        if (splitNum == 1) {
            RecordSegment recordSegment = EZAudioCutMTAPP.instance.projectManager.recordSegment;
            if (recordSegment == null || recordSegment.trackIndex != 0) {
                return null;
            }
            RMAudioModelStream[] recordStreams = {
                    new RMAudioModelStream(null, 0, recordSegment.length,
                            0, 0, 0)
            };
            return new RMAudioModel(recordSegment.startPos, recordSegment.startPos + recordSegment.length, 0, 0,
                    true, 0, 0, false, false,
                    0, 0, "", recordStreams, 0);
        }
        // Joins the two clips: streams of the first, then a no-data filler for any gap, then
        // streams of the second. Example: first ends at 1000 and second begins at 1500, so a
        // 500-unit filler is added and the array has one extra slot.
        if (splitNum == 2) {
            RMAudioModel beforeInsert = EZAudioCutMTAPP.instance.projectManager.getCurrentProject().getTrackAudioMode0(0, 0);
            RMAudioModel afterInsert = EZAudioCutMTAPP.instance.projectManager.getCurrentProject().getTrackAudioMode0(0, splitNum - 1);
            RMAudioModelStream[] newRec = beforeInsert.streams;
            int menorySize = newRec.length + afterInsert.streams.length;
            boolean needInsetNoDataSideEnd = false;
            if (beforeInsert.endPos < afterInsert.beginPos) {
                menorySize++;
                needInsetNoDataSideEnd = true;
            }
            RMAudioModelStream[] modelStreams = new RMAudioModelStream[menorySize];
            System.arraycopy(beforeInsert.streams, 0, modelStreams, 0, newRec.length);
            int insertPos = newRec.length;
            if (needInsetNoDataSideEnd) {
                // 两段之间的空隙用无数据的流填充
                modelStreams[insertPos] = new RMAudioModelStream(null, 0, afterInsert.beginPos - beforeInsert.endPos,
                        0, 0, 0);
                insertPos += 1;
            }
            System.arraycopy(afterInsert.streams, 0, modelStreams, insertPos, afterInsert.streams.length);
            // Fade-in and left trim come from the first clip, fade-out and right trim from the
            // second, so the joined model keeps the outer edges of both.
            return new RMAudioModel(beforeInsert.beginPos, afterInsert.endPos, beforeInsert.fadeInLen, afterInsert.fadeOutLen,
                    true, beforeInsert.lTrimLen, afterInsert.rTrimLen, beforeInsert.bFadeOutOverlapped, afterInsert.bFadeOutOverlapped,
                    0, 0, "", modelStreams, 0);
        }
        return null;
    }


    /**
     * While recording the track view only accepts scale gestures, but horizontal scrolling of the
     * waveform stays enabled.
     */
    public void setInRecord(boolean inRecord) {
        this.inRecord = inRecord;
        trackView.setScaleOnlyInteraction(inRecord);
        if (trackWavView != null) {
            trackWavView.setScrollEnabled(true);
            trackWavView.setScrollEnabled(true);
            trackWavView.invalidate();
        }
    }


    /**
     * Both rulers share one touch handler, and the bottom ruler is marked with position 1.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.new_st_track_view, this, true);
        trackView = (NewSTTrackView) findViewById(R.id.stTrackViewID);
        timeLineTop = (TimeLineView) findViewById(R.id.timeLineID);
        int timebarColor = Color.rgb(28, 28, 28);
        timeLineTop.setBackgroundColor(timebarColor);
        timeLineBottom = findViewById(R.id.timeLineButtomID);
        timeLineBottom.setBackgroundColor(timebarColor);
        this.trackWavView = (NewSTTrackWavView) findViewById(R.id.trackWavID);
        timeLineBottom.position = 1;
        TrackTouchHandler eventDispD2U = new TrackTouchHandler(this, 4);
        timeLineTop.listener = eventDispD2U;
        timeLineBottom.listener = eventDispD2U;
        trackWavView.setScrollEnabledX(true);
        trackWavView.setScrollEnabledY(false);
        trackWavView.setBouncesY(false);
        // Two delegates with different types are set on the waveform view; releaseState later
        // clears both its WaveformHost and ScrollEventListener delegates.
        DispatchAdapter emptyAdapter = new DispatchAdapter(11, this);
        trackWavView.setDelegate(emptyAdapter);
        TrackOperationHandler boundaryListener = new TrackOperationHandler(this);
        trackWavView.setDelegate(boundaryListener);
        // Touches on the track view go through the same operation handler as the waveform, with
        // playhead and marker snapping turned off.
        WaveTouchHelper eventDispU2D = new WaveTouchHelper(boundaryListener, getContext());
        eventDispU2D.playheadSnap = false;
        eventDispU2D.markerSnap = false;
        trackView.setSTrackViewDetect(eventDispU2D);
    }


    /**
     * After measuring, sets the project's minimum page range to 144 units per dip of width,
     * skipping widths of 10 px or less.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        long w = getTrackViewWidth();
        if (w > 10) {
            long minPageRange = (long) (DensityUtil.pxToDip(w, getContext()) * 144.0f);
            RMPrj.setMiniPageRange(minPageRange);
        }
    }


    /**
     * Caches track 0's audio model. With a single clip and an active recording, a no-data stream
     * for the segment is put in front when recording starts at 0 (shifting begin and end left by
     * its length), or after the clip's streams when it starts at or past the clip length; a start
     * in between leaves the streams as they are.
     */
    public final void refreshCacheModel() {
        if (destroyed) return;
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) return;
        int splitNum = prj.getTrackAudioCount(0);
        if (splitNum == 1) {
            RMAudioModel audioModel = prj.getTrackAudioMode0(0, 0);
            long viewLen = audioModel.endPos - audioModel.beginPos;
            if (inRecord) {
                RecordSegment seg = EZAudioCutMTAPP.instance.projectManager.recordSegment;
                RMAudioModelStream recStream = null;
                int streamNum = audioModel.streams.length + 1;
                if (seg != null) {
                    recStream = new RMAudioModelStream(null, 0, seg.length, 0, 0, 0);
                    RMAudioModelStream[] newRec = new RMAudioModelStream[streamNum];
                    if (seg.startPos == 0) {
                        newRec[0] = recStream;
                        for (int i = 0; i < audioModel.streams.length; ++i) {
                            newRec[i + 1] = audioModel.streams[i];
                        }
                        audioModel.beginPos -= seg.length;
                        audioModel.endPos -= seg.length;
                        audioModel.streams = newRec;
                    } else if (seg.startPos >= viewLen) {
                        for (int i = 0; i < audioModel.streams.length; ++i) {
                            newRec[i] = audioModel.streams[i];
                        }
                        newRec[audioModel.streams.length] = recStream;
                        audioModel.streams = newRec;
                    }
                }
            }
            setCacheAudioModel(audioModel);
            return;
        }

        // With any other clip count the insert model is used, which is null unless there are
        // exactly two clips, and a null clears the cache.
        RMAudioModel audioModelForInsert = getRecorderInsertModel();
        setCacheAudioModel(audioModelForInsert);
    }


    /**
     * Pinch zoom around the focus point velocityX (px); scaleX is squared, so 1.2 divides the page
     * range by 1.44, e.g. 288000 becomes 200000. The new range is capped by track and sample
     * length and kept at least 144 units per dip of width.
     */
    public final void zoomBy(float velocityX, float scaleX, int arrowDirectMode) {
        float sx = scaleX * scaleX;
        long pageRange = getPageRange();
        float usingScale = scale;
        double contentX = (double) velocityX / DensityUtil.getDensity(getContext());
        // Position under the focus point, computed with the old scale so it can be held under the
        // same x after the scale changes.
        double focusPos = (trackWavView.getContentOffsetXDip() + contentX) * usingScale;
        long newRange = (long) (pageRange / sx);
        long trackLen = getTrackLen();
        newRange = Math.min(newRange, trackLen);
        int trackWidthPx = DensityUtil.pxToDipInt(getTrackViewWidth(), getContext());
        // At gesture start the cursor counts as centred when it lies within 2 dip of the view
        // centre; zooming then keeps it centred instead of keeping the focus point.
        if (arrowDirectMode == 0) {
            savedCursorPos = getHeadCursorPos();
            double tag = ((double) savedCursorPos / usingScale
                    - trackWavView.getContentOffsetXDip()) - getTrackViewWidthDip() / 2.0;
            cursorCentered = Math.abs(tag) <= 2.0;
        }
        long sampleLen = getSampleLen();
        setPageRange(Math.max(Math.min(sampleLen, newRange), 144L * trackWidthPx));
        // With the new scale, the focus position in dips minus the focus x gives the offset that
        // keeps that position under the fingers.
        double pos2Left = (focusPos / scale) - contentX;
        double targetPos = cursorCentered ?
                ((double) savedCursorPos / scale) - getTrackViewWidthDip() / 2 : pos2Left;
        scrollToPos(targetPos, ScrollReason.USER_ZOOM);
        if (cursorCentered) {
            setHeadCursorPos(savedCursorPos);
        }
        // Mode 2 ends the gesture: centring is forgotten and any pending scroll is cancelled.
        if (arrowDirectMode == 2) {
            cursorCentered = false;
            resetScrollState();
        }
        invalidateViews();
    }


    /**
     * Only does anything when a scroll was requested; it cancels the queued runnable, clears the
     * scroll flags and asks the toolbar to refresh.
     */
    public final void resetScrollState() {
        if (!scrollRequested) return;
        mainHandler.removeCallbacks(scrollRunnable);
        scrollPending = false;
        scrollRequested = false;
        pendingPos = 0;
        sendToolbarRefresh();
    }


    /**
     * Vertical drag sets volume: dragging up the full track-view height adds 400, e.g. height 200
     * px and dy -50 adds 100; the result is cast to short. Horizontal drag shifts the point's
     * position by dips times scale from its source position.
     */
    public final void adjustVolume(RMVPMoveInfo vpInfo, Point delta, boolean final_adj) {
        if (vpInfo == null) return;
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) return;
        vpInfo.sVolume = (short) (vpInfo.sSrcVolume + (float) (-delta.y) / trackView.getHeight() * 400.0f);
        vpInfo.lPos = vpInfo.lSrcPos + (long) (DensityUtil.pxToDip(delta.x, getContext()) * scale);
        prj.moveVP(vpInfo, final_adj);
        Intent intent = new Intent("TRACK_ST_VP_ADJUST_OPERATE");
        intent.putExtra("trackIndex", 0);
        getContext().sendBroadcast(intent);
        invalidateViews();
    }


    /**
     * Clamps the moving end into [0, sample length] and orders it against selAnchor, so dragging
     * either way gives a valid range.
     */
    public final void updateSelectionTo(long posX) {
        posX = Math.max(0, posX);
        posX = Math.min(posX, getSampleLen());
        if (selAnchor < posX) {
            setSelectionRange(selAnchor, posX);
        } else {
            setSelectionRange(posX, selAnchor);
        }
        sendToolbarRefresh();
        invalidateViews();
    }


    /**
     * Moves one edge of the selection; if it passes the other edge, the other edge is pushed
     * along, collapsing the range to a single point rather than inverting it.
     */
    public final void setSelectionEdge(long posX, boolean fixBegin) {
        posX = Math.max(0, posX);
        posX = Math.min(posX, getSampleLen());
        RMRange selRange = getSelRange();
        if (selRange == null) return;
        if (fixBegin) {
            selRange.selBegin = posX;
            if (posX > selRange.selEnd) selRange.selEnd = posX;
        } else {
            selRange.selEnd = posX;
            if (posX < selRange.selBegin) selRange.selBegin = posX;
        }
        setSelectionRange(selRange.selBegin, selRange.selEnd);
        sendToolbarRefresh();
        invalidateViews();
    }


    public final void sendToolbarRefresh() {
        Intent intent = new Intent("PRJEDIT_ST_NEED_REFRSH_TOOLBAR");
        getContext().sendBroadcast(intent);
    }


    public void setHeadCursorPos(long posX) {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) return;
        prj.setHeadCursorPos(posX);
    }


    /**
     * Passes the smaller value first; equal values give an empty range.
     */
    public final void setSelectionRange(long selBegin, long selEnd) {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) return;
        if (selBegin < selEnd) {
            prj.setSelRange(selBegin, selEnd);
        } else {
            prj.setSelRange(selEnd, selBegin);
        }
    }


    /**
     * A left inset of half the view width lets position 0 and the track end reach the view centre;
     * content width is track length over scale in dips, with height at least 1 dip.
     */
    public final void scrollToPos(double posDip, ScrollReason reason) {
        if (trackWavView != null) {
            trackWavView.setContentInset(getTrackViewWidthDip() / 2.0, 0.0);
            trackWavView.setContentSize((double) getTrackLen() / scale,
                    Math.max(1, DensityUtil.pxToDip(getTrackViewHeight(), getContext())));
            trackWavView.setContentOffset(posDip, 0.0, reason);
        }
    }


    public final void refreshScrollRange() {
        if (trackWavView != null) {
            trackWavView.setContentSize((double) getTrackLen() / scale,
                    Math.max(1, DensityUtil.pxToDip(getTrackViewHeight(), getContext())));
            trackWavView.invalidate();
        }
        timeLineTop.invalidate();
        timeLineBottom.invalidate();
    }


    /**
     * Clamps the waveform's pixel offset to the maximum scroll, then converts it to dips before
     * scrolling.
     */
    public final void syncScrollToWav() {
        Point pWavOffset = trackWavView.getWavOffset();
        int maxX = getMaxScrollX();
        scrollToPos((double) Math.min(pWavOffset.x, maxX) / DensityUtil.getDensity(getContext()), ScrollReason.PROGRAMMATIC);
    }


    /**
     * Idempotent through the destroyed flag; cancels both handlers' pending work, disables
     * scrolling, detaches every listener and delegate, and recycles the cached model.
     */
    public final void releaseState() {
        if (destroyed) return;
        destroyed = true;
        interactionReady = false;
        layoutPending = false;
        viewModel = null;
        delayHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacks(scrollRunnable);
        scrollPending = false;
        scrollRequested = false;
        if (trackWavView != null) {
            trackWavView.setScrollEnabled(false);
            trackWavView.setDelegate((WaveformHost) null);
            trackWavView.setDelegate((ScrollEventListener) null);
        }
        if (trackView != null) trackView.setSTrackViewDetect(null);
        if (timeLineTop != null) timeLineTop.listener = null;
        if (timeLineBottom != null) timeLineBottom.listener = null;
        setCacheAudioModel(null);
        delegate = null;
        dragDelegate = null;
    }

    public final void invalidateViews() {
        if (destroyed) return;
        if (trackWavView != null) trackWavView.invalidate();
        if (timeLineTop != null) timeLineTop.invalidate();
        if (timeLineBottom != null) timeLineBottom.invalidate();
    }

    public final void refreshAll() {
        refreshCacheModel();
        trackWavView.invalidate();
        timeLineTop.invalidate();
        timeLineBottom.invalidate();
    }

    /**
     * Maps a ruler x in pixels to a project position: x is clamped to [0, width], then pos =
     * round(x * range / width) + page begin, clamped to [0, track length]. Example: width 1000,
     * range 144000, begin 50000, x 250 gives 86000. A zero-width ruler or empty range returns the
     * page begin.
     */
    public static long xToPos(NewSTTrackControl control, TimeLineView ruler, float x) {
        int width = ruler.getWidth();
        long range = control.getPageRange();
        if (width <= 0 || range <= 0L) {
            return control.getPageBegin();
        } else {
            double value = Math.max(0.0f, Math.min(x, width));
            long begin = control.getPageBegin();
            long pos = Math.round(value * range / width) + begin;
            return Math.min(Math.max(0L, pos), control.getTrackLen());
        }
    }

    /**
     * Inverse of xToPos without clamping, so positions off the page give x below 0 or past the
     * width; with the numbers above, 86000 maps back to 250.
     */
    public static float posToX(NewSTTrackControl control, TimeLineView ruler, long pos) {
        int width = ruler.getWidth();
        long range = control.getPageRange();
        if (width <= 0 || range <= 0L) {
            return 0.0f;
        } else {
            float offset = (float) ((double) ((pos - control.getPageBegin()) * width) / range);
            return offset;
        }
    }

    /**
     * Puts the cursor on the chosen selection edge, clamped to the track, then scrolls so it sits
     * at the view centre.
     */
    public static void setCursorToSelection(NewSTTrackControl control, boolean atSelectionBegin) {
        RMRange selRange = control.getSelRange();
        if (selRange == null) return;
        long headTagetPos = atSelectionBegin ? selRange.selBegin : selRange.selEnd;
        headTagetPos = Math.max(0, Math.min(headTagetPos, control.getTrackLen()));
        control.setHeadCursorPos(headTagetPos);
        control.setHeadCursorWithCenterModel(headTagetPos);
    }

    /**
     * Static access to the private width in dips for callers outside this class.
     */
    public static float trackViewWidthDipOf(NewSTTrackControl control) {
        return control.getTrackViewWidthDip();
    }

    /**
     * Shares the main looper with mainHandler; releaseState removes all of its callbacks and
     * messages.
     */
    public final android.os.Handler delayHandler = new android.os.Handler(android.os.Looper.getMainLooper());


    public final TrackTimerTask delayRunnable = new TrackTimerTask(this, 1);

    /** Keeps the head cursor in the middle of the view while recording. */
    public final void followRecording() {
        // Centring goes through the same offset math as setHeadCursorWithCenterModel: cursor over
        // scale minus half the view width.
        setHeadCursorWithCenterModel(getHeadCursorPos());
        invalidateViews();
    }
}
