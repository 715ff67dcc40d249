/*
 * Hosts the single-track editor, keeping the waveform scroll view, the time ruler, the touch layer
 * and the overview map in step with the current project held by the app's project manager. Page
 * begin, page range, head cursor and selection live in that project model; this class reads and
 * writes them and derives samplesPerDip from the page range and the waveform's width. That factor
 * sets the scroll content size and offset, and it turns touch pixels into sample positions for
 * cursor moves, selections, zoom and volume-point drags. Touch-driven cursor and selection edits
 * end by broadcasting a toolbar refresh and calling refreshViews. After release the child views'
 * listeners are detached and refreshing stops.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.envelope.ClipInfo;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMVPMoveInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollEventListener;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollReason;
import com.midatia.newstudio_android_cn.R;

import app.util.DensityUtil;

import app.widget.TrackTouchHandler;

import app.bravinix.TrackLayoutListener;

import app.glue.DispatchAdapter;

import app.melmeno.TrackViewCallback;
import app.melmeno.TrackEditHandler;
import app.melmeno.WaveTouchHelper;
import app.melmeno.WaveformHost;

// 定义单轨波形布局容器,包含波形显示和头/尾的游标，时间标尺等
public class STTrackControl extends FrameLayout {
    /**
     * Broadcast action sent by dragVolumeAndPos after each move of a volume point, with a
     * "trackIndex" extra of 0.
     */
    private static final String ACTION_PRJEDIT_ST_VP_ADJUST =
            "TRACK_ST_VP_ADJUST_OPERATE";
    /**
     * Receives onPress/onRelease when setInOperate changes state; release sets it back to null.
     */
    public TrackViewCallback delegate = null;

    public STTrackWavView trackWavView = null;	// 显示波形的View
    public TimeLineView  timeLine = null;		// 显示时间标尺
    public STTrackView   trackView = null;		// 响应触摸的View
    public TrackMapView  mapView = null;       // 显示在整个音轨的mapview

    /**
     * Samples shown per dp of width: the zoom factor behind every sample/pixel conversion here.
     * The starting value holds only until the page range and a non-zero view width let
     * getPageRange or setPageRange recompute it.
     */
    public float samplesPerDip = 11520.0f;

    public boolean inOperate = false;

    /**
     * Set once by release; getShowTrackObj, refreshViews, scrollToPageBegin and rebuildTimeLine
     * return early after that.
     */
    public boolean released = false;

    public boolean rangeSelectionMode = false;
    /**
     * Last content width and height in dp passed to setContentSize, so updateScrollExtent can skip
     * repeat calls. NaN never compares as close, so NaN forces the next update.
     */
    public double lastRatioX = Double.NaN;
    public double lastRatioY = Double.NaN;

    /**
     * Fixed sample end of a drag selection; updateSelectionDip orders it against the moving end.
     */
    public long dragAnchor = 0;

    /**
     * Main-thread handler; release clears every pending callback and message on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public STTrackControl(Context context) {
        super(context);
        initViews(context);
    }

    public STTrackControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public STTrackControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public STTrackControl(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews(context);
    }

    /**
     * Runs from every constructor: it inflates the layout, fits the ruler height and wires the
     * listeners to the child views, so all four child views must exist in the layout.
     */
    public void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.control_st_track, this, true);
        trackView = (STTrackView)findViewById(R.id.stTrackViewID);
        timeLine = (TimeLineView)findViewById(R.id.timeLineID);
        trackWavView = (STTrackWavView) findViewById(R.id.trackWavID);
        mapView = (TrackMapView) findViewById(R.id.mapViewID);

        // 按屏幕尺寸设置时间标尺高度
        if (timeLine != null && trackView != null) {
            final float density = getResources().getDisplayMetrics().density;
            final boolean isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
            final int timeLineHeightDp = isTablet ? 46 : 40;
            // Rounds dp to the nearest pixel: with a density of 2, a phone gets 40 * 2 + 0.5 =
            // 80.5, stored as 80 px, and a tablet gets 46 * 2 + 0.5 = 92.5, stored as 92 px.
            final int targetPx = (int) (timeLineHeightDp * density + 0.5f);

            ViewGroup.LayoutParams tlp = timeLine.getLayoutParams();
            if (tlp != null && tlp.height != targetPx) {
                tlp.height = targetPx;
                timeLine.setLayoutParams(tlp);
            }

            // The touch layer's top margin equals the ruler height, so touches on the ruler do not
            // reach the waveform touch layer.
            ViewGroup.LayoutParams tvLp = trackView.getLayoutParams();
            if (tvLp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) tvLp;
                if (mlp.topMargin != targetPx) {
                    mlp.topMargin = targetPx;
                    trackView.setLayoutParams(mlp);
                }
            }
        }

        // 标尺和标记
        timeLine.listener = new TrackTouchHandler(this, 3);

        // 波形滚动视图的设置
        trackWavView.setContentSize(200f, 200f);
        trackWavView.setScrollEnabledX(true);
        trackWavView.setScrollEnabledY(false);
        trackWavView.setBouncesX(true);
        trackWavView.setBouncesY(false);

        trackWavView.setDelegate(new TrackLayoutListener(this, 1));
        updateScrollExtent();

        TrackEditHandler trackDelegate = new TrackEditHandler(this);
        trackWavView.setDelegate(trackDelegate);
        // The touch helper wraps the same TrackEditHandler set on the waveform view, so gestures
        // on the touch layer and on the waveform reach one handler.
        WaveTouchHelper lassoDrawHandler = new WaveTouchHelper(trackDelegate, getContext());
        trackView.setSTrackViewDetect(lassoDrawHandler);

        mapView.setDelegate(new DispatchAdapter(5, this));
    }

    // 设置时间指针的位置
    public void setHeadCursorPos(long newPos){
        // Stores the position as given, with no clamping and no redraw; it does nothing when no
        // project is open.
        RMPrj model = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if(model == null) {
            return;
        }

        model.setHeadCursorPos(newPos);
    }

    // 设置时间指针的位置，并让显示页以它为中心
    public void locateHeadCursor(long newPos){
        RMPrj model = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if(model == null) {
            return;
        }

        // The cursor is clamped into the project, then the page is centred on it but kept inside
        // the project. Example: start 0, end 100000, page 20000, newPos 95000 gives cursor 95000,
        // maxPageBegin 80000 and page begin min(85000, 80000) = 80000; newPos 5000 gives page
        // begin max(0, -5000) = 0.
        long cursorPos = Math.max(model.getPrjStart(), Math.min(newPos, model.getPrjEnd()));
        // A page range of at least 1 keeps the halving and subtraction below meaningful when the
        // model holds 0.
        long pageRange = Math.max(1L, model.getPageRange());
        // If the project is shorter than a page, the latest allowed page begin falls back to the
        // project start.
        long maxPageBegin = Math.max(model.getPrjStart(), model.getPrjEnd() - pageRange);
        long pageBegin = Math.max(model.getPrjStart(), Math.min(cursorPos - pageRange / 2L, maxPageBegin));
        model.setHeadCursorPos(cursorPos);
        model.setCurUnitPos(pageBegin);
        // Must follow setCurUnitPos, because scrollToPageBegin reads the page begin back from the
        // model.
        scrollToPageBegin();
        refreshViews();
    }

    // 获取时间指针的位置
    public long getHeadCursorPos(){
        RMPrj model = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if(model == null) {
            return 0;
        }

        return model.getHeadCursorPos();
    }

    // 设置该容器的select状态
    public void setInOperate(boolean select)
    {
        // Only an actual change of state reaches the delegate; without a delegate the new state is
        // just stored.
        boolean oldState = inOperate;
        inOperate = select;
        if(oldState == inOperate) {
            return;
        }

        if(delegate == null) {
            return;
        }

        if(inOperate){
            delegate.onRelease();
        }else {
            delegate.onPress();
        }
    }

    // 获取该容器的select状态
    public boolean getInOperate() { return inOperate; }

    // 设置波形显示起始位置
    public void setPageBegin(long pageBegin){
        RMPrj model = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if(model == null) {
            return;
        }

        model.setCurUnitPos(pageBegin);
    }

    /**
     * The model gets the new range even before layout; samplesPerDip is recomputed only when the
     * view has a width.
     */
    public void setPageRange(long pageRange){
        RMPrj model = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if(model != null) {
            model.setPageRange(pageRange);
        }

        int viewWidth = getTrackViewWidth();
        if (viewWidth > 0) {
            float calculated = computeSamplesPerDip(viewWidth, pageRange);
            // The scroll extent is rebuilt only when the factor is NaN or infinite or moves by
            // more than 1e-5, which avoids a resize on every call.
            if (Float.isNaN(samplesPerDip) || Float.isInfinite(samplesPerDip)
                    || Math.abs(samplesPerDip - calculated) > 1e-5) {
                samplesPerDip = calculated;
                updateScrollExtent();
            }
        }
    }

    public void setRangeSelectionMode(boolean enabled) {
        rangeSelectionMode = enabled;
        if (trackWavView != null) {
            trackWavView.setRangeSelectionMode(enabled);
        }
    }

    public void destroy(){
        release();
    }

    /**
     * Reads the same model value as getSampleLen; getTrackLen reads the project length instead.
     */
    public long getAudioTotalSampleLen() {
        RMPrj model = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if(model == null) {
            return 0;
        }

        return model.getAudioTotalStreamLen();
    }

    public long getTrackLen(){
        RMPrj model = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if(model == null) {
            return 0;
        }

        return model.getPrjLen();
    }

    public long getSampleLen(){
        RMPrj model = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if(model == null) {
            return 0;
        }

        return model.getAudioTotalStreamLen();
    }

    public long getPageBegin(){
        RMPrj model = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if(model == null) {
            return 0;
        }

        return model.getCurUnitPos();
    }

    public RMRange getSelRange(){
        RMPrj model = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if(model == null) {
            return null;
        }

        return model.getSelRange();
    }

    /**
     * Besides returning the model's page range, this call re-derives samplesPerDip and the scroll
     * extent from it. refreshViews, scrollToPageBegin and rebuildTimeLine call it for that side
     * effect.
     */
    public long getPageRange(){
        RMPrj model = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if(model == null) {
            return 0;
        }

        // Keep samplesPerDip aligned with current viewport
        long range = model.getPageRange();
        int viewWidth = getTrackViewWidth();
        if (viewWidth > 0) {
            float calculated = computeSamplesPerDip(viewWidth, range);
            if (Float.isNaN(samplesPerDip) || Float.isInfinite(samplesPerDip)
                    || Math.abs(samplesPerDip - calculated) > 1e-5) {
                samplesPerDip = calculated;
                updateScrollExtent();
            }
        }

        return  range;
    }

    /**
     * Builds the displayable clip for track (0, 0) at the current samplesPerDip. It returns null
     * after release, with no project, or with no track model.
     */
    public ClipInfo getShowTrackObj(){
        if(released) {
            return null;
        }

        RMPrj model = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if(model == null){
            return null;
        }

        RMAudioModel tm = model.getTrackAudioMode0(0, 0);
        if(tm == null) {
            return null;
        }

        try {
            return EZAudioCutMTAPP.instance.projectManager.getWaveClipRenderer().buildClipForProject(tm, samplesPerDip, true);
        } finally {
            RMAudioModel.recycle(tm);
        }
    }

    /**
     * A zero width or height is ignored. Otherwise the content size is refitted and the offset
     * realigned to the model's page begin, and scrollToPageBegin also recomputes samplesPerDip for
     * the new width.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        updateScrollExtent();
        scrollToPageBegin();
    }

    /**
     * Runs only once. It stops queued work, turns off scrolling and detaches the listeners wired
     * in initViews from each child view, so that none of them calls back into this control
     * afterwards.
     */
    public void release() {
        if (released) {
            return;
        }
        released = true;

        handler.removeCallbacksAndMessages(null);

        if (trackWavView != null) {
            trackWavView.setScrollEnabled(false);
            trackWavView.setDelegate((WaveformHost) null);
            trackWavView.setDelegate((ScrollEventListener) null);
        }
        if (trackView != null) {
            trackView.setSTrackViewDetect(null);
        }
        if (timeLine != null) {
            timeLine.listener = null;
        }
        if (mapView != null) {
            mapView.setDelegate(null);
        }
        delegate = null;
    }

    public void setDelegate(TrackViewCallback delegate)
    {
        this.delegate = delegate;
    }

    // 采样位置转换为相对显示起点的像素位置
    public static double sampleToPxX(STTrackControl control, long sampleX)
    {
        if (control.samplesPerDip <= 0) {
            return 0;
        }
        return (double)(sampleX - control.getPageBegin()) / control.samplesPerDip
                * DensityUtil.getDensity(control.getContext());
    }

    /**
     * Same offset as sampleToPxX, converted through DensityUtil.dpToPx, without the guard for a
     * non-positive factor.
     */
    public float sampleToDipX(long sampleX)
    {
        return DensityUtil.dpToPx(((float)(sampleX - getPageBegin()) / samplesPerDip), getContext());
    }

    public void notifyToolbarRefresh()
    {
        Intent it = new Intent("PRJEDIT_ST_NEED_REFRSH_TOOLBAR");
        getContext().sendBroadcast(it);
    }

    public void moveHeadCursor(float touchX)
    {
        // Clamps the touch to between 0 and the pixel width of the whole sample length at the
        // current zoom.
        touchX = Math.min(DensityUtil.dpToPx(
                (float)(getSampleLen() / samplesPerDip), getContext()), Math.max(0, touchX));
        // The touch becomes a sample as dp * samplesPerDip + page begin, kept within 0 and the
        // track length. Example: 400 px at density 2 is 200 dp, which at 1000 samples per dp adds
        // 200000 samples to the page begin.
        long pos = (long)Math.min(Math.max(0f,
                samplesPerDip * DensityUtil.pxToDip(touchX, getContext()) + getPageBegin()), getTrackLen());
        setHeadCursorPos(pos);
        notifyToolbarRefresh();
        refreshViews();
    }

    /**
     * Zooms about the finger: the sample under pDx before the zoom stays under it afterwards.
     * Since the pinch factor is squared, a pScale of 2 shrinks the page range to a quarter.
     */
    public void zoomByScale(float pDx, float pScale, int tabAction){
        // 放大为原来的pScale倍
        float scale = (float)Math.pow(pScale, 2);
        long pageRangeOld = getPageRange();
        double oldSamplesPerDip = samplesPerDip;
        double delta = (double) pDx / DensityUtil.getDensity(getContext());
        // The absolute sample under the finger is (content offset + finger dp) * old factor.
        // Example: offset 100 dp, finger at 50 dp and 2000 samples per dp give sample 300000.
        double fingerSample = (trackWavView.getContentOffsetXDip() + delta) * oldSamplesPerDip;
        long lNewPageRange = Math.min((long)(pageRangeOld / scale), getTrackLen());

        int minViewport = DensityUtil.pxToDipInt(getTrackViewWidth(), getContext());
        // The new range is capped by the sample length and floored at 144 samples per dp of width,
        // the same floor as STTrackView.getMinPageSample. Example: a 360 dp wide view can't go
        // below 51840 samples.
        setPageRange(Math.max(Math.min(getSampleLen(), lNewPageRange), minViewport * 144L));

        updateScrollExtent();
        // Places that sample back under the finger at the new factor: at 500 samples per dp the
        // offset becomes 300000 / 500 - 50 = 550 dp.
        double targetContentOffsetX = (fingerSample / samplesPerDip) - delta;
        trackWavView.setContentOffset(targetContentOffsetX, 0, ScrollReason.USER_ZOOM);

        refreshViews();
    }

    /**
     * Page range divided by the view width in whole dp, kept at least 144 samples per dp (256 * 9
     * / 16), which is also the fallback when the width is zero or invalid. Example: 720 px at
     * density 2 is 360 dp, and a range of 1440000 gives 4000; a range of 20000 gives 55.6, raised
     * to 144.
     */
    public float computeSamplesPerDip(int viewWidthPx, long pageRangeSamples) {
        double widthDip = DensityUtil.pxToDipInt(viewWidthPx, getContext());
        if (widthDip <= 0 || Double.isNaN(widthDip) || Double.isInfinite(widthDip)) {
            return 256f * 9f / 16f;
        }

        double raw = pageRangeSamples / widthDip;
        if (Double.isNaN(raw) || Double.isInfinite(raw)) {
            return 256f * 9f / 16f;
        }

        double minSamplesPerDip = 256f * 9f / 16f;
        double clamped = Math.max(minSamplesPerDip, raw);
        double maxSamplesPerDip = Float.MAX_VALUE;
        clamped = Math.min(maxSamplesPerDip, clamped);
        return (float) clamped;
    }

    // 刷新界面显示
    public void refreshViews(){
        if(released) {
            return;
        }

        getPageRange();
        updateScrollExtent();

        trackWavView.invalidate();
        timeLine.invalidate();

        mapView.refreshFromProject();
    }

    public void onOperateEnd() {
        refreshViews();
    }

    public void updateSelectionDip(float touchX)
    {
        // The touch becomes a sample as dp * samplesPerDip, clamped to between 0 and the sample
        // length.
        float endPos = (float) Math.min(Math.max(0,
                DensityUtil.pxToDip(touchX, getContext()) * samplesPerDip), getSampleLen());
        // The anchor and the moving end are ordered so the range is stored begin-first whichever
        // way the finger moves.
        if (dragAnchor < endPos)
            setSelectionRange(dragAnchor, (long) endPos);
        else
            setSelectionRange((long) endPos, dragAnchor);

        notifyToolbarRefresh();
        refreshViews();
    }

    /**
     * Moves only one edge of the existing selection. If it crosses the other edge, both collapse
     * to the same point. Example: with a selection of 1000–5000, dragging the right edge to 800
     * gives 800–800. It does nothing without a selection.
     */
    public void setSelectionEdgeDip(float touchX, boolean isLeft)
    {
        float pos = (float)Math.min(Math.max(0,
                DensityUtil.pxToDip(touchX, getContext()) * samplesPerDip), getSampleLen());
        RMRange range = getSelRange();
        if (range == null) return;

        if (isLeft){
            range.selBegin = (long)pos;
            if (pos > range.selEnd) range.selEnd = range.selBegin;
        } else {
            range.selEnd = (long)pos;
            if (pos < range.selBegin) range.selBegin = range.selEnd;
        }
        setSelectionRange(range.selBegin, range.selEnd);
        notifyToolbarRefresh();
        refreshViews();
    }

    public void dragVolumeAndPos(RMVPMoveInfo pdVPInfo, Point startCoord, boolean bRefreshAll)
    {
        if(pdVPInfo == null) {
            return;
        }

        RMPrj model = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if(model == null) {
            return;
        }

        // Vertical drag changes volume by 400 per full view height, upward raising it. Example: a
        // height of 200 px and a y of -50 add 100 to the source volume. The result is cast to
        // short.
        pdVPInfo.sVolume = (short)((-startCoord.y / (float)( trackView.getHeight()) ) * 400 + (float)pdVPInfo.sSrcVolume);
        // Horizontal drag shifts the point by whole dp times samplesPerDip from its source
        // position, not from its last position.
        pdVPInfo.lPos = pdVPInfo.lSrcPos + (long)(DensityUtil.pxToDipInt(startCoord.x, getContext()) * samplesPerDip);

        model.moveVP(pdVPInfo, bRefreshAll);

        Intent it = new Intent(ACTION_PRJEDIT_ST_VP_ADJUST);
        it.putExtra("trackIndex", 0);
        getContext().sendBroadcast(it);

        refreshViews();
    }

    /**
     * Uses the waveform's width because the zoom factor describes that view; it falls back to this
     * container's width only if the waveform view is missing.
     */
    private int getTrackViewWidth(){
        if (trackWavView == null) {
            return getWidth();
        }

        return trackWavView.getWidth();
    }

    /**
     * Re-sets the current offset with a PROGRAMMATIC reason; beginPageChange uses it while a
     * scroll is running.
     */
    public void refreshScrollPosition() {
        trackWavView.setContentOffset(trackWavView.getContentOffsetXDip(),
                trackWavView.getContentOffsetYDip(), ScrollReason.PROGRAMMATIC);
    }

    public void scrollToPageBegin() {
        if (released) {
            return;
        }

        // Recomputes samplesPerDip first, so the offset below uses the factor for the current page
        // range.
        getPageRange();

        if (samplesPerDip <= 0) {
            return;
        }

        // Converts the page begin into content dp. Example: 460800 samples at 11520 samples per dp
        // gives 40 dp. The extent is refitted before the offset is set so the content is wide
        // enough for it.
        double contentOffsetX = getPageBegin() / (double) samplesPerDip;
        updateScrollExtent();
        trackWavView.setContentOffset(contentOffsetX, 0, ScrollReason.PROGRAMMATIC);
    }

    /**
     * The content is as wide as the whole sample length at the current zoom, and as tall as the
     * view in whole dp with at least 1. The call is skipped when both values are within 1e-4 of
     * the last ones applied.
     */
    public void updateScrollExtent() {
        if (trackWavView == null) {
            return;
        }

        if (samplesPerDip <= 0) {
            return;
        }

        double oldContentOffsetX = trackWavView.getContentOffsetXDip();

        double totalContentDip = getSampleLen() / (double) samplesPerDip;
        double contentHeightDip = Math.max(1, DensityUtil.pxToDipInt(trackWavView.getHeight(), getContext()));
        if (Math.abs(totalContentDip - lastRatioX) <= 0.0001
                && Math.abs(contentHeightDip - lastRatioY) <= 0.0001) {
            return;
        }
        lastRatioX = totalContentDip;
        lastRatioY = contentHeightDip;
        trackWavView.setContentSize(totalContentDip, contentHeightDip);

        // If setting the content size changed the offset read back, that offset is applied again
        // with a PROGRAMMATIC reason so that listeners see the new position.
        double clampedOffsetX = trackWavView.getContentOffsetXDip();
        if (Math.abs(oldContentOffsetX - clampedOffsetX) > 0.0001) {
            trackWavView.setContentOffset(clampedOffsetX, 0, ScrollReason.PROGRAMMATIC);
        }
    }

    /**
     * Stores the bounds low-first whatever order they arrive in; equal bounds give an empty range.
     */
    public void setSelectionRange(long a, long b){
        RMPrj model = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if(model == null) {
            return;
        }

        if (a < b){
            model.setSelRange(a, b);
        } else {
            model.setSelRange(b, a);
        }
    }

    /** Re-derives the scroll extent from the page range and redraws the ruler. */
    public void rebuildTimeLine() {
        if (released) {
            return;
        }
        // Clearing the cache forces updateScrollExtent to resize the content even when width and
        // height are unchanged.
        lastRatioX = Double.NaN;
        lastRatioY = Double.NaN;
        getPageRange();
        updateScrollExtent();
        timeLine.invalidate();
    }

    /** Called before the overview strip moves the page: a running fling is stopped first. */
    public void beginPageChange() {
        if (trackWavView != null && trackWavView.isScrolling()) {
            refreshScrollPosition();
        }
    }

    /** Scrolls the waveform to the project's page and redraws. */
    public void updatePageViews() {
        scrollToPageBegin();
        refreshViews();
    }
}
