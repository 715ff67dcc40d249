/*
 * Hosts the multitrack editor: it inflates a layout with a mini mute/solo/pan strip, a time line
 * and a scrolling track view, and wires their callbacks back to this control. It converts between
 * project ticks and dip offsets through pixelsPerUnit. Page begin, page range, head cursor and
 * track data live in the current project of the app's project manager, so most getters return 0
 * when no project is open. Page-range changes recompute pixelsPerUnit, and updateLayoutSize then
 * sizes the scroll content from the track length. A zoom gesture starts with ensureZoomModel and
 * ends with applyZoomModel; the collect methods turn the visible clips, markers and volume points
 * into render items.
 */
package com.midatia.newstudio_code.mt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.envelope.ClipInfo;
import app.envelope.CrossFadeInfo;

import app.bravinix.EnvelopeHitTester;

import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMAudioModel;
import com.midatia.core.RMObjMarkerModel;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.RecordSegment;
import com.midatia.core.RMRecordMoveInfo;
import com.midatia.core.RMVPModelInfo;
import com.midatia.core.RMVPMoveInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.CoreListUtils;
import com.midatia.core.ListHelper;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollReason;
import com.midatia.ezaudiocut_mt_android.ui.common.EditListener;
import com.midatia.newstudio_android_cn.R;

import recorder.service.RecordServiceBinder;

import app.util.DensityUtil;

import java.util.ArrayList;

import app.belvatec.EditCallbacks;
import app.belvatec.TrackControlTask;
import app.belvatec.TrackControlCallbacks;
import app.belvatec.TrackEditHandler;
import app.belvatec.TrackToggleClickListener;
import belvatec.OperateListener;
import belvatec.TrackDragListener;

/**
 * 多轨编辑控件，封装轨道编辑相关交互
 */
public class NewTrackControl extends FrameLayout
{
    /*
     * region Pan & Zoom
     */

    /** 控件的一批子视图：音量平衡速览、时间轴、轨道波形 */
    public NewMiniPan miniPan; // 多轨音量平衡速览视图
    /**
     * Set in initViews together with miniPan, trackView and separator; all four are non-null once
     * construction finishes.
     */
    public TimeLineView timeLineView; // 完整时间线视图

    /** 每 dip 对应的时间单位数 */
    public float pixelsPerUnit = 11520.0f;

    /**
     * Divider beside the mini pan strip; setExpanded hides it while the strip is expanded and
     * shows it while collapsed.
     */
    public View separator;

    public static final int DEFAULT_INDEX = 0;

    /**
     * Non-null only between ensureZoomModel and applyZoomModel; applyZoomModel clears it in a
     * finally block, so a finished or aborted zoom always drops it.
     */
    public EditListener zoomModel;

    /**
     * Mirrors whether zoomModel is held: ensureZoomModel sets it when it creates a model and
     * applyZoomModel resets it.
     */
    public boolean zoomActive;

    /**
     * While true, getTrackLen adds the recorded length and isTrackDisabled keeps the recording
     * track enabled.
     */
    public Boolean isInRecord = false;

    /** 页面刷新锁定状态（toolbar 设置） */
    public boolean pageRefreshLocked;

    /** 当前工程时间线的逻辑左边界。 */
    public Long timeLineDisplayPageBegin;

    /**
     * Content offset in dip captured at the end of applyZoomModel; NaN until the first zoom has
     * been applied.
     */
    public double savedScrollX = Double.NaN;

    public double savedScrollY = Double.NaN;

    public ArrayList markerList;
    /** A dragged clip edge sits on a snap point (lastSavedPos), drawn as a guide line. */
    public boolean pendingFlag;
    /**
     * Snap position in ticks used together with pendingFlag.
     */
    public long lastSavedPos;
    public boolean dragActive;
    public long dragTime;

    /**
     * Static accessor that lets helpers outside this class read the private display page begin.
     */
    public static long getDisplayPageBegin(NewTrackControl control) {
        return control.getTimeLineDisplayPageBegin();
    }

    /** 将时间位置换算成时间轴视图上的 x 坐标 */
    public static float timeToTimeLineX(NewTrackControl control, TimeLineView view, long pos) {
        int width = view.getWidth();
        long pageRange = control.getPageRange();
        if (width > 0 && pageRange > 0L) {
            return (float) ((double) ((pos - control.getTimeLineDisplayPageBegin()) * width) / pageRange);
        }
        return 0.0F;
    }

    /**
     * Static accessor for the private track view width in dip.
     */
    public static float trackViewWidthDipOf(NewTrackControl control) {
        return control.getTrackViewWidthDip();
    }

    /**
     * The explicit timeLineDisplayPageBegin, when set, takes priority over the project's page
     * begin. This lets the time line show a page other than the one stored in the project.
     */
    private long getTimeLineDisplayPageBegin() {
        Long displayPageBegin = timeLineDisplayPageBegin;
        return displayPageBegin != null ? displayPageBegin : getPageBegin();
    }

    /**
     * Prefers the scroll view's width once it has been laid out; before that, it falls back to
     * this control's own width, which may also still be 0.
     */
    private float getTrackViewWidthDip() {
        if (scrollView != null && scrollView.getWidth() > 0) {
            return DensityUtil.pxToDip(scrollView.getWidth(), getContext());
        }
        return (float) DensityUtil.pxToDip(getWidth(), getContext());
    }

    /**
     * Lazily creates the zoom model from the project's page begin, page range, head cursor and the
     * current view width, and returns the same instance until applyZoomModel consumes it. It
     * returns null, and leaves zoomActive unchanged, when no project, scroll view or width is
     * available yet.
     */
    public final EditListener ensureZoomModel() {
        if (zoomModel != null) return zoomModel;

        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        double widthDip = getTrackViewWidthDip();
        if (prj == null || scrollView == null || widthDip <= 0) {
            return null;
        }

        zoomModel = EditListener.create(
                prj.getCurUnitPos(), // pageBegin
                prj.getPageRange(), // pageRange
                prj.getHeadCursorPos(), // headCursorPos
                widthDip); // track view width DIP
        zoomActive = true;

        // Re-applies the current offset with a programmatic reason so the scroll view registers
        // the offset at the moment the zoom begins.
        scrollView.setContentOffset(scrollView.getContentOffsetXDip(), scrollView.getContentOffsetYDip(), ScrollReason.PROGRAMMATIC);

        return zoomModel;
    }

    public NewMTTrackView trackView; // 多轨轨道视图
    public NewMTTrackWav scrollView; // 多轨轨道滚动视图

    /*
     * endregion
     */

    /*
     * region Events
     */

    /*
     * 剪辑操作
     */
    public Boolean inOperate = false; // 是否处于剪辑操作
    /**
     * Part of isOperating, so locking counts as an operation just like inOperate does.
     */
    public boolean transitionLocked; // 单选剪辑点锁定期间禁止音频交互。
    public Boolean multiSelect = false; // 多选状态
    public Boolean leftMove = false;
    public Boolean rightMove = false;
    /**
     * The four last* values hold what updateLayoutSize applied most recently. NaN makes every
     * comparison fail, so the first call, and any call after applyZoomModel resets them, always
     * pushes a new size.
     */
    public double lastLength = Double.NaN;
    public double lastHeight = Double.NaN;
    public double lastContentX = Double.NaN;
    public double lastContentY = Double.NaN;

    /*
     * 回调
     */
    public OperateListener operateListener;
    /**
     * Stored by setOnTrackDragListener.
     */
    public TrackDragListener trackDragListener;

    /*
     * endregion
     */

    public NewTrackControl(Context context) {
        super(context);
        initViews(context);
    }

    public NewTrackControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NewTrackControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public NewTrackControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Runs from every constructor. The layout must supply all the ids looked up here, because the
     * calls that follow dereference them without null checks. trackView.wavView becomes
     * scrollView, and its TrackEditHandler is also handed to the envelope hit tester, so both
     * share one edit handler.
     */
    public final void initViews(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.new_mt_track_control, this, true);

        miniPan = findViewById(R.id.miniPanID);
        timeLineView = findViewById(R.id.timeLineID);

        trackView = findViewById(R.id.newTrackViewID);
        separator = findViewById(R.id.sepPanID);

        scrollView = trackView.wavView;
        scrollView.setDelegate(new TrackControlCallbacks(this));

        TrackEditHandler trackEditHandler = new TrackEditHandler(this);
        scrollView.setDelegate(trackEditHandler);

        // 绑定细包络事件检测器
        EnvelopeHitTester hitTester = new EnvelopeHitTester(trackEditHandler, getContext());
        trackView.setDetect(hitTester);

        TimeLineView tlv = timeLineView;
        tlv.listener = new TrackControlCallbacks(this);
        // Mode 0 is the value this control installs; other modes are not set anywhere here.
        tlv.mode = 0;

        // 设置时间轴视图的背景颜色
        int color = Color.rgb(28, 28, 28);
        tlv.setBackgroundColor(color);

        // 绑定miniPan的展开按钮点击事件
        miniPan.expandButton.setOnClickListener(new TrackToggleClickListener(this, 0));

        // 绑定miniPan的宿主回调
        miniPan.panHost = new TrackControlCallbacks(this);

        // 绑定miniPan的静音、独奏按钮点击事件
        miniPan.muteButton.setOnClickListener(new TrackToggleClickListener(this, 1));
        miniPan.soloButton.setOnClickListener(new TrackToggleClickListener(this, 2));

        // Fills the strip once at construction; later refreshes come from setExpanded and
        // refreshLayout.
        miniPan.refreshTracks();
    }

    public void setOnOperateListener(OperateListener listener) {
        this.operateListener = listener;
    }

    public void setOnTrackDragListener(TrackDragListener listener) {
        this.trackDragListener = listener;
    }

    /**
     * 发送音频轨道状态变化广播
     */
    public final void broadcastPanStatus() {
        // Carries no extras; receivers only learn that the mute, solo or pan state changed.
        Intent intent = new Intent("TRACK_PAN_STATUS_CHANGE");
        // 发送广播
        getContext().sendBroadcast(intent);
    }

    /**
     * Written only by setExpanded.
     */
    public boolean isExpanded;

    /**
     * 设置是否展开
     * @param expand 是否展开
     */
    public final void setExpanded(Boolean expand)
    {
        ViewGroup.LayoutParams params = miniPan.getLayoutParams();

        // 根据展开状态设置宽度
        isExpanded = expand;
        float widthDip = DensityUtil.pxToDip(getWidth(), getContext());
        float maxWidth = widthDip > 420 ? 400 : 0.8f * widthDip;
        params.width = isExpanded ? DensityUtil.dpToPx(maxWidth, getContext()) : DensityUtil.dpToPx(45, getContext());

        miniPan.setLayoutParams(params);

        if (isExpanded) {
            miniPan.expandButton.setImageResource(R.drawable.expand_left);
        } else {
            miniPan.expandButton.setImageResource(R.drawable.expand_right);
        }

        // The strip is put in compact mode whenever it is expanded, then redrawn with the new
        // width.
        miniPan.compactMode = isExpanded;
        miniPan.refreshTracks();

        separator.setVisibility(isExpanded ? GONE : VISIBLE);
    }

    /**
     * 当视图从窗口分离时的处理
     * 移除头指针延迟任务
     */
    @Override
    public final void onDetachedFromWindow()
    {
        // Pending head-cursor work is dropped so it cannot run against a detached view; the flags
        // are cleared so cancelHeadTask and later scheduling start from a clean state.
        handler.removeCallbacks(headCursorTask);
        headPending = false;
        headScheduled = false;
        super.onDetachedFromWindow();
    }

    /**
     * Tick position that cancelHeadTask resets to 0 when it drops the head task.
     */
    public long pendingPos;
    public boolean headPending;

    /**
     * 获取播放页面开始时间
     * @return 播放页面开始时间
     */
    public long getPageBegin() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        return prj != null ? prj.getCurUnitPos() : 0;
    }

    public void setPageBegin(long pageBegin) {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj != null) {
            prj.setCurUnitPos(pageBegin);
        }
    }

    /**
     * 获取页面显示范围
     * @return 页面显示范围
     */
    public long getPageRange() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) {
            return 0;
        }
        long range = prj.getPageRange();

        // 校正 pixelsPerUnit（只在不一致时才更新，并触发刷新）
        int trackViewWidth = scrollView.getWidth();
        if (trackViewWidth > 0) {
            float newPixelsPerUnit = computePixelsPerUnit(trackViewWidth, range);
            if (Float.isNaN(pixelsPerUnit) || Float.isInfinite(pixelsPerUnit)
                || Math.abs(pixelsPerUnit - newPixelsPerUnit) > 1e-5) {
                pixelsPerUnit = newPixelsPerUnit;
                refreshLayout();
            }
        }

        return range;
    }

    public void setPageRange(long pageRange) {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj != null) {
            prj.setPageRange(pageRange);
        }
        // Logs with an empty tag on every call.
        Log.e("", "Set page range");
        // Unlike getPageRange, this path calls updateLayoutSize directly instead of refreshLayout,
        // so the content size changes even while page refresh is locked.
        int trackViewWidth = scrollView.getWidth();
        if (trackViewWidth > 0) {
            float newPixelsPerUnit = computePixelsPerUnit(trackViewWidth, pageRange);
            if (Float.isNaN(pixelsPerUnit) || Float.isInfinite(pixelsPerUnit)
                || Math.abs(pixelsPerUnit - newPixelsPerUnit) > 1e-5) {
                pixelsPerUnit = newPixelsPerUnit;
                updateLayoutSize();
                scrollView.requestLayout();
                scrollView.invalidate();
                timeLineView.invalidate();
            }
        }
    }


    /* ===================== 时间接口（Tick） ===================== */

    /**
     * 获取头指针的位置（时间线上的位置）
     *
     * @return 头指针的时间位置（tick数）
     */
    public long getHeadCursorPos() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        return prj != null ? prj.getHeadCursorPos() : 0;
    }

    public void setHeadCursorPos(long headCursorPos) {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) return;
        prj.setHeadCursorPos(headCursorPos);
    }

    /**
     * xOnScreen is in dip, and ticks = dip * pixelsPerUnit. With track length 144000 and scale
     * 1440 the end sits at 100 dip; at density 3 the limit is about 99.667 dip, so x = 99.8 snaps
     * to 144000 while x = 50 gives 72000. The result is clamped to [0, track length], which gives
     * 0 when the track is empty.
     */
    public void setHeadCursorFromX(final float xOnScreen) {
        long newTick = 0;
        long prjTrackLen = getTrackLen();
        if (prjTrackLen > 0 && pixelsPerUnit > 0) {
            // 距末尾不足一个像素时直接落到轨道末尾
            double timeLimit = (double) prjTrackLen / (double) pixelsPerUnit - 1.0 / DensityUtil.getDensity(getContext());
            if (xOnScreen >= timeLimit) {
                newTick = prjTrackLen;
            } else {
                newTick = (long) ((double) xOnScreen * pixelsPerUnit);
            }
        }
        if (newTick < 0) newTick = 0;
        if (newTick > prjTrackLen) newTick = prjTrackLen;
        setHeadCursorPos(newTick);
        invalidateViews();
    }

    /**
     * 设置头指针并以其为中心调整页面。
     * @param headCursorPos 头指针的时间位置（tick数）
     */
    public void setHeadCursorWithCenterModel(long headCursorPos)
    {
        if (pageRefreshLocked) {
            return;
        }

        double newX = Math.max((double) headCursorPos / (double) pixelsPerUnit, 0);

        double lineViewWidth = getTrackViewWidthDip();

        // 把头指针放在屏幕中心
        newX = newX - lineViewWidth / 2;

        // 准备设置滚动偏移
        RM64UIScrollView sv = scrollView;
        sv.setContentOffset(newX, scrollView.getContentOffsetYDip(), ScrollReason.PLAYER);
    }

    /**
     * 获取当前活动轨道
     * @return 活动轨道索引
     */
    public int getActiveTrack() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        return prj != null ? prj.getActiveTrackIndex() : 0;
    }

    /* ===================== 轨道接口 ===================== */

    /** 轨道区域附加高度（像素，47dp） */
    public float getPanAddHeight()
    {
        // Rounded up to whole pixels so that summing it with track heights does not accumulate
        // fractions.
        return (int)Math.ceil(DensityUtil.dpToPx(47, getContext()));
    }

    public float getTrackPixHeight() {
        // 每条轨道高度 160dp
        DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
        // 160 dp per track, rounded up to whole pixels; at density 3 this is 480 px.
        return (int)Math.ceil( 1.0f * 160 * dm.density );
    }

    public int getTrackCnt()
    {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        return prj != null ? prj.getTrackCount() : 0;
    }

    /* ===================== 状态接口 ===================== */
    public boolean getbMutiSel()
    {
        return multiSelect;
    }
    public void setbMutiSel(Boolean muti)
    {
        multiSelect = muti;
    }
    public boolean getLMove()
    {
        return leftMove;
    }
    public void setLMove(Boolean left)
    {
        leftMove = left;
    }

    public boolean getRMove()
    {
        return rightMove;
    }
    public void setRMove(Boolean _rightMove)
    {
        rightMove = _rightMove;
    }

    public boolean getInOperate() {
        return isOperating();
    }

    /**
     * Records the state before and after, so onOperateStateChanged fires only when the combined
     * isOperating value actually flips; a null argument counts as false.
     */
    public void setInOperate(Boolean _inOperate) {
        boolean oldInOperate = isOperating();
        inOperate = Boolean.TRUE.equals(_inOperate);
        onOperateStateChanged(oldInOperate, isOperating());
    }

    /**
     * Same before/after pattern as setInOperate. Setting the lock while inOperate is already true
     * leaves isOperating true, so no begin/end handling runs.
     */
    public void setTransitionInteractionLocked(boolean locked) {
        boolean oldInOperate = isOperating();
        transitionLocked = locked;
        onOperateStateChanged(oldInOperate, isOperating());
    }

    public final boolean isOperating() {
        return Boolean.TRUE.equals(inOperate) || transitionLocked;
    }

    /**
     * Repeating the same value is a no-op. Locking disables scrolling and removes the queued
     * refresh and head-cursor tasks so neither runs during the lock. headScheduled is not touched
     * here.
     */
    public void setPageRefreshLocked(boolean locked) {
        if (pageRefreshLocked == locked) {
            return;
        }
        pageRefreshLocked = locked;
        if (scrollView != null) {
            scrollView.setScrollEnabled(!locked);
        }
        if (locked) {
            refreshHandler.removeCallbacks(refreshTask);
            handler.removeCallbacks(headCursorTask);
            headPending = false;
        }
    }

    /**
     * Assumes operateListener is an EditCallbacks, because any other implementation would fail on
     * the cast. Entering an operation suspends playback on the bound record service; leaving it
     * resumes playback if it was suspended and refreshes the activity toolbar. Both actions are
     * skipped when no listener is set, and the service calls are skipped when the binder is null.
     */
    public final void onOperateStateChanged(boolean oldInOperate, boolean newInOperate) {
        if (oldInOperate == newInOperate) {
            return;
        }
        if (!newInOperate) {
            if (operateListener != null) {
                EditCallbacks callbacks = (EditCallbacks)operateListener;
                BelvaTecActivity activity = callbacks.activity;
                RecordServiceBinder binder = activity.recordService;
                if (binder != null) {
                    binder.resumeIfSuspended();
                }
                activity.updateToolbar();
            }
            Log.e("End Operate", "---------End Operate");
        } else {
            Log.e("Begin Operate", "---------Begin Operate");
            if (operateListener != null) {
                EditCallbacks callbacks = (EditCallbacks)operateListener;
                RecordServiceBinder binder = callbacks.activity.recordService;
                if (binder != null) {
                    binder.suspendPlayback();
                }
            }
        }
    }

    // region View

    public final boolean isTrackDisabled(int track)
    {
        // Returns false when no vol/pan model exists and true for any index outside the model's
        // track range. While recording, the track named by the record segment is reported as
        // enabled even if the model marks it disabled.
        RMVolPanInfo model = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
        if (model == null) return false;

        if (track < 0 || track >= model.getTrackCount()) {
            return true;
        }

        boolean disabled = model.isTrackDisabled(track);
        if (isInRecord)
        {
            RecordSegment rosi = EZAudioCutMTAPP.instance.projectManager.recordSegment;
            if (rosi != null) {
                return disabled && rosi.trackIndex != track;
            }
        }
        return disabled;
    }

    /**
     * Switches the track view to scale-only interaction while recording, and re-enables scrolling
     * in both directions of the change.
     */
    public void setInRecord(boolean isRecord) {
        isInRecord = isRecord;
        trackView.setScaleOnlyInteraction(isInRecord);
        scrollView.setScrollEnabled(true);
        scrollView.setScrollEnabled(true);
    }

    // region View Interface Calculate

    public boolean sizeReady = true;

    /**
     * 控件布局大小变化回调，首次得到有效尺寸时投递一次任务
     * @param w 新的宽度
     * @param h 新的高度
     * @param oldw 旧的宽度
     * @param oldh 旧的高度
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // sizeReady is a one-shot flag: the first time both dimensions are positive, one
        // TrackControlTask of kind 2 is posted, and later size changes post nothing.
        super.onSizeChanged(w, h, oldw, oldh);

        if (sizeReady && w > 0 && h > 0) {
            sizeReady = false;
            post(new TrackControlTask(this, 2));
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        double widthDip = getTrackViewWidthDip();
        if (widthDip > 0) {
            RMPrj.setMiniPageRange(Math.max(1L, Math.round(widthDip * 144.0)));
        }
        updateLayoutSize();
    }

    /**
     * Skipped while page refresh is locked.
     */
    public final void refreshViews() {
        if (pageRefreshLocked) {
            return;
        }
        updateLayoutSize();
        scrollView.invalidate();
        timeLineView.invalidate();
    }

    /**
     * Redraw only, with no size recomputation; skipped while page refresh is locked.
     */
    public final void invalidateViews() {
        if (pageRefreshLocked) {
            return;
        }
        scrollView.invalidate();
        timeLineView.invalidate();
    }

    /**
     * Returns ticks per dip for a view width in pixels, as totalTime / widthDip, with a floor of
     * 144 and a ceiling of Float.MAX_VALUE. For example, range 518400 over 360 dip gives 1440,
     * while range 36000 would give 100 and is raised to 144. A zero, NaN or infinite width or
     * quotient falls back to 144.
     */
    public final float computePixelsPerUnit(int viewWidth, long totalTime) {
        double viewWidthDips = DensityUtil.pxToDip(viewWidth, getContext());
        if (Double.isNaN(viewWidthDips) || Double.isInfinite(viewWidthDips) || viewWidthDips <= 0.0) {
            return 144.0f;
        }
        double pixelsPerTick = (double) totalTime / viewWidthDips;
        if (Double.isNaN(pixelsPerTick) || Double.isInfinite(pixelsPerTick)) {
            return 144.0f;
        }
        return (float) Math.min(Float.MAX_VALUE, Math.max(1 * 144.0, pixelsPerTick));
    }

    /**
     * Scrolls so the project's page begin sits at the left edge: begin ticks / pixelsPerUnit gives
     * the x offset in dip. The vertical offset is kept.
     */
    public final void scrollToPageBegin() {
        if (pageRefreshLocked) {
            return;
        }
        long pageBeginPos = getPageBegin();
        double targetX = (double) pageBeginPos / (double) pixelsPerUnit;
        RM64UIScrollView sv = scrollView;
        sv.setContentOffset(targetX, scrollView.getContentOffsetYDip(), ScrollReason.PROGRAMMATIC);
    }

    /**
     * Like refreshViews, but it also syncs the mute and solo buttons with the vol/pan model and
     * refreshes the mini pan tracks. Returns at once while page refresh is locked.
     */
    public final void refreshLayout() {
        if (pageRefreshLocked) {
            return;
        }
        updateLayoutSize();
        scrollView.invalidate();
        timeLineView.invalidate();
        if (!pageRefreshLocked) {
            RMVolPanInfo model = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
            if (model != null) {
                miniPan.soloButton.setSelected(model.isSolo());
                miniPan.muteButton.setSelected(model.isMute());
            }
        }
        if (!pageRefreshLocked) {
            miniPan.refreshTracks();
        }
    }

    /**
     * Outside recording this is the project end. While recording with move info, the length is the
     * project end plus the recorded length, except when the record start position is 0 and the
     * take is not split, where the recorded length alone is used. For example, end 100000 and
     * recLen 20000 give 120000, or 20000 if recording started at 0.
     */
    public long getTrackLen() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        long len = 0;
        if (prj != null) {
            len = prj.getPrjEnd();
            if (isInRecord) {
                long recLen, baseLen;
                RMRecordMoveInfo info = EZAudioCutMTAPP.instance.projectManager.recordMoveInfo;
                if (info != null) {
                    if (!info.bSplit) {
                        baseLen = prj.getRecordStartPosition();
                        recLen = info.recLen;
                        len = baseLen == 0 ? recLen : len + recLen;
                    } else {
                        baseLen = len;
                        recLen = info.recLen;
                        len = baseLen + recLen;
                    }
                }
            }
        }
        return len;
    }

    /**
     * Content width is trackLen / pixelsPerUnit in dip, or the view width when the scale is not
     * positive. Height is the 47 dp strip plus 160 dp per track, converted back to dip with a
     * minimum of 1; at density 3, three tracks give 141 + 1440 = 1581 px, or 527 dip. Both insets
     * are half the view width.
     */
    public final void updateLayoutSize()
    {
        if (scrollView == null) {
            return;
        }

        double newLength;
        if (pixelsPerUnit <= 0) {
            newLength = getTrackViewWidthDip();
        } else {
            newLength = (double)getTrackLen() / pixelsPerUnit;
        }

        Context ctx = getContext();
        double panPanHeight = DensityUtil.pxToDip(getPanAddHeight() + (getTrackPixHeight() * getTrackCnt()), ctx);
        double newHeight = Math.max(1, panPanHeight);
        double newInsetWidth = getTrackViewWidthDip() * 0.5;
        double newInsetX = newInsetWidth;
        double newInsetY = newInsetWidth;

        // Skips the scroll view update when all four values are within 1e-4 of what was last
        // applied, which avoids a relayout on every measure pass.
        if (Math.abs(newLength - lastLength) < 1e-4 &&
            Math.abs(newHeight - lastHeight) < 1e-4 &&
            Math.abs(newInsetX - lastContentX) < 1e-4 &&
            Math.abs(newInsetY - lastContentY) < 1e-4) {
            return;
        }

        lastLength = newLength;
        lastHeight = newHeight;
        lastContentX = newInsetX;
        lastContentY = newInsetY;

        scrollView.setContentInset(newInsetX, newInsetY);
        scrollView.setContentSize(newLength, newHeight);
    }

    // endregion

    /**
     * 发送动作工具栏刷新广播
     * @param userSelectedTrack 是否只刷新工具栏锁定状态
     */
    public final void broadcastToolbarRefresh(boolean userSelectedTrack) {
        // When userSelectedTrack is true, the toolbarLockOnly extra tells receivers to refresh
        // only the lock state.
        Intent intent = new Intent("PRJEDIT_NEED_REFRSH_TOOLBAR");
        intent.putExtra("toolbarLockOnly", userSelectedTrack);
        getContext().sendBroadcast(intent);
    }

    // region ScrollView

    public long getPrjEnd() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        return prj != null ? prj.getPrjEnd() : 0;
    }

    /**
     * Applies only the model created by ensureZoomModel; any other instance is ignored. The new
     * range comes from the model's scale, is written to the project, and is read back, floored at
     * 1, because the project may adjust it. pixelsPerUnit, page begin and head cursor are then
     * derived from that range. The finally block drops the zoom model on every exit, but an early
     * return inside try skips the final invalidations.
     */
    public final void applyZoomModel(EditListener model) {
        if (model == null || model != zoomModel) return;
        try {
            RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            double widthDip = getTrackViewWidthDip();
            if (prj == null || scrollView == null || widthDip <= 0) {
                return;
            }

            long pageRange = model.lengthForScale(widthDip);

            RMPrj.setMiniPageRange(Math.max(1, Math.round(widthDip * 144)));
            prj.setPageRange(pageRange);

            pageRange = Math.max(1, prj.getPageRange());
            pixelsPerUnit = computePixelsPerUnit(scrollView.getWidth(), pageRange);

            long end = Math.max(0, getTrackLen());
            long pageBegin = model.clampOffset(pageRange, end);
            prj.setCurUnitPos(pageBegin);
            // Sets the head cursor to the smaller of the model's total length and the track
            // length, clamped to at least 0.
            prj.setHeadCursorPos(Math.max(0, Math.min(model.totalLength, Math.max(0, end))));

            // Resetting to NaN forces the next updateLayoutSize to push a new size even if the
            // values happen to match the old ones.
            lastLength = Double.NaN;
            lastContentX = Double.NaN;
            lastContentY = Double.NaN;

            updateLayoutSize();
            RM64UIScrollView sv = scrollView;
            sv.setContentOffset((double) pageBegin / (double) pixelsPerUnit, scrollView.getContentOffsetYDip(), ScrollReason.PROGRAMMATIC);
            // Stores the offset the scroll view actually accepted, which may differ from the
            // requested one.
            savedScrollX = scrollView.getContentOffsetXDip();
            savedScrollY = scrollView.getContentOffsetYDip();
        } finally {
            zoomModel = null;
            zoomActive = false;
        }

        scrollView.invalidate();
        timeLineView.invalidate();
    }

    /**
     * Re-applies the current offset under the active scroll source. When the source is unknown, it
     * is classed as user deceleration if the view is still decelerating and as programmatic
     * otherwise. Any scheduled head-cursor task is then dropped.
     */
    public final void restoreScroll() {
        if (scrollView == null || pixelsPerUnit <= 0) return;
        ScrollReason reason = scrollView.getCurrentScrollSource();
        if (reason == null || reason == ScrollReason.UNKNOWN) {
            reason = scrollView.isDecelerating()
                    ? ScrollReason.USER_DECELERATION
                    : ScrollReason.PROGRAMMATIC;
        }
        RM64UIScrollView sv = scrollView;
        sv.setContentOffset(scrollView.getContentOffsetXDip(), scrollView.getContentOffsetYDip(), reason);
        cancelHeadTask();
    }

    /**
     * No-op unless a head task is scheduled. Otherwise it clears every piece of head-task state
     * and asks for a full toolbar refresh, since toolbarLockOnly is false.
     */
    public final void cancelHeadTask() {
        if (!headScheduled) return;
        handler.removeCallbacks(headCursorTask);
        headPending = false;
        headScheduled = false;
        pendingPos = 0;
        broadcastToolbarRefresh(false);
    }

    /**
     * Main-looper handler for headCursorTask; onDetachedFromWindow, setPageRefreshLocked and
     * cancelHeadTask remove that task from it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final TrackControlTask headCursorTask = new TrackControlTask(this, 1);

    public boolean headScheduled;

    // endregion

    public boolean disabled;

    public final Handler refreshHandler = new Handler(Looper.getMainLooper());
    /**
     * Task of kind 0 posted on refreshHandler; setPageRefreshLocked removes it when locking.
     */
    public final TrackControlTask refreshTask = new TrackControlTask(this, 0);

    public final ArrayList pendingClips = new ArrayList();
    public final ArrayList pendingVolPans = new ArrayList();

    public RMAudioClipMarkerInfo markerInfo;

    /**
     * Builds render info for clips that overlap the visible window [spLeft, spRight). Clips ending
     * before the window are skipped, and the loop stops at the first clip starting at or after
     * spRight, which relies on the array being ordered by begin position. out is not cleared
     * first, so the returned count includes any earlier contents. The array is recycled once the
     * loop ends.
     */
    public final int collectClips(ArrayList out, int track) {
        int count = 0;
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();

        if (prj != null && track >= 0 && track < getTrackCnt()) {
            RMAudioModel[] clips = prj.getAudioInPageRangeWithTrack(track);
            if (clips != null) {
                long spLeft = getTimeLineDisplayPageBegin();
                long spRight = spLeft + getPageRange();
                for (int i = 0, len = clips.length; i < len; i++) {
                    RMAudioModel clipModel = clips[i];
                    if (clipModel.endPos < spLeft) continue;
                    if (clipModel.beginPos >= spRight) break;

                    ClipInfo clip = EZAudioCutMTAPP.instance.projectManager.getWaveClipRenderer()
                            .buildClip(clipModel, pixelsPerUnit, true, spLeft, spRight - spLeft);
                    if (clip != null) out.add(clip);
                }
                RMAudioModel.pushListToRecycle(clips);
                count = out.size();
            }
        }

        return count;
    }

    /**
     * Keeps markers whose lPos falls within [ltrim, ltrim + end - begin], the trimmed span of the
     * clip. The x position is (lPos + begin - ltrim) / pixelsPerUnit; begin 100000, ltrim 20000,
     * lPos 50000 at scale 1440 gives about 90.28 dip. It returns 0 and recycles nothing when the
     * query finds no markers.
     */
    public final int collectMarkers(ArrayList out, int track, int clip) {
        if (out == null) return 0;
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) return 0;
        long spLeft = getTimeLineDisplayPageBegin();
        long spRight = spLeft + getPageRange();
        RMObjMarkerModel[] markers = prj.getObjMarkerInfoWithRange(track, clip, spLeft, spRight);
        if (markers != null && markers.length > 0) {
            for (RMObjMarkerModel marker : markers) {
                long position = marker.lPos;
                long trimLen = marker.ltrim;
                if (position < trimLen || position > trimLen + marker.end - marker.begin) continue;
                RMAudioClipMarkerInfo info = CoreListUtils.obtainMarkerInfo();
                info.showDipX = (marker.lPos + marker.begin - marker.ltrim) / pixelsPerUnit;
                info.strName = marker.strName;
                info.uIndex = marker.uIndex;
                info.nTrack = track;
                info.nObjIndex = clip;
                info.markerIndex = marker.sMarkerIdx;
                out.add(info);
            }
            RMObjMarkerModel.PushInRecycle(markers);
            return out.size();
        }
        return 0;
    }

    /**
     * Asks the renderer for the fade overlap between clip index and the clip before it, using the
     * current scale and visible page, then recycles both models.
     */
    public final CrossFadeInfo getClipViewInfo(int track, int index) {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) return null;
        RMAudioModel model = prj.getTrackAudioMode0(track, index);
        RMAudioModel pre = prj.getTrackAudioMode0(track, index - 1);
        CrossFadeInfo cfi = EZAudioCutMTAPP.instance.projectManager.getWaveClipRenderer().processFadeOverlap(
                model, pre, pixelsPerUnit, getTimeLineDisplayPageBegin(), getPageRange());
        RMAudioModel.recycle(model);
        RMAudioModel.recycle(pre);
        return cfi;
    }

    /**
     * Clears out first, unlike collectClips. The clip's trimmed span runs from lTrimLen to
     * lTrimLen + (endPos - beginPos). Each point records whether it lies in that span, its dip x
     * as (lPos - lTrimLen + beginPos) / pixelsPerUnit, and its volume as sVolume / 400, so 400
     * gives 1.0 and 200 gives 0.5. The finally block recycles the clip on every return after the
     * null check.
     */
    public final int collectVolPans(ArrayList out, int track, int index) {
        if (out == null) return 0;
        out.clear();
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) return 0;

        RMAudioModel obj = prj.getTrackAudioMode0(track, index);
        if (obj == null) {
            RMAudioModel.recycle(obj);
            return 0;
        }

        long begin, eLen;
        try {
            begin = obj.lTrimLen;
            eLen = begin + obj.endPos - obj.beginPos;

            RMVPModelInfo[] models = prj.getAudioVPModelFromRange(track, index, begin, eLen);
            if (models == null) return 0;

            for (RMVPModelInfo model : models) {
                long ticks = model.lPos;
                out.add(ListHelper.obtainVolumePoint(
                        ticks >= begin && ticks <= eLen,
                        (ticks - obj.lTrimLen + obj.beginPos) / pixelsPerUnit,
                        (float)model.sVolume / 400,
                        model.nVPIndex));
            }
            return out.size();
        }
        finally {
            RMAudioModel.recycle(obj);
        }
    }

    /**
     * point is the drag delta in pixels. Dragging up raises the volume by -dy / trackHeight * 400:
     * a 120 px upward drag on a 480 px track adds 100 to sSrcVolume. The horizontal delta is
     * converted to dip and then to ticks and added to lSrcPos. The project applies the move, and
     * ifFinish is passed through to it.
     */
    public final void moveVolPan(RMVPMoveInfo moveInfo, Point point, boolean ifFinish) {
        if (moveInfo == null) return;
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (prj == null) return;

        int deltaY = - point.y;

        moveInfo.sVolume = (short) (int) ((float)deltaY / getTrackPixHeight() * 400 + moveInfo.sSrcVolume);
        moveInfo.lPos = moveInfo.lSrcPos + (long)(DensityUtil.pxToDip(point.x, getContext()) * pixelsPerUnit);

        prj.moveVP(moveInfo, ifFinish);
        Intent intent = new Intent("TRACK_VP_OPERATE");
        int trackIndex = 0;
        // The broadcast always carries trackIndex 0, whichever track was edited.
        intent.putExtra("trackIndex", trackIndex);
        getContext().sendBroadcast(intent);

        refreshLayout();
    }

    /**
     * Shifts a track-area point by the scroll view's left edge, this control's top, a 4 dp gap and
     * the time line height to give a position in this control's parent coordinates.
     */
    public final Point toScreenPoint(Point p) {
        Point result = new Point(
                p.x + scrollView.getLeft(),
                p.y + getTop() + DensityUtil.dpToPx(4, getContext()) + timeLineView.getHeight()
        );
        return result;
    }

}
