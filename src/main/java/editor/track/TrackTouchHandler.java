/*
 * Turns touch gestures on a multitrack editing view into project edits, and supplies the drawing
 * code with clip, marker, snap and volume-point data. A drag runs through beginDrag, then repeated
 * updateDrag calls, then endDrag, and all three switch on the same DragState.phase. beginDrag
 * prepares an edit-info object from the current project and stores it in one of the shared Object
 * fields. updateDrag applies the pointer offset to it as a preview, and endDrag applies it once
 * more as a commit and then clears the field. Taps go to setOrigin, which tries markers first,
 * then volume points, then clip selection. Positions move between pixels, dips and sample
 * positions through the owning control's samplesPerDip, and the current project is fetched afresh
 * on each use, with project work skipped when none is open.
 */
package editor.track;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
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
import com.midatia.core.RMSnapInfo;
import com.midatia.core.RMVPMoveInfo;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

import app.bravinix.DragState;
import app.bravinix.EditCallback;
import app.bravinix.VolumePointHolder;
import app.envelope.ClipInfo;
import app.envelope.ClipInfoFactory;
import app.envelope.CrossFadeInfo;
import app.envelope.WaveClipRenderer;
import app.belvatec.VolPointClickListener;

import app.dialogs.ConfirmListener;
import app.util.DensityUtil;
import app.helpers.IntentFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多轨编辑区的 EditCallback 实现。
 * <p>
 * 按拖拽类型开始、更新和提交编辑操作（移动剪辑、裁剪与淡入淡出调整、增益、音量点），
 * 处理点击标记与音量点时的弹窗，并为绘制提供剪辑、标记与音量点数据。
 */
public final class TrackTouchHandler implements EditCallback {

    /** 当前操作类型。 */
    public int actionType;
    /** 音轨移动信息。 */
    public Object moveAudioInfo;
    /** 调整信息。 */
    public Object adjustInfo;
    /** 增益信息。 */
    public Object gainInfo;
    /** 音量点移动信息。 */
    public Object vpMoveInfo;
    /** 起始点坐标。 */
    public Object startPoint;
    /** 拥有此处理器的 MTTrackControl。 */
    public Object trackControl;

    /**
     * Returns the volume-point line adjustment setting; setOrigin reads this value through the
     * wave view's delegate as its switch for hit-testing volume points on a tap.
     */
    @Override
    public boolean isPointerDown() {
        return SettingsStore.sInstance.getEnableMTVPLineAdjust();
    }

    /**
     * 提交拖拽操作的最终偏移，随后将拖拽阶段重置为空闲。
     */
    @Override
    public void endDrag(DragState dragState, Point curPoint) {
        MTTrackControl control = (MTTrackControl) trackControl;
        // Each case mirrors updateDrag's handling of the same phase but passes true, so the
        // project commits the change instead of previewing it, and then drops the edit-info object
        // that beginDrag prepared.
        switch (dragState.phase) {
            case 2:
                int originalY = dragState.point.y;
                // The target track is the row under the pointer: the drag's original y plus the
                // current y offset, divided by the track height and truncated; e.g. original y 130
                // plus offset 100 over 100-pixel tracks gives track 2.
                int newTrack = (int)((float)(originalY + curPoint.y) / (float)control.getTrackPixHeight());
                applyMoveOffset(curPoint, newTrack, true);
                moveAudioInfo = null;
                // Leaves edit mode 4, which beginDrag entered for the move and which
                // applyMoveOffset checks before doing anything.
                control.clearEditMode(4);
                break;
            case 3:
            case 4:
                // Phase 3 applies the horizontal offset as is and phase 4 negates it; nothing is
                // applied unless edit mode 5 is still set.
                applyFadeOffsetIfMode(curPoint, dragState.phase == 3, true);
                adjustInfo = null;
                // Leaves edit mode 5, which beginDrag entered for phases 3 and 4.
                control.clearEditMode(5);
                break;
            case 5:
            case 6:
                // Phases 5 and 6 skip any edit-mode check, matching beginDrag, which enters no
                // edit mode for them.
                applyFadeOffset(curPoint, dragState.phase == 5, true);
                // A broadcast built from the touched track index and the fade action string is
                // sent after the commit, as it is on every update.
                Intent fadeIntent = IntentFactory.newIntent(dragState.downIndex, "TRACK_FADE_OPERATE", "trackIndex");
                control.getContext().sendBroadcast(fadeIntent);
                adjustInfo = null;
                break;
            case 7:
                RMObjGainInfo gain = (RMObjGainInfo)gainInfo;
                int endCurPos = MTTrackControl.ZERO_VALUE;
                RMPrj rmPrj;
                rmPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                if (rmPrj != null && gain != null) {
                    // Commits the gain whose offset the last updateDrag set; the second argument
                    // is 1 here and 0 during the preview.
                    rmPrj.gainObject(gain, 1);
                }
                // The gain broadcast is sent even when no gain info was prepared.
                Intent intent1 = IntentFactory.newIntent(dragState.downIndex, "TRACK_GAIN_OPERATE", "trackIndex");
                control.getContext().sendBroadcast(intent1);
                gainInfo = null;
                break;
            case 8:
                // Needs both the move info and the start point saved by beginDrag; without a
                // prepared point the release changes nothing.
                if (vpMoveInfo != null && startPoint != null) {
                    Point pt = (Point) startPoint;
                    Point relPoint = new Point(curPoint.x - pt.x, curPoint.y - pt.y);
                    // 提交：isFinishAction=true（手指松开，持久化到数据）
                    control.updateVolPan(dragState, (RMVPMoveInfo) vpMoveInfo, relPoint, true);
                }
                break;
            default:
                break;
        }
        // 操作拖拽完成，将阶段重置为空闲
        dragState.phase = 1;
        // The toolbar refresh runs after every drag end, whatever the phase.
        control.sendRefreshToolbar();
    }

    /**
     * 处理拖拽过程中的移动，根据拖拽类型更新预览偏移量。
     *
     * @param dragState 当前指针的拖拽状态（包含拖拽类型、索引、原始位置等）
     * @param curPoint  当前指针相对拖拽起点的偏移
     */
    @Override
    public void updateDrag(DragState dragState, Point curPoint) {
        MTTrackControl control = (MTTrackControl) trackControl;
        // Called between beginDrag and endDrag with the same phase; each case applies the current
        // offset with isFinishAction false, so the project only previews the change.
        switch (dragState.phase) {
            case 2:
                int originalY = dragState.point.y;
                // Same track calculation as in endDrag, so the preview and the commit target the
                // same row.
                int newTrack = (int)((float)(originalY + curPoint.y) / (float)control.getTrackPixHeight());
                applyMoveOffset(curPoint, newTrack, false);
                break;
            case 3:
            case 4:
                applyFadeOffsetIfMode(curPoint, dragState.phase == 3, false);
                break;
            case 5:
            case 6:
                applyFadeOffset(curPoint, dragState.phase == 5, false);
                // Fade drags broadcast on every move, not only when the finger lifts.
                Intent fadeIntent = IntentFactory.newIntent(dragState.downIndex, "TRACK_FADE_OPERATE", "trackIndex");
                control.getContext().sendBroadcast(fadeIntent);
                break;
            case 7:
                RMObjGainInfo gain = (RMObjGainInfo)gainInfo;
                if (gain != null) {
                    // Dragging up gives a negative y offset, so negating it makes upward drags
                    // positive; the offset is measured in track heights, e.g. dragging up 50
                    // pixels on 100-pixel tracks gives 0.5.
                    long pix = -curPoint.y;
                    float diff = (float)pix / (float)control.getTrackPixHeight();
                    gain.offset = diff;
                    RMObjGainInfo gainInfoTmp = (RMObjGainInfo)gainInfo;
                    RMPrj rmPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    if (rmPrj != null) {
                        // Mode 0 previews the gain; endDrag repeats the call with mode 1 to commit
                        // the last offset set here.
                        rmPrj.gainObject(gainInfoTmp, 0);
                    }
                    control.wavView.invalidate();
                }
                // As in endDrag, the gain broadcast is sent whether or not gain info exists.
                Intent intent = IntentFactory.newIntent(dragState.downIndex, "TRACK_GAIN_OPERATE", "trackIndex");
                control.getContext().sendBroadcast(intent);
                break;
            case 8:
                if (vpMoveInfo != null && startPoint != null) {
                    Point pt = (Point) startPoint;
                    Point relPoint = new Point(curPoint.x - pt.x, curPoint.y - pt.y);
                    // 拖拽预览：isFinishAction=false（仅更新 UI，不持久化）
                    control.updateVolPan(dragState, (RMVPMoveInfo) vpMoveInfo, relPoint, false);
                }
                break;
            default:
                break;
        }
        control.sendRefreshToolbar();
    }

    /** 返回指定横坐标处的剪辑索引，未命中时返回 -1。 */
    @Override
    public int moveClipTo(int trackIndex, long frame) {
        MTTrackControl control = (MTTrackControl) trackControl;
        // The pixel x becomes dips and then a sample position through samplesPerDip, clamped at
        // zero; e.g. if pxToDip gives 100 dips and samplesPerDip is 441, the position is 44100.
        long converted = (long)(DensityUtil.pxToDip(frame, control.getContext()) * control.samplesPerDip);
        converted = Math.max(0L, converted);
        RMPrj rmPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (rmPrj != null) {
            // The project's lookup gives the index of the clip at that position on the track; -1
            // is returned when no project is open.
            int clipObjIndex = rmPrj.getObjIndexWithTrack(trackIndex, converted);
            return clipObjIndex;
        } else return -1;
    }

    /** 将指定剪辑的位置列表换算为像素坐标后填入 arrayList。 */
    @Override
    public int indexOfFrame(ArrayList arrayList, int trackIndex, int frame) {
        MTTrackControl control = (MTTrackControl) trackControl;
        int result = 0;

        if (arrayList != null) {
            // The list is cleared first, so it holds only this call's results, and it stays empty
            // when there is no project, no track, or trackIndex is not below the track count.
            arrayList.clear();

            RMPrj rmPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            if (rmPrj != null) {
                int totalTrack = control.getTrackCnt();
                if (totalTrack > 0 && trackIndex < totalTrack) {
                    // Cut positions come back as sample positions; each is divided by
                    // samplesPerDip and added as a Float in dips, e.g. 88200 at 441 samples per
                    // dip becomes 200.
                    long[] snapList = rmPrj.getCutPointsInPageRangeWithTrack(trackIndex, frame);

                    if (snapList != null) {
                        for (int i = 0, length = snapList.length; i < length; i++) {
                            arrayList.add(snapList[i] / control.samplesPerDip);
                        }
                        // Returns the number of positions added, 0 when the project returned none.
                        result = snapList.length;
                    }
                }
            }
        }
        return result;
    }

    /** 收集指定轨道在当前页面范围内可见的剪辑绘制信息。 */
    @Override
    public int findIndexAt(ArrayList arrayList, int trkIndex) {
        MTTrackControl control = (MTTrackControl) trackControl;
        RMPrj rmPrj;
        if (arrayList != null) {
            arrayList.clear();

            rmPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            if (rmPrj != null) {
                int totalTrackCount = control.getTrackCnt();
                // 检查轨道参数有效性
                if (trkIndex >= 0 && trkIndex < totalTrackCount) {
                    RMAudioModel[] audioModels = rmPrj.getAudioInPageRangeWithTrack(trkIndex);
                    if (audioModels != null) {
                        // getPageRange is used as the page width: clips ending before page begin
                        // are skipped, and the loop stops at the first clip starting at or past
                        // begin plus range, so it depends on the models arriving in ascending
                        // position order.
                        long leftPos = control.getPageBegin();
                        long rightPos = control.getPageRange();
                        for (RMAudioModel audio : audioModels) {
                            // 跳过页面左侧之外的剪辑，遇到页面右侧之外的剪辑即结束
                            if (audio.endPos < leftPos) {
                                continue;
                            } else if (audio.beginPos >= (leftPos + rightPos)) {
                                break;
                            }
                            // Each remaining model is turned into drawing info at the current
                            // zoom; a null result is left out of the list.
                            ClipInfo clipAddInfo = EZAudioCutMTAPP.instance.projectManager.getWaveClipRenderer().buildClipForProject(audio, control.samplesPerDip, true);
                            if (clipAddInfo != null) {
                                arrayList.add(clipAddInfo);
                            }
                        }
                        // The whole model array is passed back for recycling once the loop ends,
                        // whether it ran to completion or broke early.
                        RMAudioModel.pushListToRecycle(audioModels);
                    }
                }
            }
        }
        // Returns the list size, or 0 when no list was given.
        return (arrayList != null) ? arrayList.size() : 0;
    }

    @Override
    public int findNearestIndex(ArrayList list, int trackIndex, int objIndex) {
        MTTrackControl mtTrackControl = (MTTrackControl) trackControl;
        // Delegates to the control's marker collection; setOrigin uses the same call for its
        // marker hit test.
        return mtTrackControl.collectMarkers(list, trackIndex, objIndex);
    }

    /** 在指定轨道的点击位置新增音量点。 */
    @Override
    public void selectAt(int index, Point point) {
        MTTrackControl control = (MTTrackControl) trackControl;
        // Adding is refused while the control is in an operation or recording, so a tap at such a
        // time changes nothing.
        if (control.getInOperate()) return;
        if (control.inRecord) return;

        // Converts the tap x to a sample position the same way as moveClipTo, but without clamping
        // at zero.
        long pos = (long)(control.samplesPerDip * DensityUtil.pxToDip(point.x, control.getContext()));
        RMPrj rmPrj;
        rmPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (rmPrj != null) {
            // Edit mode 8 is held only around addVP and is left right afterwards, whether or not a
            // point was added.
            control.setEditMode(8);
            boolean pointAdded = rmPrj.addVP(index, pos);
            control.clearEditMode(8);
            if (pointAdded) {
                // The layout is refreshed only when the project reports that a point was added.
                control.refreshLayout();
            }
        }
    }

    @Override
    public int getTrackCount() {
        MTTrackControl mtTrackControl = (MTTrackControl) trackControl;
        // Returns the control's active track value as reported by getActiveTrack.
        return mtTrackControl.getActiveTrack();
    }

    @Override
    public int getSelectionCount() {
        MTTrackControl mtTrackControl = (MTTrackControl) trackControl;
        // Returns the control's track count.
        return mtTrackControl.getTrackCnt();
    }

    @Override
    public boolean hasSelection() {
        // Returns the marker display setting; setOrigin reads it through the delegate as its
        // switch for marker hit tests.
        return SettingsStore.sInstance.getEnableShowMarker();
    }

    /** 录音中时返回正在录音轨道在当前页面内的波形绘制信息。 */
    @Override
    public ClipInfo getClipAt(int index) {
        MTTrackControl control = (MTTrackControl) trackControl;
        ClipInfo info = null;
        // There is something to draw here only during recording; otherwise, and for any track
        // other than the one being recorded, null is returned.
        if (control.inRecord) {
            RecordSegment rec = EZAudioCutMTAPP.instance.projectManager.recordSegment;
            if (rec == null || rec.trackIndex != index) {
                return null;
            }
            long begin = control.getPageBegin();
            long max = control.getPageRange();
            info = ClipInfoFactory.obtain();
            info.trackIndex = index;
            // The drawn span is the recorded range clipped to the page: a recording from 1000 of
            // length 5000, on a page from 3000 with range 10000, draws samples 3000 to 6000.
            long startTime = Math.max(rec.startPos, begin);
            long endTime = Math.min(rec.startPos + rec.length, begin + max);
            info.startX = (float)((double)startTime / control.samplesPerDip);
            // The width in dips is the clipped span divided by samplesPerDip; for the numbers
            // above at 10 samples per dip it is 300.
            info.frameCount = (int)((endTime - startTime) / control.samplesPerDip);
            info.active = false;
            // beginX and endX cover the whole recording even when part of it is off the page, and
            // fadeInEndX equals beginX, so no fade-in width is given.
            info.beginX = rec.startPos / control.samplesPerDip;
            info.endX = (rec.startPos + rec.length) / control.samplesPerDip;
            info.fadeInEndX = info.beginX;
            // The frame count is capped at 4096 before reading peaks and then replaced by
            // readPeaks' return value; the last argument is the start's offset into the recording,
            // 2000 in the example above.
            info.frameCount = Math.min(info.frameCount, 4096);
            info.frameCount = rec.peakReader.readPeaks(info.samples, info.frameCount, control.samplesPerDip, startTime - rec.startPos);
        } else {
            info = null;
        }
        return info;
    }

    /** 返回指定轨道中指定剪辑的绘制信息。 */
    @Override
    public ClipInfo getClipInTrack(int trackIndex, int offInTrack) {
        MTTrackControl control = (MTTrackControl) trackControl;
        RMAudioModel rt;
        ClipInfo clipAddInfo = null;

        RMPrj rmPrj;
        rmPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        // Returns null without a project, and also when the project has no model for that track
        // and clip index.
        if (rmPrj == null) return null;
        rt = rmPrj.getTrackAudioMode0(trackIndex, offInTrack);
        if (rt != null) {
            clipAddInfo = EZAudioCutMTAPP.instance.projectManager.getWaveClipRenderer().buildClipForProject(rt, control.samplesPerDip, false);
        }
        return clipAddInfo;
    }

    @Override
    public ArrayList getClips() {
        // Returns the time-line view's list of line x positions.
        return ((MTTrackControl) trackControl).timeLineView.getLineXs();
    }

    /** 写入吸附位置的像素坐标，返回当前是否处于吸附状态。 */
    @Override
    public boolean applyCurve(float[] curve) {
        // Writes only curve[0]: the snap position that applyMoveOffset stored in timestamp,
        // divided by samplesPerDip, e.g. 44100 at 441 gives 100; a null array returns false.
        if(curve == null) return false;
        MTTrackControl control = (MTTrackControl) trackControl;
        float timePix  = (float)control.timestamp/control.samplesPerDip;
        curve[0] = timePix;
        // The result is the control's active flag, which applyMoveOffset sets while a move preview
        // is snapped and clears when the move is committed.
        return control.active;
    }

    @Override
    public float getZoom() {
        MTTrackControl control = (MTTrackControl) trackControl;
        // Returns the track pixel height.
        return control.getTrackPixHeight();
    }

    @Override
    public float getScale() {
        MTTrackControl control = (MTTrackControl) trackControl;
        // Returns the control's pan-add height.
        return control.getPanAddHeight();
    }

    @Override
    public void scrollTo(float x, float y, int i) {
        MTTrackControl control = (MTTrackControl) trackControl;
        // Zoom requests are ignored while the control is in an operation.
        if (control.isOperating()) {
            return;
        }
        control.zoom(x, y, i);
    }

    /**
     * 处理点击：依次尝试命中标记（弹出删除提示）、命中音量点（弹出操作提示或新增点），
     * 都未命中时切换轨道并选中/取消选中点击处的剪辑。
     */
    @Override
    public void setOrigin(Point point) {
        MTTrackControl control = (MTTrackControl) trackControl;
        // The labelled block lets any stage leave with break Code, which skips the clip selection
        // at the end.
        Code:
        {
            if (control.isOperating()) return;
            // The tap is shifted by the wave view's scroll offset, so the mostPix values and
            // mostPoint are in scrolled content coordinates rather than view coordinates.
            Point offset = control.wavView.getWavOffset();
            int mostPixX = point.x + offset.x;
            int mostPixY = point.y + offset.y;
            Point mostPoint = new Point(mostPixX, mostPixY);
            // 1.获取当前操作音轨的标识
            int popupIndex = (int)((float)mostPixY / (float)control.getTrackPixHeight());
            // 2.换算当前位置
            long popupFrame = (long)(DensityUtil.pxToDip(mostPixX, control.getContext()) * control.samplesPerDip);
            // showed marks a marker hit and volAdded a volume point that was hit or added; either
            // one stops handling before the selection step.
            boolean showed = false, volAdded = false;
            // 3.判断标记与音量点编辑模式
            boolean enableVolumePoint = control.wavView.delegate.isPointerDown();
            boolean enableMarker = control.wavView.delegate.hasSelection();
            RMPrj rmPrj;
            // The do-while(false) runs once, so each failed check can break out of it and fall
            // through to the flag test after the loop.
            if (enableMarker || enableVolumePoint) do {
                rmPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                int clipIndex = -1;
                if (rmPrj != null) {
                    clipIndex = rmPrj.getObjIndexWithTrack(popupIndex, popupFrame);
                }
                // A tap outside every clip skips both marker and volume-point handling.
                if (clipIndex == -1) {
                    break;
                }
                // 只处理已选中的剪辑
                rmPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                boolean isInClip = false;
                if (rmPrj != null) {
                    // Markers and volume points are handled only on a clip that is already active.
                    isInClip = rmPrj.isTrackObjActive(popupIndex, clipIndex);
                }
                if (!isInClip) {
                    break;
                }
                // 处理标记
                if (enableMarker) {
                    ArrayList marks = new ArrayList();
                    if (control.collectMarkers(marks, popupIndex, clipIndex) > 0) {
                        RMAudioClipMarkerInfo markInfo = null;
                        Rect markRect = control.wavView.tmpRect3;
                        // a.计算触摸区域
                        float dHeight = popupIndex + 0.5f;
                        float drawY = control.wavView.trackHeight * dHeight;
                        // The loop stops at the first box containing the tap; because markInfo is
                        // reset after each miss, it is non-null afterwards only on a hit.
                        for (int i = 0; i < marks.size(); i++) {
                            markInfo = (RMAudioClipMarkerInfo)marks.get(i);
                            int startX = DensityUtil.dpToPx(markInfo.showDipX - 12, control.wavView.getContext());
                            int startY = (int)drawY - DensityUtil.dpToPx(15, control.wavView.getContext());
                            markRect.set(startX, startY
                                    , startX + DensityUtil.dpToPx(40, control.wavView.getContext())
                                    , startY + DensityUtil.dpToPx(40, control.wavView.getContext()));
                            // b.判断触摸是否在当前区域中
                            if (markRect.contains(mostPoint.x, mostPoint.y)) {
                                break;
                            }
                            // 未点中时清空
                            markInfo = null;
                        }
                        if (markInfo != null) {
                            showed = true; //  点中标记
                            // The delete popup appears only when playState is not 3, but the tap
                            // still counts as handled, so nothing else happens either way.
                            if (EZAudioCutMTAPP.instance.projectManager.playState != 3) {
                                // 弹出删除标记的提示
                                point.x += control.trackView.getLeft();
                                point.y += control.getTop();
                                point.y -= DensityUtil.dpToPx(15, control.getContext());
                                int[] dimen = new int[2];
                                dimen[0] = point.x;
                                dimen[1] = point.y;
                                final int PANEL_PADDING_PX = 20;
                                final int PANEL_TEXT_PADDING_H = 35;
                                final int PANEL_TEXT_PADDING_V = 10;
                                LinearLayout linearLayout = new LinearLayout(control.getContext());
                                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                linearLayout.setPadding(PANEL_PADDING_PX, PANEL_PADDING_PX, PANEL_PADDING_PX, PANEL_PADDING_PX);
                                linearLayout.setBackgroundColor(control.getContext().getColor(R.color.colorCellBg));
                                String markInfoNo = control.getContext().getString(R.string.delete)
                                        + " " + control.getContext().getString(R.string.title_marker)
                                        + " " + markInfo.uIndex; // 标记名称
                                TextView textView = new TextView(control.getContext());
                                textView.setTextColor(control.getContext().getColor(R.color.colorText));
                                textView.setText(markInfoNo);
                                textView.setBackgroundColor(control.getContext().getColor(R.color.colorCellBg));
                                textView.setPadding(PANEL_TEXT_PADDING_H, PANEL_TEXT_PADDING_V, PANEL_TEXT_PADDING_H, PANEL_TEXT_PADDING_V);
                                linearLayout.addView(textView);
                                // The popup wraps its content; clicking the text hands the marker
                                // and popup to ConfirmListener with mode 3.
                                PopupWindow popupWindow = new PopupWindow(linearLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                                popupWindow.setOutsideTouchable(true);
                                popupWindow.setFocusable(true);
                                int foreColor = control.getContext().getColor(R.color.colorCellBg);
                                popupWindow.setBackgroundDrawable(new ColorDrawable(foreColor));
                                popupWindow.showAtLocation(control, Gravity.NO_GRAVITY, dimen[0], dimen[1]);
                                textView.setOnClickListener(new ConfirmListener(control, markInfo, popupWindow, 3));
                            }
                        }
                        // The marker list is passed back for recycling whether or not a popup was
                        // shown.
                        CoreListUtils.recycleList(marks);
                    }
                }
                // Volume points are checked only when no marker was hit and the volume-point
                // switch is on.
                if (showed || !enableVolumePoint) break;
                // The control's shared itemCache serves as the point list and is cleared before
                // and after use.
                ArrayList listItems = control.itemCache;
                listItems.clear();
                // 点中音量点则弹出操作提示，点中包络线则新增点
                if ((control.collectVolumePoints(listItems, popupIndex, clipIndex) > 0)) {
                    // A hit on an existing point opens its popup through updateVolumePoint;
                    // otherwise a tap on the envelope line adds a new point through selectAt.
                    VolumePointHolder markHold = control.trackView.detector.findPointAt(popupIndex, mostPoint, listItems);
                    if (markHold != null) {
                        volAdded = true;
                        // 换算为弹窗位置
                        mostPoint.x -= control.wavView.getWavOffset().x;
                        // The y is moved down by the control's top and the time-line height, less
                        // 10 dp, to give the popup position.
                        mostPoint.y += control.getTop() + control.timeLineView.getHeight() - DensityUtil.dpToPx(10, control.getContext());
                        control.wavView.delegate.updateVolumePoint(popupIndex, clipIndex, markHold.pointInfo, mostPoint);
                    } else if (control.trackView.detector.isOnEnvelope(popupIndex, mostPoint, listItems)) {
                        volAdded = true;
                        // selectAt receives mostPoint in content coordinates and takes the new
                        // point's sample position from its x.
                        control.wavView.delegate.selectAt(popupIndex, mostPoint);
                    }
                    listItems.clear();
                }
            } while (false);
            // Any marker or volume-point hit ends handling here.
            if (showed || volAdded) break Code;
            // 4.轨道操作
            if (control.isOperating()) break Code;
            // The offset and track are recomputed from the original tap; point is unchanged on
            // this path, because only a marker hit moves it.
            offset = control.wavView.getWavOffset();
            mostPixX = point.x + offset.x;
            popupIndex = (int)((float)(point.y + offset.y) / (float)control.getTrackPixHeight());
            popupFrame = (long)(DensityUtil.pxToDip(mostPixX, control.getContext()) * control.samplesPerDip);
            RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            int clipIndex = -1;
            if (prj != null) {
                clipIndex = prj.getObjIndexWithTrack(popupIndex, popupFrame);
            }
            prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            if (prj != null) {
                // The active track is changed only for an index within the project's track count.
                if (popupIndex >= 0 && popupIndex < prj.getTrackCount()) {
                    prj.setActiveIdx(popupIndex);
                }
                // A tap on empty space deselects every clip.
                if (clipIndex == -1) {
                    // 取消所有剪辑片段选中
                    prj.unselAllObject();
                } else {
                    // Multi-select toggles the tapped clip; single select leaves only the tapped
                    // clip selected.
                    if (control.bMutiSel) {//多选
                        prj.setTrackObjActive(popupIndex, clipIndex, !prj.isTrackObjActive(popupIndex, clipIndex));
                    } else {//单选
                        prj.unselAllObject();
                        prj.setTrackObjActive(popupIndex, clipIndex, true);
                    }
                }
                // Both the layout and the toolbar are refreshed after any change of selection or
                // active track.
                control.refreshLayout();
                control.sendRefreshToolbar();
            }
        }
    }

    /** 按拖拽类型开始操作，获取对应的编辑信息。 */
    @Override
    public void beginDrag(DragState dragState, Point upPoint) {
        MTTrackControl control = (MTTrackControl) trackControl;
        // actionType keeps the phase; the trim and fade cases read it to choose the adjust type.
        int aType = this.actionType = dragState.phase;
        RMPrj rmPrj;
        switch (aType) {
            case 2: {
                // A move needs no running operation and a successful switch to edit mode 4;
                // otherwise the method returns without preparing move info.
                if (control.isOperating())
                    return;
                if (!control.setEditMode(4))
                    return;
                // With lMove or rMove set, the selection is replaced by a range of clips on the
                // touched track: both flags select every clip, lMove alone selects 0 through
                // lastIndex, and rMove alone lastIndex to the end; e.g. with 5 clips and lastIndex
                // 2, lMove selects 0–2 and rMove 2–4.
                if (control.lMove || control.rMove) {
                    rmPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    if (rmPrj != null) {
                        rmPrj.unselAllObject();
                        if (control.lMove && control.rMove) {// 左右全选
                            int totalTrackCount = rmPrj.getTrackAudioCount(dragState.downIndex);
                            for (int i = 0; i < totalTrackCount; i++) {
                                rmPrj.setTrackObjActive(dragState.downIndex, i, true);
                            }
                        } else if (control.lMove){// 左侧全选
                            for (int i = 0; i <= dragState.lastIndex; i++) {
                                rmPrj.setTrackObjActive(dragState.downIndex, i, true);
                            }
                        } else if (control.rMove){// 右侧全选
                            int totalTrackCount = rmPrj.getTrackAudioCount(dragState.downIndex);
                            for (int i = dragState.lastIndex; i < totalTrackCount; i++) {
                                rmPrj.setTrackObjActive(dragState.downIndex, i, true);
                            }
                        }
                    }
                }
                int firstIndex = dragState.downIndex;
                RMPrj rmprj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                // Move info is prepared from the active clips, with the touched track as the first
                // index; it is null without a project.
                this.moveAudioInfo = (rmprj != null) ? rmprj.prepareMoveActiveObjects(firstIndex) : null;
                // 缓存可见轨道范围内的吸附位置
                int startTrack = control.wavView.getDrawStartTrack();
                int endTrack = control.wavView.getDrawEndTrack();
                ArrayList<RMSnapInfo> arrayList = null;
                // Snap positions come from the drawn track range; the list stays null when either
                // bound is -1 or there are none, which turns snapping off in applyMoveOffset.
                if (startTrack != -1 && endTrack != -1) {
                    RMPrj rmPrj2 = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    if (rmPrj2 != null) {
                        RMSnapInfo[] snapInfos = rmPrj2.getSnapPos(startTrack, endTrack);
                        if (snapInfos != null && snapInfos.length != 0) {
                            arrayList = new ArrayList<RMSnapInfo>();
                            Collections.addAll(arrayList, snapInfos);
                        }
                    }
                }
                // control.items hands the snap list to applyMoveOffset for this drag.
                control.items = arrayList;
                break;
            }
            case 3:
            case 4: {
                // Trim phases need no running operation and a successful switch to edit mode 5,
                // which applyFadeOffsetIfMode checks.
                if (control.isOperating()) return;
                if (!control.setEditMode(5)) return;
                int lastIndex = dragState.lastIndex;
                // diff is the pixel value of 10 dp multiplied by samplesPerDip; e.g. 30 pixels at
                // 441 gives 13230, passed to prepareAdjust.
                int diff = (int)((float)DensityUtil.dpToPx(10, control.getContext()) * control.samplesPerDip);
                if (lastIndex != -1) {
                    // Phase 3 maps to adjust type 1 and phase 4 to type 2; with lastIndex -1
                    // nothing is prepared and adjustInfo keeps its previous value, null after an
                    // endDrag.
                    int toType = (actionType == 3) ? 1 : 2;
                    rmPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    this.adjustInfo = (rmPrj != null) ? rmPrj.prepareAdjust(dragState.downIndex, dragState.lastIndex, diff, toType) : null;
                }
                break;
            }
            case 5:
            case 6: {
                // Fade phases skip the operating and edit-mode checks; phase 5 maps to adjust type
                // 3 and phase 6 to type 4.
                int lastIndex = dragState.lastIndex;
                int diff = (int)((float)DensityUtil.dpToPx(10, control.getContext()) * control.samplesPerDip);
                if (lastIndex != -1) {
                    int toType = (actionType == 5) ? 3 : 4;
                    rmPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    this.adjustInfo = (rmPrj != null) ? rmPrj.prepareAdjust(dragState.downIndex, dragState.lastIndex, diff, toType) : null;
                }
                break;
            }
            case 7:
                if (dragState.lastIndex != -1) {
                    rmPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    // Gain info is prepared for the touched clip only when a clip index is known.
                    this.gainInfo = (rmPrj != null) ? rmPrj.prepareObjGain(dragState.downIndex, dragState.lastIndex): null;
                }
                break;
            case 8:
                // The start point is saved before the clip check, and vpMoveInfo is reset, so a
                // drag without a clip makes every later update and endDrag skip the volume-point
                // move.
                this.startPoint = upPoint;
                this.vpMoveInfo = null;
                if (dragState.lastIndex != -1) {
                    rmPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    this.vpMoveInfo = (rmPrj != null) ? rmPrj.prepareMoveVP(dragState.downIndex, dragState.lastIndex, dragState.touchIndex): null;
                }
                break;
            default:
                break;
        }
    }

    public boolean hasPendingItems() {
        return (actionType < ((List) moveAudioInfo).size()) || (!((ArrayList) gainInfo).isEmpty());
    }

    /** 弹出音量点的删除（首尾点为恢复）提示。 */
    @Override
    public void updateVolumePoint(int trackIndex, int clipIndex, RMVolPointDisInfo info, Point mappingPoint) {
        // The popup x adds the track view's x position to the mapped point's x.
        float offsetX = ((MTTrackControl) trackControl).trackView.getX();
        // 弹窗向上偏移 20dp
        Point realPoint = new Point(
                (int) (mappingPoint.x + offsetX),
                mappingPoint.y - DensityUtil.dpToPx(20, ((MTTrackControl) trackControl).getContext())
        );
        MTTrackControl control = (MTTrackControl) trackControl;
        // No popup appears while the control is in an operation or recording.
        if (control.getInOperate() || control.inRecord) {
            return;
        }
        int x = realPoint.x;
        int y = realPoint.y;
        Context context = control.getContext();
        final int PADDING_PX = 20;
        final int PADDING_TEXT_H = 35;
        final int PADDING_TEXT_V = 10;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(PADDING_PX, PADDING_PX, PADDING_PX, PADDING_PX);
        linearLayout.setBackgroundColor(context.getColor(R.color.colorCellBg));
        RMPrj rmPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        // The point count is 0 without a project.
        int count = (rmPrj != null) ? rmPrj.getVPCount(trackIndex, clipIndex) : 0;
        String markInfoNo = null;
        // The first and last points offer recover and every other point delete; with 4 points,
        // indexes 0 and 3 show recover and 1 and 2 show delete, and with a count of 0 only index 0
        // matches.
        if (info.nVPIndex == 0 || info.nVPIndex == count - 1) {
            markInfoNo = control.getContext().getString(R.string.recover);
        } else {
            markInfoNo = control.getContext().getString(R.string.delete);
        }
        TextView textView = new TextView(context);
        textView.setTextColor(control.getContext().getColor(R.color.colorText));
        textView.setText(markInfoNo);
        textView.setBackgroundColor(context.getColor(R.color.colorCellBg));
        textView.setPadding(PADDING_TEXT_H, PADDING_TEXT_V, PADDING_TEXT_H, PADDING_TEXT_V);
        linearLayout.addView(textView);
        PopupWindow popupWindow = new PopupWindow(linearLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.colorCellBg)));
        popupWindow.showAtLocation(control, Gravity.NO_GRAVITY, x, y);
        // The click listener receives the track, clip, point info and popup, with mode 1.
        textView.setOnClickListener(new VolPointClickListener(control, trackIndex, clipIndex, info, popupWindow, 1));
    }

    @Override
    public boolean isSelecting() {
        RM64UIScrollView wavView = ((MTTrackControl) trackControl).wavView;
        // Returns whether the wave view is still decelerating after a fling.
        return wavView.isDecelerating();
    }

    @Override
    public boolean isTrackMuted(int trackIndex) {
        // Returns the control's isVolPanAvailable result for the track.
        return ((MTTrackControl) trackControl).isVolPanAvailable(trackIndex);
    }

    /** 将工程中的录音标记转换为标记信息填入 arrayList。 */
    @Override
    public int insertIndex(ArrayList arrayList, int trackIndex) {
        MTTrackControl control = (MTTrackControl) trackControl;
        int result = 0;
        if (arrayList != null) {
            arrayList.clear();
            RMPrj rmPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            if (rmPrj != null) {
                // Markers come from the project as a whole rather than per track; every entry is
                // tagged with the given trackIndex and an object index of -1.
                ArrayList markers = rmPrj.getVisibleMarkers();
                if (markers != null && !markers.isEmpty()) {
                    for (int i = 0; i < markers.size(); i++) {
                        RMRecObjMarkerModel markModel = (RMRecObjMarkerModel)markers.get(i);
                        RMAudioClipMarkerInfo markInfo = CoreListUtils.obtainMarkerInfo();
                        // showDipX is the marker's sample position divided by samplesPerDip, e.g.
                        // 44100 at 441 gives 100 dips, which setOrigin turns into a hit box.
                        markInfo.showDipX = markModel.lPos / control.samplesPerDip;
                        markInfo.strName = String.format("%d", markModel.uIndex);
                        markInfo.uIndex = (markModel.uIndex);
                        markInfo.nTrack = trackIndex;
                        markInfo.nObjIndex = -1;
                        // markerIndex records the entry's position in the project's visible-marker
                        // list.
                        markInfo.markerIndex = i;
                        arrayList.add(markInfo);
                    }
                    // Returns the number of entries, 0 when there is no project or no visible
                    // marker.
                    result = arrayList.size();
                }
            }
        }
        return result;
    }

    @Override
    public int lastIndexOf(ArrayList arrayList, int trackIndex, int clipIndex) {
        // Delegates to the control's volume-point collection, the same list setOrigin hit-tests on
        // a tap.
        return ((MTTrackControl) trackControl).collectVolumePoints(arrayList, trackIndex, clipIndex);
    }

    /** 返回指定剪辑与其前一剪辑之间重叠部分的绘制信息。 */
    @Override
    public CrossFadeInfo getVolumePoint(int index, int length) {
        MTTrackControl control = (MTTrackControl) trackControl;
        RMPrj rmPrj;

        rmPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (rmPrj == null) {
            return null;
        }
        // The clip at index length is the rear one and the clip at length minus one is the front
        // one, so the result describes where the rear clip overlaps the clip before it.
        RMAudioModel rear = rmPrj.getTrackAudioMode0(index, length);
        RMAudioModel front = rmPrj.getTrackAudioMode0(index, length - 1);
        WaveClipRenderer renderer = EZAudioCutMTAPP.instance.projectManager.getWaveClipRenderer();
        float zoomScale = control.samplesPerDip;
        RMPrj rendererPrj = renderer.project;
        // Page position and range come from the renderer's own project rather than from the
        // control's page values.
        CrossFadeInfo info = renderer.processFadeOverlap(
                rear,
                front, zoomScale, rendererPrj.getCurUnitPos(), rendererPrj.getPageRange());
        // Both models are recycled once processFadeOverlap has returned.
        RMAudioModel.recycle(rear);
        RMAudioModel.recycle(front);
        return info;
    }

    @Override
    public boolean isPlaying() {
        // Returns the fade-adjust preference, true when it was never set.
        return ((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("EnableMTFadeAdjust", true);
    }

    @Override
    public boolean isLocked() {
        // Returns the trim-adjust preference, true when it was never set.
        return ((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("EnableMTTrimAdjust", true);
    }

    /** 返回播放头位置对应的像素坐标。 */
    @Override
    public Float getPeakLevel() {
        MTTrackControl control = (MTTrackControl) trackControl;
        long cursorPos = control.getHeadCursorPos();
        // The head position divided by samplesPerDip gives dips, which are converted to pixels;
        // unlike getNoValue, the page start is not subtracted.
        return (float) DensityUtil.dpToPx(cursorPos / control.samplesPerDip, control.getContext());
    }

    /** 返回播放头相对页面起点的像素坐标。 */
    @Override
    public double getNoValue() {
        MTTrackControl control = (MTTrackControl) trackControl;
        long cursorPos = control.getHeadCursorPos();
        // A zero or negative samplesPerDip returns 0 rather than dividing by it.
        if (control.samplesPerDip <= 0.0F) {
            return 0.0;
        }
        double timeLineX = (double)(cursorPos - control.getPageBegin()) / control.samplesPerDip;
        // Dips are scaled to pixels by the screen density; e.g. head 48510, page begin 44100 and
        // 441 samples per dip give 10 dips, 30 pixels at density 3.
        return timeLineX * DensityUtil.getDensity(control.getContext());
    }

    @Override
    public boolean canUndo() {
        MTTrackControl control = (MTTrackControl) trackControl;
        // True only when the control is neither in an operation nor recording.
        return !(control.isOperating() || control.inRecord);
    }

    /**
     * 音轨移动偏移计算与预览更新：偏移量计算、吸附到边界、RMPrj.F0 调用与重绘。
     *
     * @param offSet         相对于拖拽起始点的位移
     * @param panEndTrkIndex 目标结束轨道索引
     * @param isFinishAction 为 true 时提交移动，否则仅预览
     */
    public void applyMoveOffset(Point offSet, int panEndTrkIndex, boolean isFinishAction) {
        int controlFlag = MTTrackControl.ZERO_VALUE;
        // Acts only while the project manager is in edit mode 4 with move info prepared, so any
        // call outside a move drag returns at once.
        if (EZAudioCutMTAPP.instance.projectManager.editMode != 4 || moveAudioInfo == null) {
            return;
        }
        MTTrackControl control = (MTTrackControl) trackControl;
        // 移动时时间帧偏移量
        long pos = (long) (DensityUtil.pxToDip(offSet.x, control.getContext()) *
                control.samplesPerDip);
        ((RMMoveAudioInfo) moveAudioInfo).panEndTrkIndex = panEndTrkIndex;
        ((RMMoveAudioInfo) moveAudioInfo).lOffSet = pos;
        // 音频是否吸附
        boolean isSnap = false;
        // Edge snapping is on when the preference was never set; the threshold is 6 dips in
        // samples, e.g. 2646 at 441 samples per dip.
        boolean isSnapEdge = ((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("EnableSnapAudioEdge", true);
        float threshold = control.samplesPerDip * 6.0F;
        ArrayList items = control.items;
        // Without the snap list cached by beginDrag, the raw offset is used unchanged.
        if (isSnapEdge && items != null && !items.isEmpty()) {
            RMMoveAudioInfo audioInfo = ((RMMoveAudioInfo) moveAudioInfo);
            int size = items.size();
            // 依次检查每个吸附位置，先比较移动范围的起点，再比较终点
            for (int index = 0; index < size; index++) {
                RMSnapInfo snapInfo = (RMSnapInfo) items.get(index);
                // min and max are the moved block's edges after the current offset; the first snap
                // point within the threshold of either edge wins and rewrites the offset so that
                // edge lands on it.
                long max = audioInfo.moveAudiosMaxPos + audioInfo.lOffSet;
                long min = audioInfo.moveAudiosMinPos + audioInfo.lOffSet;
                // Snapping the left edge onto a start point lands it exactly, and onto an end
                // point one sample after it; e.g. min 1000 and an end point at 5000 give offset
                // 4001, putting the left edge at 5001.
                if (Math.abs(min - snapInfo.lPos) < threshold) {
                    // timestamp keeps the snap position, which applyCurve reports for drawing.
                    control.timestamp = snapInfo.lPos;
                    isSnap = true;
                    boolean bStart = snapInfo.bStart;
                    if (bStart) {
                        audioInfo.lOffSet = snapInfo.lPos - audioInfo.moveAudiosMinPos;
                        break; // 命中后结束
                    } else {
                        audioInfo.lOffSet = snapInfo.lPos - audioInfo.moveAudiosMinPos + 1;
                        break; // 命中后结束
                    }
                } else if (Math.abs(max - snapInfo.lPos) < threshold) {
                    control.timestamp = snapInfo.lPos;
                    isSnap = true;
                    boolean bStart = snapInfo.bStart;
                    if (bStart) {
                        audioInfo.lOffSet = snapInfo.lPos - audioInfo.moveAudiosMaxPos - 1;
                        break; // 命中后结束
                    } else {
                        audioInfo.lOffSet = snapInfo.lPos - audioInfo.moveAudiosMaxPos;
                        break; // 命中后结束
                    }
                }
            }
        }
        // The active flag shows whether this update snapped, and applyCurve returns it.
        control.active = isSnap;
        RMMoveAudioInfo info = ((RMMoveAudioInfo) moveAudioInfo);
        RMPrj rmProject = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (rmProject != null) {
            // Mode 1 commits the move and mode 0 only previews it, using the possibly snapped
            // offset.
            rmProject.moveActiveObjects(info, isFinishAction ? 1 : 0);
        }
        if (isFinishAction) {
            // After a commit the snap indicator is switched off, so applyCurve then reports false.
            control.active = false;
        }
        control.wavView.invalidate();
        // Both the wave and time-line views are redrawn, so the clips and the snap line follow the
        // offset.
        control.timeLineView.invalidate();
    }

    /**
     * 按水平位移更新调整信息的偏移量（RMPrj.i）并重绘波形。
     *
     * @param offSet         相对于拖拽起始点的位移
     * @param isFadeInZone   为 true 时偏移取正，否则取反
     * @param isFinishAction 为 true 时提交调整，否则仅预览
     */
    public void applyFadeOffset(Point offSet, boolean isFadeInZone, boolean isFinishAction) {
        MTTrackControl control = (MTTrackControl) trackControl;
        RMPrj rmPrj;

        // Nothing happens unless beginDrag prepared adjust info for this drag.
        if ((RMObjAdjustInfo) adjustInfo != null) {
            // 移动时时间帧偏移量
            long pos = (long) (DensityUtil.pxToDip(offSet.x, control.getContext()) * control.samplesPerDip);
            ((RMObjAdjustInfo) adjustInfo).lOffset = (isFadeInZone) ? pos : -pos;
            rmPrj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            if (rmPrj != null) {
                // Mode 1 commits the adjustment and mode 0 previews it; endDrag and updateDrag
                // pass those modes.
                rmPrj.adjustObj(((RMObjAdjustInfo) adjustInfo), isFinishAction ? 1 : 0);
            }
            // Only the wave view is redrawn, unlike a move, which also redraws the time line.
            control.wavView.invalidate();
        }
    }

    /** 与 applyFadeOffset 相同，但仅在编辑模式为 5 时生效。 */
    public void applyFadeOffsetIfMode(Point point, boolean isFadeIn, boolean isFinishAction) {
        MTTrackControl control = (MTTrackControl) trackControl;
        int controlFlag = MTTrackControl.ZERO_VALUE;
        // Works out the same offset as applyFadeOffset but also needs edit mode 5, which beginDrag
        // sets only for phases 3 and 4.
        if (EZAudioCutMTAPP.instance.projectManager.editMode == 5 && (RMObjAdjustInfo) adjustInfo != null) {
            long pos = (long)(DensityUtil.pxToDip(point.x, control.getContext()) * control.samplesPerDip);
            RMObjAdjustInfo info = (RMObjAdjustInfo) adjustInfo;
            info.lOffset = isFadeIn ? pos : -pos;
            RMPrj project = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            if (project != null) {
                // Mode 1 commits and mode 0 previews, as passed by endDrag and updateDrag.
                project.adjustObj(info, isFinishAction ? 1 : 0);
            }
            control.wavView.invalidate();
        }
    }
}
