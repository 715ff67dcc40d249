/*
 * Turns touch gestures on a single-track waveform into edits on the current project, and supplies
 * the waveform with positions, state flags and marker lists. Pixels convert to samples as px to
 * dip times scale, and samples back as divided by scale then dip to px. A drag runs in order:
 * onDragEnd prepares the edit for the gesture phase into adjustInfo, gainInfo or moveInfo;
 * onDragStart applies each intermediate offset as a preview; onDragMove commits, clears that info
 * and resets the phase to 1. The fill methods append display entries to caller lists and return a
 * count, 0 when nothing applies.
 */
package app.editor;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.audio.ui.MultiClickListener;
import app.bravinix.DragState;
import app.melmeno.WaveformHost;
import app.dialogs.ConfirmListener;
import app.util.DensityUtil;
import app.envelope.ClipInfo;
import app.helpers.IntentFactory;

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
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.st.NewSTTrackControl;

import java.util.ArrayList;

public final class TrackOperationHandler implements WaveformHost {
    /**
     * Set by moveVolumePoint to the point whose popup is showing.
     */
    public RMVolPointDisInfo volPoint;
    /**
     * Phase of the latest onDragEnd call; it selects the adjust type for fades.
     */
    public int operationType;
    /**
     * Start point of a volume-point move, subtracted from every later delta.
     */
    public Point lastPoint;
    /**
     * Edits prepared by onDragEnd and consumed by onDragStart and onDragMove; null when no such
     * gesture is active, no object was hit or no project exists.
     */
    public RMObjAdjustInfo adjustInfo;
    public RMObjGainInfo gainInfo;
    public RMVPMoveInfo moveInfo;
    public final NewSTTrackControl track;

    public TrackOperationHandler(NewSTTrackControl track) {
        this.track = track;
    }

    /**
     * Converts the horizontal pixel offset to samples, positive for the start edge and negated for
     * the end edge, and hands it to the project; notifyNative passes 1 to commit, 0 to preview.
     * E.g. 20 dip at scale 100 gives lOffset 2000, or -2000 for the end edge. Nothing happens
     * unless an adjustment was prepared.
     */
    public final void applyAdjustOffset(Point offset, boolean isStart, boolean notifyNative) {
        if (this.adjustInfo != null) {
            long deltaPx;
            if (isStart) {
                deltaPx = (long) (DensityUtil.pxToDip(offset.x, this.track.getContext()) * this.track.scale);
            } else {
                deltaPx = -((long) (DensityUtil.pxToDip(offset.x, this.track.getContext()) * this.track.scale));
            }

            this.adjustInfo.lOffset = deltaPx;
            RMPrj currentProject = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            if (currentProject != null) {
                currentProject.adjustObj(this.adjustInfo, notifyNative ? 1 : 0);
            }

            this.track.trackWavView.invalidate();
            this.track.refreshCacheModel();
        }
    }

    @Override
    public final void applyDrag(float startX, float centerY, int steps) {
        this.track.zoomBy(startX, centerY, steps);
    }

    @Override
    public final Float getStartX() {
        // Selection start in pixels: samples divided by scale give dip, then converted to px; e.g.
        // selBegin 44100 at scale 441 is 100 dip. Without a selection this returns 0.
        RMRange range = this.track.getSelRange();
        if (range != null) {
            return (float) DensityUtil.dpToPx((float) (range.selBegin / this.track.scale), this.track.getContext());
        } else {
            return 0.0F;
        }
    }

    @Override
    public final Float getEndX() {
        RMRange range = this.track.getSelRange();
        if (range != null) {
            return (float) DensityUtil.dpToPx((float) (range.selEnd / this.track.scale), this.track.getContext());
        } else {
            return 0.0F;
        }
    }

    @Override
    public final Float getPlayheadX() {
        return (float) DensityUtil.dpToPx((float) (this.track.getHeadCursorPos() / this.track.scale), this.track.getContext());
    }

    @Override
    public final ClipInfo getSelectionLayout() {
        return this.track.getRecObjInfo();
    }

    @Override
    public final ClipInfo getClipLayout() {
        return this.track.getShowTrackObj();
    }

    @Override
    public final ClipInfo getPreviewLayout() {
        return this.track.getShowTrackObj();
    }

    @Override
    public final int getHeight() {
        return this.track.trackWavView.getHeight();
    }

    @Override
    public final int getPadding() {
        // Padding is a tenth of the waveform height, e.g. 20 px for a 200 px view.
        return (int) (this.track.trackWavView.getHeight() * 0.1);
    }

    @Override
    public final boolean isPreviewing() {
        // Play state 3, or a track not ready for interaction, disables previewing.
        if (!this.track.interactionReady || 3 == EZAudioCutMTAPP.instance.projectManager.playState) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean isSelecting() {
        // Selecting needs the track ready, outside range-selection mode, and with no operation or
        // recording in progress.
        if (!this.track.rangeSelectionMode && this.track.interactionReady && !this.track.inOperate && !this.track.inRecord) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isDragging() {
        // Dragging is allowed unless recording or in play state 3.
        if (!this.track.inRecord && 3 != EZAudioCutMTAPP.instance.projectManager.playState) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isLocked() {
        RM64UIScrollView scrollView = this.track.trackWavView;
        // True while the scroll view is being dragged or still decelerating.
        return scrollView.dragging || scrollView.decelerating;
    }

    /**
     * Applies one intermediate step of the gesture prepared by onDragEnd without committing, then
     * refreshes the toolbar for every phase.
     */
    @Override
    public final void onDragStart(DragState state, Point delta) {
        switch (state.phase) {
            case 4:
                if (this.gainInfo != null) {
                    int halfHeight = (int) (getHeight() * 0.5);
                    // Vertical drag becomes a gain offset relative to half the view height, upward
                    // positive: in a 200 px view, dragging up 50 px gives 50 / 100 = 0.5. Flag 0
                    // previews the gain.
                    this.gainInfo.offset = (float) (-delta.y) / (float) halfHeight;
                    RMPrj currentProject = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    if (currentProject != null) {
                        currentProject.gainObject(this.gainInfo, 0);
                    }

                    this.track.trackWavView.invalidate();
                    this.track.refreshCacheModel();
                }

                // The gain broadcast is sent whether or not a gain was prepared.
                this.track.getContext().sendBroadcast(IntentFactory.newIntent(state.downIndex, "TRACK_ST_GAIN_OPERATE", "trackIndex"));
                break;
            case 2:
            case 3:
                // Phase 2 moves the start edge and phase 3 the end edge; false only previews the
                // fade.
                applyAdjustOffset(delta, state.phase == 2, false);
                this.track.getContext().sendBroadcast(IntentFactory.newIntent(state.downIndex, "TRACK_ST_FADE_OPERATE", "trackIndex"));
                break;
            case 5:
                if (this.lastPoint != null && this.moveInfo != null) {
                    // The delta is taken relative to the start point stored in lastPoint, and
                    // false keeps the volume move uncommitted.
                    Point tempDelta = new Point(delta.x - this.lastPoint.x, delta.y - this.lastPoint.y);
                    this.track.adjustVolume(this.moveInfo, tempDelta, false);
                }
                break;
            case 8:
                // Playhead scrub: the touch x plus delta, minus the scroll offset, is clamped to 0
                // through the sample length in px. It is then converted to samples, added to the
                // page start and clamped to the track length. E.g. at scale 100 and page begin
                // 10000, a clamped 50 dip gives position 15000.
                Point offset = this.track.trackWavView.getWavOffset();
                float endPos = state.point.x + delta.x - offset.x;
                endPos = Math.min(DensityUtil.dpToPx((float) (this.track.getSampleLen() / this.track.scale), this.track.getContext()), Math.max(0.0F, endPos));
                float startPos = this.track.getPageBegin();
                this.track.setHeadCursorPos((long) Math.min(Math.max(0.0F, startPos + DensityUtil.pxToDip(endPos, this.track.getContext()) * this.track.scale), this.track.getTrackLen()));
                this.track.sendToolbarRefresh();
                this.track.invalidateViews();
                break;
            case 9:
            case 10:
                boolean isLeft = state.phase == 9;
                // The absolute touch x becomes a sample clamped to 0 through the sample length;
                // phase 9 moves the left edge, phase 10 the right.
                long pos = (long) Math.min(Math.max(0.0F, DensityUtil.pxToDip(state.point.x + delta.x, this.track.getContext()) * this.track.scale), this.track.getSampleLen());
                this.track.setSelectionEdge(pos, isLeft);
                break;
            case 11:
                // Extends the selection from the anchor set in onDragEnd to the clamped touch
                // sample.
                long anchorPos = (long) Math.min(Math.max(0.0F, DensityUtil.pxToDip(state.point.x + delta.x, this.track.getContext()) * this.track.scale), this.track.getSampleLen());
                this.track.updateSelectionTo(anchorPos);
                break;
            default:
        }

        this.track.sendToolbarRefresh();
    }

    /**
     * Finishes the gesture: commits the prepared edit and clears its info so later steps cannot
     * reuse it. The phase returns to 1 and the track leaves its operation state.
     */
    @Override
    public final void onDragMove(DragState state, Point delta) {
        switch (state.phase) {
            case 2:
            case 3:
                // true commits the fade; clearing adjustInfo afterwards makes any further
                // applyAdjustOffset call do nothing.
                applyAdjustOffset(delta, state.phase == 2, true);
                this.track.getContext().sendBroadcast(IntentFactory.newIntent(state.downIndex, "TRACK_ST_FADE_OPERATE", "trackIndex"));
                this.adjustInfo = null;
                break;
            case 4:
                RMObjGainInfo gainInfo = this.gainInfo;
                RMPrj currentProject = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                if (currentProject != null && gainInfo != null) {
                    // Flag 1 commits the gain previewed in onDragStart.
                    currentProject.gainObject(gainInfo, 1);
                }

                this.track.getContext().sendBroadcast(IntentFactory.newIntent(state.downIndex, "TRACK_ST_GAIN_OPERATE", "trackIndex"));
                this.gainInfo = null;
                break;
            case 5:
                // moveInfo is committed and cleared only when both it and lastPoint exist.
                if (this.lastPoint != null && this.moveInfo != null) {
                    Point finalDelta = new Point(delta.x - this.lastPoint.x, delta.y - this.lastPoint.y);
                    this.track.adjustVolume(this.moveInfo, finalDelta, true);
                    this.moveInfo = null;
                }
                break;
            case 8:
                this.track.setInOperate(false);
                break;
            case 9:
            case 10:
                boolean highlightLeft = state.phase == 9;
                // The cursor snaps to the left edge for phase 9 or the right edge for phase 10,
                // and the delegate receives the same side.
                NewSTTrackControl.setCursorToSelection(this.track, highlightLeft);
                if (this.track.delegate != null) {
                    this.track.delegate.setScrollLock(highlightLeft);
                }
                break;
            case 11:
                // After an anchor selection the cursor goes to the left edge.
                NewSTTrackControl.setCursorToSelection(this.track, true);
                if (this.track.delegate != null) {
                    this.track.delegate.setScrollLock(true);
                }
            default:
        }

        state.phase = 1;
        this.track.sendToolbarRefresh();
        this.track.inTrackOperate = false;
    }

    /**
     * Prepares the edit for the gesture phase before any intermediate step, and records the phase
     * in operationType.
     */
    @Override
    public final void onDragEnd(DragState state, Point start) {
        this.operationType = state.phase;
        switch (state.phase) {
            case 2:
            case 3: {
                // Fade length is 10 dip converted to px, times scale; e.g. 10 dip at density 3 is
                // 30 px, times scale 100 gives 3000.
                int fadeLen = (int) (DensityUtil.dpToPx(10.0F, this.track.getContext()) * this.track.scale);
                // With lastIndex -1 nothing is prepared, so the later fade steps skip the edit.
                if (state.lastIndex != -1) {
                    // Phase 2 adjusts with type 3, phase 3 with type 4.
                    int adjustType = this.operationType == 2 ? 3 : 4;
                    RMPrj currentProject = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    this.adjustInfo = currentProject != null ? currentProject.prepareAdjust(state.downIndex, state.lastIndex, fadeLen, adjustType) : null;
                }
                break;
            }
            case 4: {
                if (state.lastIndex != -1) {
                    RMPrj currentProject = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    this.gainInfo = currentProject != null ? currentProject.prepareObjGain(state.downIndex, state.lastIndex) : null;
                }
                break;
            }
            case 5: {
                RMPrj currentProject = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                // Unlike fades and gains, this is prepared without checking lastIndex, and the
                // start point is kept for delta computation.
                this.moveInfo = currentProject != null ? currentProject.prepareMoveVP(state.downIndex, state.lastIndex, state.touchIndex) : null;
                this.lastPoint = start;
                break;
            }
            case 8:
                // Operation mode stays on until onDragMove for phase 8 clears it.
                this.track.setInOperate(true);
                this.track.getHeadCursorPos();
                break;
            case 11:
                // The anchor is the touch sample clamped to 0 through the sample length; e.g. 100
                // dip at scale 50 gives 5000.
                this.track.selAnchor = Math.min(Math.max(0L, (long) (DensityUtil.pxToDip(state.point.x, this.track.getContext()) * this.track.scale)), this.track.getSampleLen());
                break;
            default:
        }

        // Marks a track operation as running until onDragMove clears it.
        this.track.inTrackOperate = true;
    }

    @Override
    public final void onLongPress(Point position) {
        boolean updated;
        // Converts the touch x to a sample and adds a volume point there, with operation mode set
        // only around the call; the views redraw only if a point was added.
        long curPos = (long) (this.track.scale * DensityUtil.pxToDip(position.x, this.track.getContext()));
        RMPrj currentProject = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        if (currentProject != null) {
            this.track.setInOperate(true);
            updated = currentProject.addVP(0, curPos);
            this.track.setInOperate(false);
            if (updated) {
                this.track.invalidateViews();
            }
        }
    }

    @Override
    public final int fillMarkers(ArrayList outMarkers) {
        // Range-selection mode, recording and play state 3 all yield 0 with the list cleared.
        if (this.track.rangeSelectionMode) {
            outMarkers.clear();
            return 0;
        } else if (outMarkers == null) {
            return 0;
        } else {
            outMarkers.clear();
            if (this.track.inRecord) {
                return 0;
            } else if (3 == EZAudioCutMTAPP.instance.projectManager.playState) {
                return 0;
            } else {
                RMPrj currentProject = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                if (currentProject != null) {
                    long viewStart = this.track.getPageBegin();
                    long viewEnd = viewStart + this.track.getPageRange();
                    long maxLen = this.track.getAudioTotalSampleLen();
                    RMAudioModel audioModel = currentProject.getTrackAudioMode0(0, 0);
                    if (audioModel == null) {
                        RMAudioModel.recycle(audioModel);
                        return 0;
                    } else {
                        try {
                            long start = Math.max(0L, viewStart) + audioModel.lTrimLen;
                            long end = Math.min(maxLen, viewEnd + audioModel.lTrimLen);
                            RMVPModelInfo[] volumeInfos = currentProject.getAudioVPModelFromRange(0, 0, start, end);
                            if (volumeInfos != null && volumeInfos.length != 0) {
                                // Points within a margin of 5 dip, converted to px and times
                                // scale, beyond the range are flagged visible; others are added
                                // but flagged hidden.
                                long extraPadding = (long) (this.track.scale * DensityUtil.dpToPx(5.0F, this.track.getContext()));

                                for (RMVPModelInfo item : volumeInfos) {
                                    boolean visible = item.lPos >= start - extraPadding && item.lPos <= extraPadding + end;
                                    long displayX = item.lPos - audioModel.lTrimLen;
                                    outMarkers.add(ListHelper.obtainVolumePoint(visible, (float) displayX / this.track.scale, (float) item.sVolume / 400.0F, item.nVPIndex));
                                }

                                return outMarkers.size();
                            } else {
                                return 0;
                            }
                        } finally {
                            // The audio model is recycled on every exit from the try block.
                            RMAudioModel.recycle(audioModel);
                        }
                    }
                } else {
                    return 0;
                }
            }
        }
    }

    @Override
    public final int fillClipMarkers(ArrayList outClips) {
        if (this.track.rangeSelectionMode) {
            outClips.clear();
            return 0;
        } else if (this.track.inRecord) {
            return 0;
        } else {
            RMPrj currentProject = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            if (currentProject != null) {
                long[] clipPositions = currentProject.getCutPointsInPageRangeWithTrack(0, 0);
                if (clipPositions != null) {
                    long[] markers = clipPositions;
                    int size = clipPositions.length;

                    for (int i = 0; i < size; outClips.add(markers[i++] / this.track.scale)) {
                    }

                    return clipPositions.length;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    @Override
    public final int fillVolumePoints(ArrayList outCtxPoints) {
        if (this.track.rangeSelectionMode) {
            outCtxPoints.clear();
            return 0;
        } else if (outCtxPoints == null) {
            return 0;
        } else {
            RMPrj currentProject = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            if (currentProject != null) {
                long viewStart = this.track.getPageBegin();
                long viewEnd = viewStart + this.track.getPageRange();
                RMObjMarkerModel[] markerModels = currentProject.getObjMarkerInfoWithRange(0, 0, viewStart, viewEnd);
                if (markerModels != null && markerModels.length > 0) {
                    for (int i = 0; i < markerModels.length; ++i) {
                        RMObjMarkerModel marker = markerModels[i];
                        // A marker counts only when lPos lies from ltrim to ltrim plus the clip
                        // length; e.g. begin 10000, end 30000 and ltrim 2000 accept lPos
                        // 2000..22000, and lPos 5000 lands at 13000 samples.
                        if (marker.lPos >= marker.ltrim && marker.lPos <= marker.ltrim + (marker.end - marker.begin)) {
                            RMAudioClipMarkerInfo clipInfo = CoreListUtils.obtainMarkerInfo();
                            clipInfo.showDipX = (float) (marker.lPos + marker.begin - marker.ltrim) / this.track.scale;
                            clipInfo.strName = marker.strName;
                            clipInfo.uIndex = marker.uIndex;
                            clipInfo.nTrack = 0;
                            clipInfo.nObjIndex = 0;
                            clipInfo.markerIndex = marker.sMarkerIdx;
                            outCtxPoints.add(clipInfo);
                        }
                    }

                    // The marker models are handed back with PushInRecycle once their fields are
                    // copied.
                    RMObjMarkerModel.PushInRecycle(markerModels);
                    return outCtxPoints.size();
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    @Override
    public final int fillTracks(ArrayList outCtxPoints) {
        if (outCtxPoints == null) {
            return 0;
        } else {
            outCtxPoints.clear();
            RMPrj currentProject = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
            if (currentProject != null) {
                ArrayList recordedMarkers = currentProject.getVisibleMarkers();
                if (recordedMarkers != null && !recordedMarkers.isEmpty()) {
                    for (int i = 0; i < recordedMarkers.size(); ++i) {
                        RMRecObjMarkerModel model = (RMRecObjMarkerModel) recordedMarkers.get(i);
                        RMAudioClipMarkerInfo markerInfo = CoreListUtils.obtainMarkerInfo();
                        markerInfo.showDipX = model.lPos / this.track.scale;
                        Object[] formatArgs = new Object[]{model.uIndex};
                        markerInfo.strName = String.format("%d", formatArgs);
                        markerInfo.uIndex = model.uIndex;
                        markerInfo.nTrack = 0;
                        markerInfo.nObjIndex = -1;
                        markerInfo.markerIndex = i;
                        outCtxPoints.add(markerInfo);
                    }

                    return recordedMarkers.size();
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    @Override
    public final void onTap(Point position) {
    }

    @Override
    public final void moveMarker(RMAudioClipMarkerInfo marker, Point pos) {
        Point wavOffset = this.track.trackWavView.getWavOffset();
        int popupX = pos.x - wavOffset.x - 40;
        int popupY = pos.y - wavOffset.y + this.track.getTop() + this.track.trackWavView.getTop();
        Point popupPos = new Point(popupX, popupY);
        Context context = this.track.getContext();
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setPadding(20, 20, 20, 20);
        rootLayout.setBackgroundColor(context.getColor(R.color.colorCellBg));
        String txt = this.track.getContext().getString(R.string.delete) + " " + this.track.getContext().getString(R.string.title_marker) + (" " + marker.uIndex);
        TextView txtView = new TextView(context);
        txtView.setTextColor(this.track.getContext().getColor(R.color.colorText));
        txtView.setText(txt);
        txtView.setBackgroundColor(context.getColor(R.color.colorCellBg));
        txtView.setPadding(35, 10, 35, 10);
        rootLayout.addView(txtView);
        // -2 is WRAP_CONTENT for both sizes; the popup is focusable and closes on an outside
        // touch.
        PopupWindow markerPopup = new PopupWindow(rootLayout, -2, -2, true);
        markerPopup.setOutsideTouchable(true);
        markerPopup.setFocusable(true);
        markerPopup.setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.colorCellBg)));
        // Gravity 0 places the popup at the absolute coordinates computed above.
        markerPopup.showAtLocation(this.track, 0, popupPos.x, popupPos.y);
        ConfirmListener confirmListener = new ConfirmListener(this, marker, markerPopup, 8);
        txtView.setOnClickListener(confirmListener);
    }

    @Override
    public final void moveVolumePoint(RMVolPointDisInfo pointInfo, Point pos) {
        this.volPoint = pointInfo;
        Point wavOffset = this.track.trackWavView.getWavOffset();
        Point popupPos = new Point(pos.x - wavOffset.x - 40, this.track.getTop() + pos.y);
        int isEdge = 0;
        RMPrj currentProject = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        int volPointCnt = 0;
        if (currentProject != null) {
            // Without a project the count stays 0, so only index 0 counts as an edge.
            volPointCnt = currentProject.getVPCount(0, 0);
        }

        // The first and last volume points are offered "recover" instead of "delete".
        if (pointInfo.nVPIndex == 0 || pointInfo.nVPIndex == volPointCnt - 1) {
            isEdge = 1;
        }

        Context context = this.track.getContext();
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setPadding(20, 20, 20, 20);
        rootLayout.setBackgroundColor(context.getColor(R.color.colorCellBg));
        String txt = isEdge != 0 ? this.track.getContext().getString(R.string.recover) : this.track.getContext().getString(R.string.delete);
        TextView txtView = new TextView(context);
        txtView.setTextColor(this.track.getContext().getColor(R.color.colorText));
        txtView.setText(txt);
        txtView.setBackgroundColor(context.getColor(R.color.colorCellBg));
        txtView.setPadding(35, 10, 35, 10);
        rootLayout.addView(txtView);
        PopupWindow volPopup = new PopupWindow(rootLayout, -2, -2, true);
        volPopup.setOutsideTouchable(true);
        volPopup.setFocusable(true);
        volPopup.setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.colorCellBg)));
        volPopup.showAtLocation(this.track, 0, popupPos.x, popupPos.y);
        // The MultiClickListener tagged 9 gets this handler, which holds the point in volPoint,
        // and the popup.
        MultiClickListener clickListener = new MultiClickListener(this, 9, volPopup);
        txtView.setOnClickListener(clickListener);
    }
}
