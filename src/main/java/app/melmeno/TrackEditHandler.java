/*
 * Adapts an STTrackControl to WaveformHost for the single-track edit page. The current project is
 * fetched from the application-wide project manager at call time, and track-indexed queries use
 * track 0. The fill methods turn project markers, volume points, object markers and cut points
 * from sample positions into dip offsets for drawing. The coordinate getters turn playhead and
 * selection samples into pixels. For fade, gain and volume-line drags, onDragEnd prepares state,
 * onDragStart previews with it and onDragMove commits and clears it; onDragMove then resets every
 * phase to 1.
 */
package app.melmeno;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midatia.core.CoreListUtils;
import com.midatia.core.ListHelper;
import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMAudioModel;
import com.midatia.core.RMObjAdjustInfo;
import com.midatia.core.RMObjGainInfo;
import com.midatia.core.RMObjMarkerModel;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMRecordInfo.RMRecObjMarkerModel;
import com.midatia.core.RMVPModelInfo;
import com.midatia.core.RMVPMoveInfo;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.newstudio_android_cn.R;

import app.audio.ui.MultiClickListener;
import app.bravinix.DragState;
import app.envelope.ClipInfo;
import app.helpers.IntentFactory;
import app.dialogs.ConfirmListener;
import app.util.DensityUtil;

import java.util.ArrayList;

/** 单轨编辑页的 {@link WaveformHost}：把 View 层的回调分发到原页面的业务/引擎调用上。 */
public final class TrackEditHandler implements WaveformHost {
    /**
     * Supplies the sample scale, playhead and selection state, and is both the popup anchor and
     * the context used for broadcasts.
     */
    public final STTrackControl trackControl;

    /** 跟随拖动过程中需要保留的启动点，用于增量计算。 */
    public Point startPoint;
    /** 正在移动的音量线/音量点的对象信息。 */
    public RMVPMoveInfo moveInfo;
    /** 正在调整 Fade 的对象信息。 */
    public RMObjAdjustInfo adjustInfo;
    /** 正在调整增益的对象信息。 */
    public RMObjGainInfo gainInfo;
    /** 当前正在显示浮窗的音量点信息。 */
    public RMVolPointDisInfo volPointInfo;
    /** 最近一次 {@link #prepareDrag} 的操作类型，决定 Fade 的方向。 */
    public int operateType;

    public TrackEditHandler(STTrackControl trackControl) {
        this.trackControl = trackControl;
    }

    // ===== 布局/状态查询 =====

    @Override
    public ClipInfo getClipLayout() {
        return this.trackControl.getShowTrackObj();
    }

    @Override
    public ClipInfo getSelectionLayout() {
        // No separate selection layout exists here, so callers always receive null.
        return null;
    }

    @Override
    public ClipInfo getPreviewLayout() {
        return this.trackControl.getShowTrackObj();
    }

    @Override
    public boolean isDragging() {
        // Both this method and isPreviewing are true for every play state except 3, so they always
        // agree.
        return !(3 == EZAudioCutMTAPP.instance.projectManager.playState);
    }

    @Override
    public boolean isPreviewing() {
        return !(3 == EZAudioCutMTAPP.instance.projectManager.playState);
    }

    @Override
    public boolean isLocked() {
        RM64UIScrollView view = this.trackControl.trackWavView;
        // Locked while the wave view's dragging flag is set or while it is still scrolling.
        return view.dragging || view.isScrolling();
    }

    @Override
    public boolean isSelecting() {
        // True when range-selection mode is off, which is the opposite of the flag's value.
        return !this.trackControl.rangeSelectionMode;
    }

    // ===== 绘制数据填充 =====

    @Override
    public int fillTracks(ArrayList buf) {
        STTrackControl c = this.trackControl;
        // A null buffer returns 0 untouched. Otherwise buf is cleared first, so the returned
        // marker count equals its new size; a missing project or an empty list leaves it empty.
        if (null != buf) {
            buf.clear();
            final RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            if (null != prj) {
                final ArrayList<RMRecObjMarkerModel> markers = prj.getVisibleMarkers();
                if (null != markers && !markers.isEmpty()) {
                    for (int i = 0; i < markers.size(); i++) {
                        final RMRecObjMarkerModel m = markers.get(i);
                        RMAudioClipMarkerInfo info = CoreListUtils.obtainMarkerInfo();
                        // Sample to dip: a marker at sample 44100 with samplesPerDip 441 is drawn
                        // at dip 100. Its label is its index in decimal.
                        info.showDipX = m.lPos / c.samplesPerDip;
                        info.strName = String.format("%d", m.uIndex);
                        info.uIndex = m.uIndex;
                        info.nTrack = 0;
                        // Unlike the object markers built in fillVolumePoints (object 0,
                        // markerIndex from sMarkerIdx), these take object -1 and their position in
                        // the visible list.
                        info.nObjIndex = -1;
                        info.markerIndex = i;
                        buf.add(info);
                    }
                    return markers.size();
                }
            }
        }
        return 0;
    }

    @Override
    public int fillMarkers(ArrayList buf) {
        STTrackControl c = this.trackControl;
        // In range-selection mode the buffer is emptied and nothing is drawn; the same early exit
        // opens fillVolumePoints and fillClipMarkers.
        if (c.rangeSelectionMode) {
            buf.clear();
            return 0;
        }
        if (null != buf) {
            // Old entries go back through ListHelper.recycleList before refilling, and no volume
            // points are produced while the play state is 3.
            ListHelper.recycleList(buf);
            if (3 == EZAudioCutMTAPP.instance.projectManager.playState) {
                return 0;
            }

            final RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            if (null != prj) {

                final long from = c.getPageBegin();
                final long to = from + c.getPageRange();
                final long totalPcmSamples = c.getAudioTotalSampleLen();
                final RMAudioModel model = prj.getTrackAudioMode0(0, 0);
                if (null == model) {
                    RMAudioModel.recycle(model);
                    return 0;
                }
                // The finally recycles the model on every return below, including the early ones.
                try {
                    // The page window is shifted by the clip's trim into source samples and its
                    // end is clamped to the audio length. Page 1000..6000 with trim 200 and total
                    // 4000 gives 1200..4000. An empty window returns 0.
                    long fromPos = Math.max(0L, from) + model.lTrimLen;
                    long toPos = Math.min(totalPcmSamples, to + model.lTrimLen);
                    if (toPos <= fromPos) {
                        return 0;
                    }

                    final RMVPModelInfo[] lst = prj.getAudioVPModelFromRange(0, 0, fromPos, toPos);
                    if (null == lst || 0 == lst.length) {
                        return 0;
                    }
                    // Padding is 5 dp in px multiplied by samplesPerDip: with dpToPx(5) = 10 and
                    // 441 samples per dip it is 4410. Points within that margin of the window are
                    // flagged as highlighted.
                    long clipPadding = (long) (c.samplesPerDip * DensityUtil.dpToPx(5.0F, c.getContext()));
                    for (RMVPModelInfo volPoint : lst) {
                        boolean hilight = (volPoint.lPos >= fromPos - clipPadding) && (volPoint.lPos <= toPos + clipPadding);
                        // The trim is removed again, so x is measured from the trimmed start: lPos
                        // 4610, trim 200 and 441 samples per dip give dip 10. Volume is sVolume /
                        // 400, so 200 gives 0.5.
                        float disX = (volPoint.lPos - model.lTrimLen) / c.samplesPerDip;
                        buf.add(ListHelper.obtainVolumePoint(hilight, disX, volPoint.sVolume / 400f, volPoint.nVPIndex));
                    }
                    return buf.size();
                } finally {
                    RMAudioModel.recycle(model);
                }
            }
        }
        return 0;
    }

    @Override
    public int fillVolumePoints(ArrayList buf) {
        STTrackControl c = this.trackControl;
        if (c.rangeSelectionMode) {
            buf.clear();
            return 0;
        }
        if (null != buf) {
            final RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            if (null != prj) {
                final long from = c.getPageBegin();
                final long to = from + c.getPageRange();
                final RMObjMarkerModel[] lst = prj.getObjMarkerInfoWithRange(0, 0, from, to);
                if (null != lst && 0 < lst.length) {
                    for (int i = 0; i < lst.length; i++) {
                        RMObjMarkerModel model = lst[i];

                        // Markers before the trim start are hidden, and so are those past the
                        // trimmed end (end - begin + ltrim).
                        if (model.lPos < model.ltrim) continue;

                        if (model.lPos > (model.end - model.begin + model.ltrim)) continue;

                        RMAudioClipMarkerInfo info = CoreListUtils.obtainMarkerInfo();
                        // Source position to timeline: begin 10000, ltrim 500 and lPos 800 give
                        // sample 10300, which is then divided by samplesPerDip.
                        info.showDipX = (model.lPos + model.begin - model.ltrim) / c.samplesPerDip;
                        info.strName = model.strName;
                        info.uIndex = model.uIndex;
                        info.nTrack = 0;
                        info.nObjIndex = 0;
                        info.markerIndex = model.sMarkerIdx;
                        buf.add(info);
                    }
                    // The array goes to PushInRecycle only after every needed field has been
                    // copied into the infos.
                    RMObjMarkerModel.PushInRecycle(lst);
                    // buf is not cleared in this method, so the size returned includes any entries
                    // the caller left in it.
                    return buf.size();
                }
            }
        }
        return 0;
    }

    @Override
    public int fillClipMarkers(ArrayList buf) {
        STTrackControl c = this.trackControl;
        if (c.rangeSelectionMode) {
            buf.clear();
            return 0;
        }
        if (null != buf) {
            final RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            if (null != prj) {
                final long[] arr = prj.getCutPointsInPageRangeWithTrack(0, 0);
                if (null != arr) {
                    for (long pos : arr) {
                        // Each cut point is divided by samplesPerDip and boxed as a Float: a cut
                        // at sample 22050 with 441 samples per dip becomes 50.0.
                        buf.add(Float.valueOf(pos / c.samplesPerDip));
                    }
                    // Returns the number of cut points added; buf is not cleared first.
                    return arr.length;
                }
            }
        }
        return 0;
    }

    // ===== 坐标换算 =====

    @Override
    public double getRangeStartOverride() {
        STTrackControl c = this.trackControl;
        RMRange range = c.getSelRange();
        // Without a selection the fallback is sample 0; getRangeEndOverride uses selEnd the same way.
        return STTrackControl.sampleToPxX(c, range == null ? 0L : range.selBegin);
    }

    @Override
    public double getRangeEndOverride() {
        STTrackControl c = this.trackControl;
        RMRange range = c.getSelRange();
        return STTrackControl.sampleToPxX(c, range == null ? 0L : range.selEnd);
    }

    @Override
    public Float getPlayheadX() {
        STTrackControl c = this.trackControl;
        long sample = c.getHeadCursorPos();
        // Playhead sample to dip, then dip to pixels: sample 88200 at 441 samples per dip is 200
        // dip, which is 400 px at density 2.
        return (float) DensityUtil.dpToPx(sample / c.samplesPerDip, c.getContext());
    }

    @Override
    public Float getStartX() {
        STTrackControl c = this.trackControl;
        RMRange range = c.getSelRange();
        // Same conversion for the selection start; with no selection the edge sits at 0.
        return null != range ? (float) DensityUtil.dpToPx(range.selBegin / c.samplesPerDip, c.getContext()) : 0.0F;
    }

    @Override
    public Float getEndX() {
        STTrackControl c = this.trackControl;
        RMRange range = c.getSelRange();
        return null != range ? (float) DensityUtil.dpToPx(range.selEnd / c.samplesPerDip, c.getContext()) : 0.0F;
    }

    @Override
    public int getHeight() {
        // Base for getPadding (10% of it) and for the gain scale in onDragStart (half of it).
        return this.trackControl.trackWavView.getHeight();
    }

    // ===== 交互动作回流 =====

    @Override
    public void applyDrag(float dDropX, float dDropY, int j) {
        // Pinch values go unchanged to zoomByScale; only j is logged, under the tag Scale.
        Log.d("Scale", String.format("%d", j));
        this.trackControl.zoomByScale(dDropX, dDropY, j);
    }

    public final void applyAdjust(Point translation, boolean byOffset, boolean isConfirm) {
        final STTrackControl c = this.trackControl;
        // Does nothing without adjustInfo, which is set only by onDragEnd in phases 2 and 3 and is
        // cleared by onDragMove.
        if (this.adjustInfo != null) {
            // Horizontal drag from px to samples: 20 px at density 2 is 10 dip, and times 441 that
            // is 4410. byOffset true (phase 2) keeps the sign; false (phase 3) negates it.
            long dt = (long) (DensityUtil.pxToDip(translation.x, c.getContext()) * c.samplesPerDip);
            this.adjustInfo.lOffset = byOffset ? dt : -dt;
            RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            if (prj != null) {
                // onDragStart passes isConfirm false, giving mode 0, and onDragMove passes true,
                // giving mode 1. The view is redrawn even when there is no project.
                prj.adjustObj(this.adjustInfo, isConfirm ? 1 : 0);
            }
            c.trackWavView.invalidate();
        }
    }

    @Override
    public void moveVolumePoint(RMVolPointDisInfo volPointDisInfo, Point wavViewLoc) {
        this.volPointInfo = volPointDisInfo;
        STTrackControl c = this.trackControl;
        Point offset = c.trackWavView.getWavOffset();
        // The popup sits 40 px left of the touch, corrected by the wave offset, and 10 dp above
        // it, shifted down by the control's top.
        int x = wavViewLoc.x - offset.x - 40;
        int y = wavViewLoc.y + c.getTop() - DensityUtil.dpToPx(10.0F, c.getContext());
        Point loc = new Point(x, y);

        // 第一点与最后一点只能恢复，不能删除
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        int nTotalVCnt = 0;
        if (!(prj == null)) {
            nTotalVCnt = prj.getVPCount(0, 0);
        }
        // bDel ends up true for the first or last point and picks the recover label; every inner
        // point gets delete. With 5 points, indices 0 and 4 show recover. Without a project the
        // count is 0, so only index 0 does.
        boolean bDel = true;
        if (volPointDisInfo.nVPIndex != 0 && volPointDisInfo.nVPIndex != nTotalVCnt - 1) {
            bDel = false;
        }

        int finalX = loc.x;
        int finalY = loc.y;
        View v = c;
        Context context = v.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(20, 20, 20, 20);
        layout.setBackgroundColor(context.getColor(R.color.colorCellBg));
        String op = bDel ? v.getContext().getString(R.string.recover) : v.getContext().getString(R.string.delete);
        TextView textView = new TextView(context);
        textView.setTextColor(v.getContext().getColor(R.color.colorText));
        textView.setText(op);
        textView.setBackgroundColor(context.getColor(R.color.colorCellBg));
        textView.setPadding(35, 10, 35, 10);
        layout.addView(textView);

        //Then create the PopupWindow. The fourth arg tells the system that it is focusable
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable combined with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.colorCellBg)));
        // With NO_GRAVITY, finalX and finalY are offsets from the window's top-left.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, finalX, finalY);

        textView.setOnClickListener(new MultiClickListener(this, 6, popupWindow));
    }

    @Override
    public void moveMarker(RMAudioClipMarkerInfo marker, Point wavViewLoc) {
        STTrackControl c = this.trackControl;
        Point offset = c.trackWavView.getWavOffset();
        int x = wavViewLoc.x - offset.x - 40;
        // Unlike moveVolumePoint, y also removes the wave's vertical offset and adds the wave
        // view's own top, and the popup sits 15 dp above the touch.
        int y = wavViewLoc.y - offset.y + c.getTop() + c.trackWavView.getTop() - DensityUtil.dpToPx(15.0F, c.getContext());
        Point loc = new Point(x, y);

        int finalX = loc.x;
        int finalY = loc.y;
        Context context = c.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(20, 20, 20, 20);
        layout.setBackgroundColor(context.getColor(R.color.colorCellBg));
        // The label joins the delete text, the marker title and marker.uIndex with single spaces.
        String op = c.getContext().getString(R.string.delete) + ' ' + c.getContext().getString(R.string.title_marker) + ' ' + marker.uIndex;
        TextView textView = new TextView(context);
        textView.setTextColor(c.getContext().getColor(R.color.colorText));
        textView.setText(op);
        textView.setBackgroundColor(context.getColor(R.color.colorCellBg));
        textView.setPadding(35, 10, 35, 10);
        layout.addView(textView);

        //Then create the PopupWindow. The fourth arg tells the system that it is focusable
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.colorCellBg)));
        popupWindow.showAtLocation(c, Gravity.NO_GRAVITY, finalX, finalY);

        textView.setOnClickListener(new ConfirmListener(this, marker, popupWindow, 6));
    }

    @Override
    public void onTap(Point pt) {
        STTrackControl c = this.trackControl;
        c.trackWavView.getWavOffset();
        int x = pt.x;
        // The playhead moves to the raw tap x, without the wave offset that onDragStart subtracts
        // in phase 8. The move is wrapped in setInOperate(true) and setInOperate(false).
        c.setInOperate(true);
        c.moveHeadCursor(x);
        c.setInOperate(false);
    }

    @Override
    public void onDragEnd(DragState state, Point start) {
        STTrackControl c = this.trackControl;
        operateType = state.phase;

        switch (state.phase) {
            case 2:
            case 3: {
                // Fade padding is 10 dp in px multiplied by samplesPerDip: 20 px at density 2 and
                // 441 gives 8820 samples. Phase 2 asks for adjust type 3 and phase 3 for type 4.
                // When lastIndex is -1, the previous adjustInfo is left as it was.
                int padding = (int) (DensityUtil.dpToPx(10.0F, c.getContext()) * c.samplesPerDip);
                if (state.lastIndex != -1) {
                    int adjustType = operateType == 2 ? 3 : 4;
                    RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    this.adjustInfo = prj != null ? prj.prepareAdjust(state.downIndex, state.lastIndex, padding, adjustType) : null;
                }
                break;
            }
            case 4:
                if (state.lastIndex != -1) {
                    RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    // Prepares gain state for the object range. When lastIndex is -1 this is
                    // skipped and gainInfo is left as it was.
                    this.gainInfo = prj != null ? prj.prepareObjGain(state.downIndex, state.lastIndex) : null;
                }
                break;
            case 8:
                // Opens the setInOperate bracket that onDragMove closes in phase 8.
                c.setInOperate(true);
                c.getHeadCursorPos();
                break;
            case 11: {
                // Anchor x from px to samples, clamped to 0..sample length: 300 px at density 2 is
                // 150 dip, or 66150 samples at 441 per dip.
                long sample = (long) (DensityUtil.pxToDip(state.point.x, c.getContext()) * c.samplesPerDip);
                c.dragAnchor = Math.min(Math.max(0L, sample), c.getSampleLen());
                break;
            }
            case 5: {
                // Every later phase-5 translation is measured against startPoint. Unlike phases 2
                // to 4, prepareMoveVP runs even when lastIndex is -1.
                this.startPoint = start;
                RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                this.moveInfo = prj != null ? prj.prepareMoveVP(state.downIndex, state.lastIndex, state.touchIndex) : null;
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDragStart(DragState state, Point initTranslation) {
        STTrackControl c = this.trackControl;

        switch (state.phase) {
            case 2:
            case 3:
                // Phase 2 keeps the drag sign and phase 3 negates it, and isConfirm is false here.
                // The fade broadcast carries downIndex as trackIndex.
                applyAdjust(initTranslation, state.phase == 2, false);

                // 广播 Fade 调整
                Intent intent = IntentFactory.newIntent(state.downIndex, "TRACK_ST_FADE_OPERATE", "trackIndex");
                c.getContext().sendBroadcast(intent);
                break;
            case 4:
                if (gainInfo != null) {
                    // The gain offset is the upward drag as a fraction of half the view height:
                    // height 400 gives mid 200, so y -50 gives 0.25. The broadcast goes out even
                    // when gainInfo is null.
                    int mid = (int) ((double) getHeight() * 0.5);
                    gainInfo.offset = (float) -initTranslation.y / (float) mid;

                    RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    if (prj != null) {
                        prj.gainObject(this.gainInfo, 0);
                    }

                    c.trackWavView.invalidate();
                }
                // 广播增益调整
                Intent intent2 = IntentFactory.newIntent(state.downIndex, "TRACK_ST_GAIN_OPERATE", "trackIndex");
                c.getContext().sendBroadcast(intent2);
                break;
            case 9:
            case 10:
                // The new edge is the start x plus the translation; true moves the phase-9 edge
                // and false the phase-10 edge.
                c.setSelectionEdgeDip(state.point.x + initTranslation.x, state.phase == 9);
                break;
            case 8:
                Point offset = c.trackWavView.getWavOffset();
                // Unlike onTap, the wave offset is subtracted here.
                c.moveHeadCursor(state.point.x + initTranslation.x - offset.x);
                break;
            case 5:
                if (this.moveInfo != null && this.startPoint != null) {
                    // The delta is measured from startPoint, not from the previous call, and is
                    // passed with false; onDragMove later passes true.
                    Point delta = new Point(initTranslation.x - this.startPoint.x, initTranslation.y - this.startPoint.y);
                    c.dragVolumeAndPos(this.moveInfo, delta, false);
                }
                break;
            default:
                if (state.phase == 11) {
                    c.updateSelectionDip(state.point.x + initTranslation.x);
                }
                break;
        }
        // Runs after every phase, including unhandled ones.
        c.notifyToolbarRefresh();
    }

    @Override
    public void onDragMove(DragState state, Point translation) {
        STTrackControl c = this.trackControl;
        switch (state.phase) {
            case 2:
            case 3:
                // Commits with the final translation and broadcasts, then clears adjustInfo so
                // applyAdjust does nothing until onDragEnd prepares again.
                applyAdjust(translation, state.phase == 2, true);

                // 广播 Fade 调整
                Intent intent = IntentFactory.newIntent(state.downIndex, "TRACK_ST_FADE_OPERATE", "trackIndex");
                c.getContext().sendBroadcast(intent);

                this.adjustInfo = null; // 清空正在调整的信息
                break;
            case 4:

                // Commits, with mode 1, the offset last set in onDragStart; translation is not
                // used here.
                RMObjGainInfo var = gainInfo;
                RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                if (prj != null && var != null) {
                    prj.gainObject(var, 1);
                }

                // 广播增益调整
                Intent intent2 = IntentFactory.newIntent(state.downIndex, "TRACK_ST_GAIN_OPERATE", "trackIndex");
                c.getContext().sendBroadcast(intent2);

                gainInfo = null;// 清空增益信息
                break;
            case 9:
            case 10: {
                TrackViewCallback delegate = c.delegate;
                if (null != delegate) {
                    // Scroll is locked for phase 9 and unlocked for phase 10; phase 11 below
                    // always locks it.
                    delegate.setScrollLock(state.phase == 9);
                }
                break;
            }
            case 8:
                // Closes the bracket opened in onDragEnd for phase 8.
                c.setInOperate(false);
                break;
            case 5:// 移动音量线或者音量点
                if (this.moveInfo != null && this.startPoint != null) {
                    // moveInfo is cleared only when the commit runs; otherwise it stays set.
                    Point delta = new Point(translation.x - this.startPoint.x, translation.y - this.startPoint.y);
                    c.dragVolumeAndPos(this.moveInfo, delta, true);
                    this.moveInfo = null;// 清空移动信息
                }
                break;
            default:
                if (state.phase == 11) {
                    TrackViewCallback delegate = c.delegate;
                    if (null != delegate) {
                        delegate.setScrollLock(true);
                    }
                }
                break;
        }
        // Resetting to 1 makes any repeated call fall through to the default branch, which only
        // refreshes the toolbar.
        state.phase = 1;
        c.notifyToolbarRefresh();
    }

    @Override
    public void onLongPress(Point point) {
        final STTrackControl c = this.trackControl;
        // Press x from px to samples: 100 px at density 2 is 50 dip, or 22050 samples at 441 per
        // dip.
        long lPos = (long) (c.samplesPerDip * DensityUtil.pxToDip(point.x, c.getContext()));

        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        // Without a project nothing happens, not even the setInOperate bracket.
        if (prj == null) {
            return;
        }

        c.setInOperate(true);
        boolean bAddMarkerSuccess = prj.addObjMarkerWithTrack(0, lPos);
        c.setInOperate(false);

        // Views are refreshed only when the marker was actually added.
        if (bAddMarkerSuccess) {
            c.refreshViews();
        }
    }

    @Override
    public int getPadding() {
        // 10% of the wave view height: 400 px gives 40.
        return (int) ((double) getHeight() * 0.1);
    }

    @Override
    public double onRelease() {
        STTrackControl c = this.trackControl;
        long sample = c.getHeadCursorPos();
        // The playhead in pixels goes through sampleToPxX, like the range overrides, rather than
        // through the dpToPx path of getPlayheadX.
        return STTrackControl.sampleToPxX(c, sample);
    }
}
