/*
 * Exposes an audio project model, reached through a long handle, to the rest of the app, and keeps
 * the recording-recovery cache that sits beside it. Private static helpers each look up
 * RMProjectModel.of(handle) and forward one operation. Public instance methods pass this.prjHandle
 * to those helpers and usually turn an int result into a boolean. The recording cache lives in
 * pendingRecordInfo and mergedRecordInfo under lock; it is loaded from or written to files in the
 * project folder, and its markers are pushed into the model or listed for the visible page.
 * newProject or newProjectWithFile sets prjHandle, and closeProject under stateLock detaches the
 * stream manager, ends autosave, closes the model and resets prjHandle to 0.
 */
package com.midatia.core;

import android.os.Looper;
import android.util.Log;

import com.midatia.core.RMAudioMarkerGen.RMMarkTrackPos;
import com.midatia.core.RMRecordInfo.RMRecObjMarkerModel;
import com.midatia.core.RMRecordInfo.RMRecordCacheInfo;
import com.midatia.core.RMRecordInfo.AutoSaveWorker;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.newstudio_android_cn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/*****
 * 工程管理类
 */
public class RMPrj {
    /**
     * Recording cache loaded by restoreRecordingCache and still awaiting recovery; methods match
     * it by object identity, not by contents.
     */
    public RMRecordCacheInfo pendingRecordInfo = null;
    /**
     * Set to the same object as pendingRecordInfo once endEditObj finds the recorded file among
     * the imported sources, which makes isRecordingPending return false while the disk cache is
     * kept.
     */
    public RMRecordCacheInfo mergedRecordInfo = null;
    // 录音缓存状态锁：保护 pendingRecordInfo / mergedRecordInfo 及其 Marker 列表
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Serializes closeProject, endAutoSaveOnly and getStreamManager, so the handle they read
     * cannot be closed or replaced between their check and their use by another of these three.
     */
    public final Object stateLock = new Object();
    /**
     * Paused and resumed around each EndAutoSave call; its pendingSave flag also counts in
     * checkAndActivateMandatoryAutoSave, and closeProject shuts down its save and IO executors.
     */
    public final AutoSaveWorker autoSaveWorker = new AutoSaveWorker();
    /**
     * Reused by getVisibleMarkers, which clears and refills it on every non-null call, so a list a
     * caller keeps changes on that method's next call.
     */
    public final ArrayList markerList = new ArrayList();
    /**
     * Created lazily by getStreamManager and set to null by closeProject; read and written under
     * this object's monitor or stateLock.
     */
    public RMStreamManager streamManager = null;

    /**
     * 0 means no project is open; several wrappers test for 0 and return false, 0 or null before
     * touching the model.
     */
    public volatile long prjHandle = 0; // 工程句柄

    /**
     * newProject passes null here and newProjectWithFile passes a path; a result of 0 makes both
     * report failure.
     */
    private static long NewWithFile(String path) {
        return RMProjectModel.open(path);
    }

    /**
     * Releases the handle's volume/pan info first, then closes the model; closeProject is the only
     * caller and resets prjHandle right after.
     */
    private static void ClosePrj(long handle) {
        RMVolPanInfo.release(handle);
        RMProjectModel.close(handle);
    }

    private static int ActTrkIdx(long handle) {
        return RMProjectModel.of(handle).activeTrack;
    }

    private static void SetActiveIdx(long handle, int index) {
        RMProjectModel.of(handle).activeTrack = index;
    }

    private static int NewTrack(long handle, String name) {
        return RMProjectModel.of(handle).newTrack(name);
    }

    private static int GetTrackCount(long handle) {
        return RMProjectModel.of(handle).tracks.size();
    }

    private static int DeleteTrack(long handle, int trackIndex) {
        return RMProjectModel.of(handle).deleteTrack(trackIndex);
    }

    /**
     * An unknown track index yields 0 clips instead of failing, so loops such as hasAudio and
     * indexOfRecord simply skip that track.
     */
    private static int GetTrackAudioCount(long handle, int trackIndex) {
        return RMProjectModel.of(handle).track(trackIndex) == null ? 0 : RMProjectModel.of(handle).track(trackIndex).clips.size();
    }

    private static RMAudioModel GetTrackAudio(long handle, int trackIndex, int objIndex, Class modelClass, Class streamClass, int mode) {
        return RMProjectModel.of(handle).model(trackIndex, objIndex);
    }

    private static RMAudioModel[] GetAudioInPageRangeWithTrack(long handle, int trackIndex, Class modelClass, Class streamClass) {
        return RMProjectModel.of(handle).inPage(trackIndex);
    }

    private static RMAudioIndexInfo GetFirstActiveObj(long handle, Class infoClass) {
        return RMProjectModel.of(handle).firstActiveST();
    }

    private static RMAudioIndexInfo GetMTFirstActiveObj(long handle, Class infoClass) {
        return RMProjectModel.of(handle).firstActive();
    }

    private static RMRange GetSelRange(long handle, Class rangeClass) {
        return RMProjectModel.of(handle).selRange();
    }

    /** The whole project (in the single-track editor: the whole clip), whatever is selected. */
    private static RMRange GetExportRange(long handle, Class rangeClass) {
        // Built from the project's start and end, so with prjStart 0 and prjEnd 44100 the export
        // range is 0..44100 even when only 1000..2000 is selected.
        RMProjectModel model = RMProjectModel.of(handle);
        return new RMRange(model.prjStart(), model.prjEnd());
    }

    private static long GetHeadCursorPos(long handle) {
        return RMProjectModel.of(handle).headCursor;
    }

    /**
     * Negative positions clamp to 0, so setHeadCursorPos(-500) leaves the cursor at 0;
     * SplitAtHeadCursor splits at this stored value.
     */
    private static void SetHeadCursorPos(long handle, long pos) {
        RMProjectModel.of(handle).headCursor = Math.max(0, pos);
    }

    private static RMRecordMoveInfo PrepareRecord(long handle, Class infoClass, int trackIndex, long pos) {
        return RMProjectModel.of(handle).prepareRecord(trackIndex, pos);
    }

    private static boolean RecordMove(long handle, RMRecordMoveInfo info) {
        return RMProjectModel.of(handle).recordMove(info);
    }

    /**
     * endRecordMoveWithAutoSave passes flag 0 here, and the result is the model's endRecord result
     * for the move info.
     */
    private static boolean EndRecordMoveWithAutoSave(long handle, RMRecordMoveInfo info, int flag) {
        return RMProjectModel.of(handle).endRecord(info);
    }

    /**
     * Nonzero flag becomes true: addAudioToTrack passes 1 and addAudioToTrackWithoutFlag passes 0;
     * the model's return value is passed back unchanged.
     */
    private static int AddAudioToTrk(long handle, String path, String name, int trackIndex, long pos, int flag) {
        return RMProjectModel.of(handle).addAudio(path, name, trackIndex, pos, flag != 0);
    }

    private static int AddAudioToPrjFileList(long handle, String path, String name) {
        return RMProjectModel.of(handle).addSource(path, name);
    }

    private static void BeginAutoSave(long handle) {
        RMProjectModel.of(handle).autoSaveActive = true;
    }

    private static RMObjMarkerModel[] GetObjMarkerInfoWithRange(long handle, Class modelClass, int trackIndex, int objIndex, long start, long end) {
        return RMProjectModel.of(handle).markers(trackIndex, objIndex, start, end);
    }

    /**
     * addObjMarkerWithTrack passes flag 1 and restoreRecordMarkers passes 0; callers treat a
     * result of 0 as failure and then do not consume a tag mark index.
     */
    private static int AddObjMarkerWithTrack(long handle, int trackIndex, long pos, int markIndex, int flag) {
        return RMProjectModel.of(handle).addMarker(trackIndex, pos, markIndex, flag != 0);
    }

    private static int GetObjIndexWithTrack(long handle, int trackIndex, long pos) {
        return RMProjectModel.of(handle).objIndexAt(trackIndex, pos);
    }

    private static int RemoveObjMarker(long handle, int trackIndex, int objIndex, int markerIndex) {
        return RMProjectModel.of(handle).removeMarker(trackIndex, objIndex, markerIndex);
    }

    /**
     * The range clamps to at least miniPageRange, e.g. with a minimum of 1000 a request of 200
     * stores 1000.
     */
    private static void SetPageRange(long handle, long range) {
        RMProjectModel.of(handle).pageRange = Math.max(RMProjectModel.miniPageRange, range);
    } // 当前页面范围，单位是音频单位

    private static long GetPageRange(long handle) {
        return RMProjectModel.of(handle).pageRange;
    }

    /**
     * Length is end minus start, e.g. start 100 and end 500 give 400; compare GetStreamLen, which
     * returns the end alone.
     */
    private static long GetPrjLen(long handle) {
        return RMProjectModel.of(handle).prjEnd() - RMProjectModel.of(handle).prjStart();
    }

    private static long GetPrjEnd(long handle) {
        return RMProjectModel.of(handle).prjEnd();
    }

    private static long GetPrjStart(long handle) {
        return RMProjectModel.of(handle).prjStart();
    }

    /**
     * No clamp here, unlike the head cursor; this value is the left edge of the visible page used
     * by getViewEnd and getVisibleMarkers.
     */
    private static void SetCurUnitPos(long handle, long pos) {
        RMProjectModel.of(handle).curUnitPos = pos;
    }

    private static long CurUnitPos(long handle) {
        return RMProjectModel.of(handle).curUnitPos;
    }

    private static long[] GetCutPointsInPageRangeWithTrack(long handle, int trackIndex, int objIndex) {
        return RMProjectModel.of(handle).cutPointsInPage(trackIndex, objIndex);
    }

    /**
     * The assignment sets autoSavePaused and yields its value, so this returns true whenever the
     * handle resolves to a model.
     */
    private static boolean PrepareAutoSaveForRecord(long handle) {
        return RMProjectModel.of(handle).autoSavePaused = true;
    }

    /**
     * Reports 1 while autoSavePaused is set by PrepareAutoSaveForRecord and 0 after ResumeAutoSave
     * clears it.
     */
    private static int PrepareAutoSaveForRecordEnd(long handle) {
        return RMProjectModel.of(handle).autoSavePaused ? 1 : 0;
    }

    private static void ResumeAutoSave(long handle) {
        RMProjectModel.of(handle).autoSavePaused = false;
    }

    private static void EndAutoSave(long handle) {
        RMProjectModel.of(handle).autoSaveActive = false;
    }

    /**
     * Runs the same model autosave() as SaveCurrentAutoSaveVersion; the public wrappers differ
     * only in which thread they accept.
     */
    private static boolean SyncPausedAutoSaveForRecordEnd(long handle) {
        return RMProjectModel.of(handle).autosave();
    }

    private static void UnselAllObject(long handle) {
        RMProjectModel.of(handle).unselAll();
    }

    private static int SetTrackObjActive(long handle, int trackIndex, int objIndex, int active) {
        return RMProjectModel.of(handle).setActive(trackIndex, objIndex, active != 0);
    }

    private static int IsTrackObjActive(long handle, int trackIndex, int objIndex) {
        return RMProjectModel.of(handle).clip(trackIndex, objIndex) != null && RMProjectModel.of(handle).clip(trackIndex, objIndex).active ? 1 : 0;
    }

    private static int CanSplit(long handle) {
        return RMProjectModel.of(handle).canSplit() ? 1 : 0;
    }

    private static int SplitAtHeadCursor(long handle) {
        return RMProjectModel.of(handle).splitAt(RMProjectModel.of(handle).headCursor);
    }

    private static int CanTrim(long handle) {
        return RMProjectModel.of(handle).canTrim() ? 1 : 0;
    }

    private static int TrimAudioFromSelRange(long handle) {
        return RMProjectModel.of(handle).trimToSel();
    }

    /**
     * Reads through the static RMProjectModel.playSpeed(handle), while SetPlaySpeed writes the
     * model's playSpeed field directly.
     */
    private static float PlaySpeed(long handle) {
        return RMProjectModel.playSpeed(handle);
    }

    private static void SetPlaySpeed(long handle, float speed) {
        RMProjectModel.of(handle).playSpeed = speed;
    }

    /**
     * Endpoints are ordered before storing, so (500, 200) gives selBegin 200 and selEnd 500.
     */
    private static void SetSelRange(long handle, long start, long end) {
        RMProjectModel.of(handle).selBegin = Math.min(start, end); RMProjectModel.of(handle).selEnd = Math.max(start, end);
    }

    /**
     * CanDeleteActive, CanCopy and CanEditActive apply the same test: at least one active clip.
     */
    private static int CanDeleteActive(long handle) {
        return RMProjectModel.of(handle).activeClips().isEmpty() ? 0 : 1;
    }

    private static int RemoveActiveObjects(long handle) {
        return RMProjectModel.of(handle).removeActive();
    }

    private static int CanMerge(long handle) {
        return RMProjectModel.of(handle).canMerge() ? 1 : 0;
    }

    private static int MergeActive(long handle) {
        return RMProjectModel.of(handle).merge();
    }

    /**
     * CanCutRange and CanCopyRange both reduce to whether a selection exists.
     */
    private static int CanCutRange(long handle) {
        return RMProjectModel.of(handle).hasSel() ? 1 : 0;
    }

    /**
     * The cut runs only after copySel returns nonzero, so a cut never removes audio whose copy to
     * the clipboard reported 0; in that case 0 is returned.
     */
    private static int CutSelRange(long handle) {
        return RMProjectModel.of(handle).copySel() == 0 ? 0 : RMProjectModel.of(handle).cutSel();
    }

    private static int CanCopyRange(long handle) {
        return RMProjectModel.of(handle).hasSel() ? 1 : 0;
    }

    private static int CanCopy(long handle) {
        return RMProjectModel.of(handle).activeClips().isEmpty() ? 0 : 1;
    }

    private static int CopySelRange(long handle) {
        return RMProjectModel.of(handle).copySel();
    }

    private static int CopyActiveObjects(long handle) {
        return RMProjectModel.of(handle).copyActive();
    }

    /**
     * Pasting is offered only while the model's clipboard holds something.
     */
    private static int CanPaste(long handle) {
        return RMProjectModel.of(handle).clipboard.isEmpty() ? 0 : 1;
    }

    private static int PasteObjects(long handle) {
        return RMProjectModel.of(handle).paste();
    }

    private static int IsSTMode(long handle) {
        return RMProjectModel.of(handle).stMode ? 1 : 0;
    }

    private static int ReplaceTrackObjWithFile(long handle, int trackIndex, int objIndex, String path, String name, int mode) {
        return RMProjectModel.of(handle).replaceWithFile(trackIndex, objIndex, path, name);
    }

    /**
     * CanUndo and CanRedo test whether the model's undo or redo stack is non-empty.
     */
    private static int CanUndo(long handle) {
        return RMProjectModel.of(handle).undo.isEmpty() ? 0 : 1;
    }

    private static int UndoWithSceneType(long handle) {
        return RMProjectModel.of(handle).undo();
    }

    private static int CanRedo(long handle) {
        return RMProjectModel.of(handle).redo.isEmpty() ? 0 : 1;
    }

    private static int RedoWithSceneType(long handle) {
        return RMProjectModel.of(handle).redo();
    }

    /**
     * Reports 1 when the model is in ST mode or holds a non-null stPending.
     */
    private static int IsNeedRecoverSTMode(long handle) {
        return RMProjectModel.of(handle).stMode || RMProjectModel.of(handle).stPending != null ? 1 : 0;
    }

    private static long GetTrackPreBegin(long handle, int trackIndex, long pos) {
        return RMProjectModel.of(handle).trackPreBegin(trackIndex, pos);
    }

    private static int AddVP(long handle, int trackIndex, long pos) {
        return RMProjectModel.of(handle).addVP(trackIndex, pos);
    }

    private static RMSnapInfo[] GetSnapPos(long handle, int trackIndex, int objIndex, int snapStart, int snapEnd, Class infoClass) {
        return RMProjectModel.of(handle).snaps(trackIndex, objIndex);
    }

    /**
     * EditLRMute and EditLRSimulate share editLR; the last argument, false here and true in
     * EditLRSimulate, tells the model which edit is meant.
     */
    private static int EditLRMute(long handle, int trackIndex, int objIndex, int mute) {
        return RMProjectModel.of(handle).editLR(trackIndex, objIndex, mute != 0, false);
    }

    private static int EditLRSimulate(long handle, int trackIndex, int objIndex, int simulate) {
        return RMProjectModel.of(handle).editLR(trackIndex, objIndex, simulate != 0, true);
    }

    private static RMObjAdjustInfo PrepareAdjust(long handle, Class infoClass, int trackIndex, int objIndex, int mode, int side) {
        return RMProjectModel.of(handle).prepareAdjust(trackIndex, objIndex, mode, side);
    }

    private static RMObjGainInfo PrepareObjGain(long handle, Class infoClass, int trackIndex, int objIndex, int flag) {
        return RMProjectModel.of(handle).prepareGain(trackIndex, objIndex);
    }

    private static int BeginEditObj(long handle) {
        return RMProjectModel.of(handle).beginEdit();
    }

    private static int EndEditObj(long handle) {
        return RMProjectModel.of(handle).endEdit();
    }

    /**
     * In ST mode this returns 1 without calling recoverEdit; otherwise the model's recoverEdit
     * result is returned.
     */
    private static int RecoverEditObj(long handle) {
        return RMProjectModel.of(handle).stMode ? 1 : RMProjectModel.of(handle).recoverEdit();
    }

    /**
     * Returns 0 both when the file is missing and when deletion fails, since File.delete reports
     * false in either case.
     */
    private static int DeleteAutoSaveFile(long handle) {
        return new File(RMProjectModel.of(handle).autosavePath()).delete() ? 1 : 0;
    }

    /**
     * Static setting shared by every project; SetPageRange and updateLayout read it as the lower
     * bound for the page range.
     */
    private static void SetMiniPageRange(long range) {
        RMProjectModel.miniPageRange = range;
    }

    private static void ClearAllMemoryPools() {
        RMProjectModel.clearPools();
    }

    private static String GetPrjName(long handle) {
        return RMProjectModel.of(handle).name;
    }

    private static int SaveAsFile(long handle, String path) {
        return RMProjectModel.of(handle).saveAs(path) ? 1 : 0;
    }

    private static void AdjustObj(long handle, RMObjAdjustInfo info, int state) {
        RMProjectModel.of(handle).adjust(info, state);
    }

    private static void GainObject(long handle, RMObjGainInfo info, int state) {
        RMProjectModel.of(handle).gain(info, state);
    }

    private static boolean CheckAndActivateMandatoryAutoSaveForUserEdit(long handle) {
        return RMProjectModel.of(handle).mandatoryAutoSave;
    }

    private static RMVPModelInfo[] GetAudioVPModel(long handle, int trackIndex, int objIndex, Class infoClass) {
        // Passes the widest long range, so every VP model of the object falls inside it.
        return RMProjectModel.of(handle).vpModels(trackIndex, objIndex, Long.MIN_VALUE, Long.MAX_VALUE);
    }

    private static RMVPModelInfo[] GetAudioVPModelFromRange(long handle, int trackIndex, int objIndex, long start, long end, Class infoClass) {
        return RMProjectModel.of(handle).vpModels(trackIndex, objIndex, start, end);
    }

    private static RMMarkTrackPos[] GetTrackAudioMarkTrackPos(long handle, Class posClass, int trackIndex, long start, long end) {
        return RMProjectModel.of(handle).markTrackPos(trackIndex, start, end);
    }

    /**
     * Passes track index -1 where GetTrackAudioMarkTrackPos passes a real track index.
     */
    private static RMMarkTrackPos[] GetMixTrackAudioMarkTrackPosWithRange(long handle, Class posClass, long start, long end) {
        return RMProjectModel.of(handle).markTrackPos(-1, start, end);
    }

    /**
     * Returns the clip's fileLen, or 0 when the track or object index finds no clip.
     */
    private static long GetAudioTotalStreamLen(long handle, int trackIndex, int objIndex) {
        return RMProjectModel.of(handle).clip(trackIndex, objIndex) == null ? 0 : RMProjectModel.of(handle).clip(trackIndex, objIndex).fileLen;
    }

    private static boolean IsProjectFileLoadable(String path) {
        return RMProjectModel.isLoadable(path);
    }

    private static RMVPMoveInfo PrepareMoveVP(long handle, int trackIndex, int objIndex, int pointIndex, Class infoClass) {
        return RMProjectModel.of(handle).prepareMoveVP(trackIndex, objIndex, pointIndex);
    }

    private static boolean IsMandatoryAutoSaveActive(long handle) {
        return RMProjectModel.of(handle).mandatoryAutoSave;
    }

    private static int AddObjMarkersWithTrack(long handle, int trackIndex, long[] positions, int[] markIndexes, int flag) {
        return RMProjectModel.of(handle).addMarkers(trackIndex, positions, markIndexes);
    }

    /**
     * Uses track 0 in ST mode and the active track otherwise; the post-increment hands addMarker
     * the current tagMarkIndex and raises it before the call, so with an index of 5 the marker
     * gets 5 and the index becomes 6 whatever addMarker returns.
     */
    private static int AddObjMarkerWithTrackPos(long handle, long pos) {
        RMProjectModel model = RMProjectModel.of(handle);
        return model.addMarker(model.stMode ? 0 : model.activeTrack, pos, model.tagMarkIndex++, true);
    }

    private static RMAudioSrc[] GetImportSrcFile(long handle, Class srcClass) {
        return RMProjectModel.of(handle).sources.toArray(new RMAudioSrc[0]);
    }

    private static int GetTagMarkIndex(long handle) {
        return RMProjectModel.of(handle).tagMarkIndex;
    }

    private static boolean SaveCurrentAutoSaveVersion(long handle) {
        return RMProjectModel.of(handle).autosave();
    }

    private static void PlusTagMarkIndex(long handle) {
        RMProjectModel.of(handle).tagMarkIndex++;
    }

    private static void MoveActiveObjects(long handle, RMMoveAudioInfo info, int state) {
        RMProjectModel.of(handle).move(info, state);
    }

    private static RMMoveAudioInfo PrepareMoveActiveObjects(long handle, Class infoClass, int mode) {
        return RMProjectModel.of(handle).prepareMove(mode);
    }

    private static void SetProjectRootFolder(String path) {
        RMProjectModel.rootFolder = path;
    }

    private static int DeleteVP(long handle, int trackIndex, int objIndex, int pointIndex) {
        return RMProjectModel.of(handle).deleteVP(trackIndex, objIndex, pointIndex);
    }

    private static int CanEditActive(long handle) {
        return RMProjectModel.of(handle).activeClips().isEmpty() ? 0 : 1;
    }

    private static void MoveVP(long handle, RMVPMoveInfo info, int state) {
        RMProjectModel.of(handle).moveVP(info, state);
    }

    /**
     * Always reports 1; getProjectDir and the recording cache paths are derived from this name, so
     * after a rename they resolve under a folder with the new name.
     */
    private static int RenamePrjName(long handle, String name) {
        RMProjectModel.of(handle).name = name; return 1;
    }

    /**
     * Returns prjEnd itself, e.g. 500 for start 100 and end 500, where GetPrjLen returns 400.
     */
    private static long GetStreamLen(long handle) {
        return RMProjectModel.of(handle).prjEnd();
    }

    /**
     * ensureVPIfAny runs before counting, so the count includes any VP that call adds; it is 0
     * when no clip exists at that index.
     */
    private static int GetVPCount(long handle, int trackIndex, int objIndex) {
        RMProjectModel.of(handle).ensureVPIfAny(trackIndex, objIndex); return RMProjectModel.of(handle).clip(trackIndex, objIndex) == null ? 0 : RMProjectModel.of(handle).clip(trackIndex, objIndex).vps.size();
    }

    public final com.midatia.core.RMRecordInfo.AutoSaveCoordinator recordSaver = new com.midatia.core.RMRecordInfo.AutoSaveCoordinator();
    /** True while a processing task works on the project's audio. */
    public volatile boolean processing = false;
    /** 1: a recording started inside a clip splits it (record split mode). */
    public int splitMode = 0;
    /** 1: no latency trim at the left of a recording. */
    public int recTrimMode = 0;

    public final boolean isProcessing() {
        return processing;
    }

    public final int getSplitMode() {
        return splitMode;
    }

    public final int getRecTrimMode() {
        return recTrimMode;
    }

    /** Bytes of one frame of the project's PCM (16-bit stereo). */
    public final int getFrameSize() {
        return 4;
    }

    /**
     * Two channels, matching getFrameSize: 2 channels times 2 bytes for 16-bit samples gives 4
     * bytes per frame.
     */
    public final int getChannelCount() {
        return 2;
    }

    public static long getMiniPageRange() {
        return RMProjectModel.miniPageRange;
    }

    /**
     * Page end is the left edge plus the page range, e.g. 1000 + 500 = 1500; getVisibleMarkers
     * uses the same bound.
     */
    public final long getViewEnd() {
        return getCurUnitPos() + getPageRange();
    }

    /** Export gaps between clips as silence. */
    public final boolean isFillEmpty() {
        return true;
    }

    public final boolean hasAudio() {
        // Stops at the first track holding a clip; zero tracks or all-empty tracks give false.
        int tracks = getTrackCount();
        for (int t = 0; t < tracks; t++) {
            if (getTrackAudioCount(t) > 0) return true;
        }
        return false;
    }

    /** Keeps the page range at or above the minimum page range. */
    public final void updateLayout() {
        // SetPageRange already clamps, so this only rewrites a stored range that is lower than the
        // current minimum, e.g. after setMiniPageRange raised the minimum.
        if (getPageRange() < getMiniPageRange()) setPageRange(getMiniPageRange());
    }

    /** Where the pending recording starts; the head cursor when none is pending. */
    public final long getRecordStartPosition() {
        RMRecordCacheInfo info = getRecordingCacheInfo();
        return info != null ? info.recStartPos : getHeadCursorPos();
    }

    /** Index of the recorded clip of info on its track, or -1. */
    public final int indexOfRecord(RMRecordCacheInfo info) {
        // A null cache has no clip, so -1 is returned without touching the model.
        if (info == null) return -1;
        int count = getTrackAudioCount(info.nTrack);
        for (int o = 0; o < count; o++) {
            RMAudioModel model = getTrackAudioMode0(info.nTrack, o);
            // Matches the first clip whose beginPos equals the recording's start position, e.g.
            // recStartPos 88200 finds the clip starting at 88200.
            if (model != null && model.beginPos == info.recStartPos) {
                // Each fetched model is recycled on both the match and the miss path before the
                // loop returns or moves on.
                RMAudioModel.recycle(model);
                return o;
            }
            RMAudioModel.recycle(model);
        }
        return -1;
    }

    /** Selects only the object under pos on the track; false when there is none. */
    public final boolean selectAt(int trackIndex, long pos) {
        // Everything is unselected before the result is checked, so a position outside every clip
        // leaves no object selected and returns false.
        int obj = getObjIndexWithTrack(trackIndex, pos);
        unselAllObject();
        if (obj < 0) return false;
        setActiveIdx(trackIndex);
        setTrackObjActive(trackIndex, obj, true);
        return true;
    }

    public final boolean addObjMarkerWithTrack(int trackIndex, long pos) {
        int markIndex = GetTagMarkIndex(this.prjHandle);
        // The tag mark index is raised only after a successful add, so a failed add leaves it
        // unchanged, unlike AddObjMarkerWithTrackPos.
        if (AddObjMarkerWithTrack(this.prjHandle, trackIndex, pos, markIndex, 1) == 0) return false;
        PlusTagMarkIndex(this.prjHandle);
        return true;
    }

    /** The nearest snap position before pos (an object edge or 0). */
    public static long findPrevSnapPos(RMSnapInfo[] snaps, long pos) {
        // Keeps the largest position strictly below pos, starting from 0: snaps at 100, 300 and
        // 700 with pos 500 give 300; pos 100 gives 0 because 100 is not below 100; null or empty
        // input also gives 0.
        long best = 0;
        if (snaps != null) {
            for (RMSnapInfo s : snaps) {
                if (s != null && s.lPos < pos && s.lPos > best) best = s.lPos;
            }
        }
        return best;
    }

    /**
     * The folder holding the recording cache (recording_v2.json or the legacy recording_x) of the
     * project, or null when it holds none.
     */
    public static File cacheDirFor(String prjFolderName) {
        File dir = getProjectDir(prjFolderName);
        if (dir == null) return null;
        // Only the presence of either file is checked; the contents and the owning project are not
        // read here.
        boolean has = new File(dir, "recording_v2.json").exists() || new File(dir, "recording_x").exists();
        return has ? dir : null;
    }

    public static boolean isProjectFileLoadable(String path) {
        // A null path is reported as not loadable without asking the model.
        return path == null ? false : IsProjectFileLoadable(path);
    }

    /**
     * Returns null for a null or empty name or when the application's clips directory is
     * unavailable; otherwise the folder under that directory, whether or not it exists.
     */
    public static File getProjectDir (String prjFolderName ) {
        if (prjFolderName == null || prjFolderName.length() == 0) {
            return null;
        }

        String rootPath = EZAudioCutMTAPP.instance.utilHolder.getClipsDirectory();
        if (rootPath == null || rootPath.length() == 0) {
            return null;
        }

        return new File(rootPath, prjFolderName);
    }

    public static int getEditFailedMessageRes(int errorCode) {
        // Codes 1 to 9 each map to a message; any other code, including 0 and negatives, falls
        // through to insert_audio_failed, e.g. 9 gives paste_failed_merge and 42 gives
        // insert_audio_failed.
        if (1 == errorCode) {
            return R.string.edit_failed_no_clipboard;
        } else if (2 == errorCode) {
            return R.string.edit_failed_clip_limit;
        } else if (3 == errorCode) {
            return R.string.edit_failed_cutpoint_limit;
        } else if (4 == errorCode) {
            return R.string.edit_failed_marker_limit;
        } else if (5 == errorCode) {
            return R.string.edit_failed_volume_point_limit;
        } else if (6 == errorCode) {
            return R.string.edit_failed_pan_point_limit;
        } else if (7 == errorCode) {
            return R.string.edit_failed_list_limit;
        } else if (8 == errorCode) {
            return R.string.edit_failed_invalid_data;
        } else {
            return 9 == errorCode ? R.string.paste_failed_merge : R.string.insert_audio_failed;
        }
    }

    public static void setMiniPageRange(long range) {
        SetMiniPageRange(range);
    }

    public static void setProjectRootFolder(String path) {
        SetProjectRootFolder(path);
    }

    public static void clearAllMemoryPools() {
        ClearAllMemoryPools();
    }

    public final void closeProject() {
        synchronized (this.stateLock) {
            // The handle is read once so each later step acts on the same project, even if
            // prjHandle changes meanwhile.
            long handle = this.prjHandle;
            if (handle == 0) {
                return;
            }

            RMStreamManager manager;
            // streamManager is also written inside this monitor, so reading it here gets a
            // consistent reference.
            synchronized (this) {
                manager = this.streamManager;
            }

            if (manager != null) {
                // Zeroing the manager's handle under the manager's own monitor detaches it from
                // the model before the model is closed below.
                synchronized (manager) {
                    manager.prjHandle = 0L;
                }
            }

            // The worker is paused while autosave is ended and resumed afterwards, so ending
            // autosave is not interleaved with the worker's work.
            this.autoSaveWorker.pause();
            EndAutoSave(handle);
            this.autoSaveWorker.resume();

            synchronized (this) {
                // Closes only when prjHandle still holds the snapshot; if newProject replaced it
                // in between, the new project is left open and its handle is not reset.
                if (this.prjHandle == handle) {
                    ClosePrj(handle);
                    this.prjHandle = 0;
                    this.streamManager = null;
                }
            }

            // A second pause and resume follow the close, then both worker executors are shut
            // down; all of this still runs inside stateLock.
            this.autoSaveWorker.pause();
            this.autoSaveWorker.resume();
            this.autoSaveWorker.saveExecutor.shutdown();
            this.autoSaveWorker.ioExecutor.shutdown();
        }
    }

    public final int getActiveTrackIndex() {
        return ActTrkIdx(this.prjHandle);
    }

    public final void setActiveIdx(int index) {
        SetActiveIdx(this.prjHandle, index);
    }

    public final void newTrack() {
        NewTrack(this.prjHandle, "");
    }

    public final int getTrackCount() {
        return GetTrackCount(this.prjHandle);
    }

    public final void deleteTrack(int trackIndex) {
        DeleteTrack(this.prjHandle, trackIndex);
    }

    public final int getTrackAudioCount(int trackIndex) {
        return GetTrackAudioCount(this.prjHandle, trackIndex);
    }

    public final RMAudioModel getTrackAudioMode0(int trackIndex, int objIndex) {
        return GetTrackAudio(this.prjHandle, trackIndex, objIndex, RMAudioModel.class, RMAudioModelStream.class, 0);
    }

    public final RMAudioModel getTrackAudioMode1(int trackIndex, int objIndex) {
        return GetTrackAudio(this.prjHandle, trackIndex, objIndex, RMAudioModel.class, RMAudioModelStream.class, 1);
    }

    public final RMAudioModel[] getAudioInPageRangeWithTrack(int trackIndex) {
        return GetAudioInPageRangeWithTrack(this.prjHandle, trackIndex, RMAudioModel.class, RMAudioModelStream.class);
    }

    public final RMAudioIndexInfo getFirstActiveObj() {
        return GetFirstActiveObj(this.prjHandle, RMAudioIndexInfo.class);
    }

    public final RMAudioIndexInfo getMTFirstActiveObj() {
        return GetMTFirstActiveObj(this.prjHandle, RMAudioIndexInfo.class);
    }

    public final RMRange getSelRange() {
        return GetSelRange(this.prjHandle, RMRange.class);
    }

    public final RMRange getExportRange() {
        return GetExportRange(this.prjHandle, RMRange.class);
    }

    public final long getHeadCursorPos() {
        return GetHeadCursorPos(this.prjHandle);
    }

    public final void setHeadCursorPos(long pos) {
        SetHeadCursorPos(this.prjHandle, pos);
    }

    public final RMRecordMoveInfo prepareRecord(int trackIndex, long pos) {
        return PrepareRecord(this.prjHandle, RMRecordMoveInfo.class, trackIndex, pos);
    }

    public final boolean recordMove(RMRecordMoveInfo info) {
        return RecordMove(this.prjHandle, info);
    }

    public final boolean endRecordMoveWithAutoSave(RMRecordMoveInfo info) {
        return EndRecordMoveWithAutoSave(this.prjHandle, info, 0);
    }

    public final int addAudioToTrack(String path, String name, int trackIndex, long pos) {
        return AddAudioToTrk(this.prjHandle, path, name, trackIndex, pos, 1);
    }

    public final int addAudioToTrackWithoutFlag(String path, String name, int trackIndex, long pos) {
        return AddAudioToTrk(this.prjHandle, path, name, trackIndex, pos, 0);
    }

    /**
     * Synchronized on this, the monitor newProject uses, so the handle cannot be replaced between
     * the check and the call; without a project it returns false.
     */
    public final synchronized boolean addAudioToPrjFileList(String path, String name) {
        if (this.prjHandle != 0L) {
            return 0 != AddAudioToPrjFileList(this.prjHandle, path, name);
        } else {
            return false;
        }

    }

    public final boolean checkAndActivateMandatoryAutoSave() {
        long handle = this.prjHandle;
        // True when the model's mandatoryAutoSave flag is set or the worker has a pending save;
        // the worker flag is read even when no project is open.
        return (handle != 0L && CheckAndActivateMandatoryAutoSaveForUserEdit(handle)) || this.autoSaveWorker.pendingSave.get();
    }

    public final boolean isMandatoryAutoSaveActive() {
        return this.prjHandle != 0L && IsMandatoryAutoSaveActive(this.prjHandle);
    }

    /**
     * True whenever a project is open, since PrepareAutoSaveForRecord always yields true once it
     * sets the flag.
     */
    public final boolean prepareAutoSaveForRecord() {
        return this.prjHandle != 0L && PrepareAutoSaveForRecord(this.prjHandle);
    }

    public final synchronized int prepareAutoSaveForRecordEnd() {
        return this.prjHandle == 0L ? 0 : PrepareAutoSaveForRecordEnd(this.prjHandle);
    }

    public final void resumeAutoSave() {
        if (this.prjHandle != 0L) {
            ResumeAutoSave(this.prjHandle);
        }
    }

    public final synchronized boolean syncPausedAutoSaveForRecordEnd() {
        // Runs only on the main looper; from any other thread it logs and returns false without
        // saving.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.e("RMPrj", "录音最终快照必须在 UI 操作线程同步");
            return false;
        } else {
            return this.prjHandle != 0L && SyncPausedAutoSaveForRecordEnd(this.prjHandle);
        }
    }

    // 自动保存文件落盘可能耗时，禁止在 UI 线程执行
    public final boolean saveCurrentAutoSaveVersion() {
        // The reverse rule of syncPausedAutoSaveForRecordEnd: the main thread is refused here, and
        // only other threads reach the model's autosave().
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.e("RMPrj", "拒绝在 UI 线程执行 autosave 文件落盘");
            return false;
        }
        return this.prjHandle != 0L && SaveCurrentAutoSaveVersion(this.prjHandle);
    }

    public final void restoreRecordingCache() {
        String projectName = this.getPrjName();
        if (projectName != null && projectName.length() != 0) {
            File projectDir = getProjectDir(projectName);
            if (projectDir == null) {
                Log.w("RMPrj", "工程目录无效，跳过录音缓存加载: " + projectName);
                return;
            }

            // The v2 JSON file is preferred; the legacy file is read only when no v2 file exists.
            String v2Path = (new File(projectDir, "recording_v2.json")).getAbsolutePath();
            String legacyPath = (new File(projectDir, "recording_x")).getAbsolutePath();
            RMRecordCacheInfo recordCacheInfo = null;
            if ((new File(v2Path)).exists()) {
                recordCacheInfo = RMRecordCacheInfo.loadWithPath(v2Path);
                // The empty branch means the loaded cache is kept; an unreadable v2 file or one
                // for another project ends the restore without touching the legacy file or the
                // current state.
                if (recordCacheInfo != null && recordCacheInfo.isForProject(projectName)) {
                } else {
                    Log.e("RMPrj", "录音缓存无效或不属于当前工程: " + v2Path);
                    return;
                }
            } else if ((new File(legacyPath)).exists()) {
                recordCacheInfo = RMRecordCacheInfo.loadLegacyWithPath(legacyPath, projectName);
                // A legacy cache counts as migrated only after it is written as v2, so a failed
                // save keeps the legacy file and loads nothing.
                if (recordCacheInfo == null || !recordCacheInfo.saveToPath(v2Path)) {
                    Log.e("RMPrj", "旧录音缓存迁移失败: " + legacyPath);
                    return;
                }

                File recordingFile = new File(legacyPath);
                // The legacy file is deleted only after a successful migration; a failed delete is
                // only logged, and the migrated cache is still loaded.
                final boolean deleted = recordingFile.delete();
                if (!deleted) {
                    Log.w("RMPrj", "旧录音缓存已迁移，但删除失败: " + recordingFile.getAbsolutePath());
                }
            }

            // With neither file present the state is left as it was; otherwise the loaded cache
            // replaces any pending one and clears mergedRecordInfo under lock.
            if (recordCacheInfo == null) {
            } else {
                lock.lock();
                try {
                    this.pendingRecordInfo = recordCacheInfo;
                    this.mergedRecordInfo = null;
                } finally {
                    this.lock.unlock();
                }

                Log.i("RMPrj", "已加载待恢复录音缓存: " + v2Path);
            }
        } else {
            Log.w("RMPrj", "工程标识为空，跳过录音缓存加载");
        }
    }

    public final RMRecordCacheInfo getRecordingCacheInfo() {
        lock.lock();

        try {
            return this.pendingRecordInfo;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Deletes only when info is the very object pending now, so a stale or null info returns false
     * and keeps the files.
     */
    public final boolean discardRecordingCache(RMRecordCacheInfo info) {
        lock.lock();
        boolean deleted = false;
        try {
            if (null != info) {
                if (this.pendingRecordInfo == info) {
                    // deleteRecordingFiles clears both cache fields itself; here it runs while
                    // lock is held.
                    deleted = this.deleteRecordingFiles();
                }
            }
        } finally {
            lock.unlock();
        }
        return deleted;
    }

    public final String getRecordingFilePath() {
        // With no project open getPrjName gives null, getProjectDir then gives null, and this
        // returns null.
        File projectDir = getProjectDir(this.getPrjName());
        if (projectDir == null) {
            return null;
        }

        String v2Path = (new File(projectDir, "recording_v2.json")).getAbsolutePath();
        return v2Path;
    }

    /**
     * 删除录音缓存对应的本地文件（旧格式缓存与 JSON 缓存），并清空 Java 内存态。
     */
    public final boolean deleteRecordingFiles() {
        String legacyFile;
        File proj = getProjectDir(this.getPrjName());
        // Both the legacy path and the v2 path must resolve, otherwise nothing is deleted and the
        // in-memory cache is kept.
        if (proj == null) {
            legacyFile = null;
        } else {
            String legacyName = "recording_x";
            legacyFile = new File(proj, legacyName)
                    .getAbsolutePath();
        }
        String recordFile = this.getRecordingFilePath();
        if (legacyFile == null || recordFile == null) {
            Log.w("RMPrj", "工程目录无效，保留录音恢复缓存");
            return false;
        }

        File legacyfile = new File(legacyFile);
        // The legacy file goes first; a missing file counts as deleted, but a failed delete
        // returns false before the v2 file is touched.
        if (legacyfile.exists() && !legacyfile.delete()) {
            return false;
        }
        File actualrecordFile = new File(recordFile);
        if (actualrecordFile.exists() && !actualrecordFile.delete()) {
            return false;
        }
        // Fields are cleared only after both files are gone; this method writes them without
        // taking lock itself.
        this.pendingRecordInfo = null;
        this.mergedRecordInfo = null;
        return true;
    }

    public final boolean isRecordingPending(RMRecordCacheInfo info) {
        lock.lock();
        boolean pending = false;
        if (null != info) {
            // True only for the current pending object that has not yet been marked merged by
            // endEditObj.
            if (this.pendingRecordInfo == info && this.mergedRecordInfo != info) {
                pending = true;
            }
        }
        lock.unlock();
        return pending;
    }

    public final boolean pushPendingMarkers() {
        lock.lock();
        final long[] lPos;
        final int[] uIndex;
        final int sTrkIdx;
        try {
            RMRecordCacheInfo cacheInfo = this.pendingRecordInfo;
            List markers = cacheInfo == null ? null : cacheInfo.markers;
            if (markers != null && !markers.isEmpty()) {
                // 这里只做 native 调用所需快照，避免把锁长时间占在 JNI 上。
                sTrkIdx = this.pendingRecordInfo.nTrack;
                var size = this.pendingRecordInfo.markers.size();
                lPos = new long[size];
                uIndex = new int[size];

                int i;
                for (i = 0; i < size; ++i) {
                    markers = this.pendingRecordInfo.markers;
                    RMRecObjMarkerModel recObjMarkerModel = (RMRecObjMarkerModel) markers.get(i);
                    // A null entry keeps its slot with position Long.MIN_VALUE and index 0, so
                    // both arrays stay as long as the marker list.
                    if (recObjMarkerModel == null) {
                        lPos[i] = Long.MIN_VALUE;
                        uIndex[i] = 0;
                    } else {
                        lPos[i] = recObjMarkerModel.lPos;
                        uIndex[i] = recObjMarkerModel.uIndex;
                    }
                }
            } else {
                // With no cache or no markers, empty arrays and track 0 are still passed to the
                // model, and its result decides the return value.
                lPos = new long[0];
                uIndex = new int[0];
                sTrkIdx = 0;
            }
        } finally {
            this.lock.unlock();
        }

        return AddObjMarkersWithTrack(this.prjHandle, sTrkIdx, lPos, uIndex, 0) != 0;
    }

    public final boolean addRecordingMarker(long pos) {
        this.lock.lock();
        RMRecordCacheInfo snapshot;
        try {
            if (this.pendingRecordInfo != null) {
                // The marker takes the current tag mark index, which is raised at once, then is
                // added to the cache and a snapshot is taken, all under lock.
                RMRecObjMarkerModel model = new RMRecObjMarkerModel();
                model.uIndex = GetTagMarkIndex(this.prjHandle);
                PlusTagMarkIndex(this.prjHandle);
                model.sTrkIdx = this.pendingRecordInfo.nTrack;
                model.lPos = pos;
                this.pendingRecordInfo.addMarker(model);
                snapshot = this.pendingRecordInfo.snapshotForSave();
            } else {
                return false;
            }
        } finally {
            this.lock.unlock();
        }
        // The snapshot is written to the v2 path after unlock, so the file write does not hold
        // lock; with no pending cache the method returns false earlier and writes nothing.
        return snapshot.saveToPath(this.getRecordingFilePath());
    }

    public final boolean addObjMarkerWithTrackPos(long pos) {
        return AddObjMarkerWithTrackPos(this.prjHandle, pos) != 0;
    }

    public final ArrayList getVisibleMarkers() {
        lock.lock();
        try {
            // Returns null without clearing markerList when there is no pending cache or it has no
            // markers.
            if (this.pendingRecordInfo != null && !this.pendingRecordInfo.markers.isEmpty()) {
                long curUnitPos = CurUnitPos(prjHandle);
                long pageRange = GetPageRange(prjHandle);
                markerList.clear();

                for (int i = 0; i < pendingRecordInfo.markers.size(); i++) {
                    RMRecObjMarkerModel model = pendingRecordInfo.markers.get(i);
                    if (model == null) {
                        continue;
                    }
                    long modelPos = model.lPos;
                    // Bounds are inclusive: with curUnitPos 1000 and pageRange 500, markers at
                    // 1000 and 1500 are listed, and one at 1501 ends the loop, which assumes
                    // markers are stored in position order.
                    if (modelPos >= curUnitPos) {
                        if (modelPos > curUnitPos + pageRange) {
                            break;
                        }
                        markerList.add(model);
                    }
                }

                return markerList;
            } else {
                return null;
            }
        } finally {
            this.lock.unlock();
        }
    }

    public final void beginAutoSave() {
        if (this.prjHandle != 0L) {
            BeginAutoSave(this.prjHandle);
        }
    }

    public final void endAutoSaveOnly() {
        // Same pause, end and resume sequence as closeProject, but the project, its stream manager
        // and the worker executors stay in place.
        synchronized (this.stateLock) {
            long handle = this.prjHandle;
            if (handle == 0) {
                return;
            }

            this.autoSaveWorker.pause();
            EndAutoSave(handle);
            this.autoSaveWorker.resume();
        }
    }

    public final void deleteAutoSaveFile() {
        // Without a project nothing happens; with one, the result of the file delete is dropped.
        if (this.prjHandle != 0L) {
            DeleteAutoSaveFile(this.prjHandle);
        }
    }

    // 返回未能恢复的 Marker 数量
    public final int restoreRecordMarkers(RMRecordCacheInfo info) {
        this.lock.lock();
        int failedCount;
        try {
            failedCount = 0;
            // Runs only with an open project and when info is the current pending object with
            // markers; otherwise it returns 0, as if nothing failed.
            if (this.prjHandle != 0L && info != null && this.pendingRecordInfo == info && info.markers != null && !info.markers.isEmpty()) {
                var iterator = info.markers.iterator();

                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    // Entries that are not recording markers, null included, are counted as
                    // failures and logged by class name.
                    if (!(item instanceof RMRecObjMarkerModel)) {
                        ++failedCount;
                        String tag = "RMPrj";
                        StringBuilder builder = (new StringBuilder()).append("录音恢复跳过类型无效的 Marker: ");
                        String typeName;
                        if (item == null) {
                            typeName = "null";
                        } else {
                            typeName = item.getClass().getName();
                        }

                        Log.w(tag, builder.append(typeName).toString());
                    } else {
                        RMRecObjMarkerModel model = (RMRecObjMarkerModel) item;
                        // A marker before the recording start is counted as a failure; e.g.
                        // markers at 50, 200 and 300 with recStartPos 100 and every add succeeding
                        // return 1.
                        if (model.lPos >= info.recStartPos) {
                            int markIndex = GetTagMarkIndex(this.prjHandle);
                            if (AddObjMarkerWithTrack(this.prjHandle, info.nTrack, model.lPos, markIndex, 0) != 0) {
                                // The tag mark index is raised only after a successful add, so
                                // failed markers do not consume indexes.
                                PlusTagMarkIndex(this.prjHandle);
                                continue;
                            }
                        }

                        ++failedCount;
                    }
                }
            }
        } finally {
            this.lock.unlock();
        }
        return failedCount;
    }

    public final RMObjMarkerModel[] getObjMarkerInfoWithRange(int trackIndex, int objIndex, long start, long end) {
        return GetObjMarkerInfoWithRange(this.prjHandle, RMObjMarkerModel.class, trackIndex, objIndex, start, end);
    }

    public final int getObjIndexWithTrack(int trackIndex, long pos) {
        return GetObjIndexWithTrack(this.prjHandle, trackIndex, pos);
    }

    public final boolean removeObjMarker(int trackIndex, int objIndex, int markerIndex) {
        return RemoveObjMarker(this.prjHandle, trackIndex, objIndex, markerIndex) != 0;
    }

    public final void setPageRange(long range) {
        SetPageRange(this.prjHandle, range);
    }

    public final long getPageRange() {
        return GetPageRange(this.prjHandle);
    }

    public final long getPrjLen() {
        return GetPrjLen(this.prjHandle);
    }

    public final long getPrjEnd() {
        return GetPrjEnd(this.prjHandle);
    }

    public final long getPrjStart() {
        return GetPrjStart(this.prjHandle);
    }

    public final synchronized String getPrjName() {
        // Synchronized with newProject, so the handle read here is not replaced midway; without a
        // project it returns null.
        if (this.prjHandle != 0L) {
            return GetPrjName(this.prjHandle);
        }
        return null;
    }

    public final void setCurUnitPos(long pos) {
        SetCurUnitPos(this.prjHandle, pos);
    }

    public final long getCurUnitPos() {
        return CurUnitPos(this.prjHandle);
    }

    public final long[] getCutPointsInPageRangeWithTrack(int trackIndex, int objIndex) {
        return GetCutPointsInPageRangeWithTrack(this.prjHandle, trackIndex, objIndex);
    }

    public final void unselAllObject() {
        UnselAllObject(this.prjHandle);
    }

    public final void setTrackObjActive(int trackIndex, int objIndex, boolean active) {
        SetTrackObjActive(this.prjHandle, trackIndex, objIndex, active ? 1 : 0);
    }

    public final boolean isTrackObjActive(int trackIndex, int objIndex) {
        return IsTrackObjActive(this.prjHandle, trackIndex, objIndex) != 0;
    }

    public final boolean canSplit() {
        return CanSplit(this.prjHandle) != 0;
    }

    public final boolean splitAtHeadCursor() {
        return SplitAtHeadCursor(this.prjHandle) != 0;
    }

    public final boolean canTrim() {
        return CanTrim(this.prjHandle) != 0;
    }

    public final void trimAudioFromSelRange() {
        TrimAudioFromSelRange(this.prjHandle);
    }

    public final float getPlaySpeed() {
        return PlaySpeed(this.prjHandle);
    }

    public final void setPlaySpeed(float speed) {
        SetPlaySpeed(this.prjHandle, speed);
    }

    public final void setSelRange(long start, long end) {
        SetSelRange(this.prjHandle, start, end);
    }

    public final boolean canDeleteActive() {
        return CanDeleteActive(this.prjHandle) != 0;
    }

    public final boolean removeActiveObjects() {
        return RemoveActiveObjects(this.prjHandle) != 0;
    }

    public final boolean canMerge() {
        return CanMerge(this.prjHandle) != 0;
    }

    public final int mergeActive() {
        return MergeActive(this.prjHandle);
    }

    public final boolean canCutRange() {
        return CanCutRange(this.prjHandle) != 0;
    }

    public final void cutSelRange() {
        CutSelRange(this.prjHandle);
    }

    public final boolean canCopyRange() {
        return CanCopyRange(this.prjHandle) != 0;
    }

    public final boolean canCopy() {
        return CanCopy(this.prjHandle) != 0;
    }

    public final void copySelRange() {
        CopySelRange(this.prjHandle);
    }

    public final void copyActiveObjects() {
        CopyActiveObjects(this.prjHandle);
    }

    public final boolean canPaste() {
        return CanPaste(this.prjHandle) != 0;
    }

    public final int pasteObjects() {
        return PasteObjects(this.prjHandle);
    }

    public final int isStMode() {
        return IsSTMode(this.prjHandle);
    }

    public final boolean replaceTrackObjWithFile(int mode, String path, String name) {
        // Always targets object 0 of track 0, and only an exact result of 1 counts as success.
        return ReplaceTrackObjWithFile(prjHandle, 0, 0, path, name, mode) == 1;
    }

    public final void moveActiveObjects(RMMoveAudioInfo info, int state) {
        MoveActiveObjects(this.prjHandle, info, state);
    }

    public final boolean canUndo() {
        return CanUndo(this.prjHandle) != 0;
    }

    public final int undoWithSceneType() {
        return UndoWithSceneType(this.prjHandle);
    }

    public final boolean canRedo() {
        return CanRedo(this.prjHandle) != 0;
    }

    public final int redoWithSceneType() {
        return RedoWithSceneType(this.prjHandle);
    }

    public final boolean isNeedRecoverSTMode() {
        return IsNeedRecoverSTMode(this.prjHandle) == 1;
    }

    public final long getTrackPreBegin(int trackIndex, long pos) {
        return GetTrackPreBegin(this.prjHandle, trackIndex, pos);
    }

    public final boolean addVP(int trackIndex, long pos) {
        return AddVP(this.prjHandle, trackIndex, pos) == 1;
    }

    public final int getVPCount(int trackIndex, int objIndex) {
        return GetVPCount(this.prjHandle, trackIndex, objIndex);
    }

    public final boolean deleteVP(int trackIndex, int objIndex, int pointIndex) {
        return DeleteVP(this.prjHandle, trackIndex, objIndex, pointIndex) == 1;
    }

    public final RMSnapInfo[] getSnapPos(int trackIndex, int objIndex) {
        return GetSnapPos(this.prjHandle, trackIndex, objIndex, 1, 1, RMSnapInfo.class);
    }

    public final void editLRMute(int trackIndex, int objIndex, boolean mute) {
        EditLRMute(this.prjHandle, trackIndex, objIndex, mute ? 1 : 0);
    }

    public final void editLRSimulate(int trackIndex, int objIndex, boolean simulate) {
        EditLRSimulate(this.prjHandle, trackIndex, objIndex, simulate ? 1 : 0);
    }

    public final RMObjAdjustInfo prepareAdjust(int trackIndex, int objIndex, int mode, int side) {
        return PrepareAdjust(this.prjHandle, RMObjAdjustInfo.class, trackIndex, objIndex, mode, side);
    }

    public final void adjustObj(RMObjAdjustInfo info, int state) {
        AdjustObj(this.prjHandle, info, state);
    }

    public final RMObjGainInfo prepareObjGain(int trackIndex, int objIndex) {
        return PrepareObjGain(this.prjHandle, RMObjGainInfo.class, trackIndex, objIndex, 0);
    }

    public final void gainObject(RMObjGainInfo info, int state) {
        GainObject(this.prjHandle, info, state);
    }

    public final int beginEditObj() {
        // Starts an object edit only outside ST mode; in ST mode it returns 0 without calling the
        // model.
        return IsSTMode(this.prjHandle) == 0 ? BeginEditObj(this.prjHandle) : 0;
    }

    public final int endEditObj() {
        if (IsSTMode(this.prjHandle) != 0) {
            // The cache is read before the edit ends so the check below uses the recording that
            // was pending during the edit.
            RMRecordCacheInfo cacheInfo = this.getRecordingCacheInfo();
            int result = EndEditObj(this.prjHandle);
            String filePath;
            if (result != 0 && null != cacheInfo) {
                // Only the file name is compared, not its folder, e.g. a cache file at /x/rec.wav
                // matches an imported source at /y/rec.wav.
                filePath = cacheInfo.filePath == null ? null : new File(cacheInfo.filePath).getName();
                if (this.containsAudioSrcFile(filePath)) {
                    this.lock.lock();

                    try {
                        // Marked merged only if the same cache is still pending; the files on disk
                        // are not deleted, and both paths return the model's result.
                        if (this.pendingRecordInfo == cacheInfo) {
                            this.mergedRecordInfo = cacheInfo;
                            Log.i("RMPrj", "单轨录音已合并到多轨，保留磁盘缓存但停止当前会话恢复");
                        }
                    } finally {
                        this.lock.unlock();
                    }
                    return result;
                }
            }
            return result;
        } else {
            // Outside ST mode the edit is not ended here and 0 is returned.
            return 0;
        }
    }

    public final boolean recoverEditObj() {
        return RecoverEditObj(this.prjHandle) == 1;
    }

    public final RMAudioSrc[] getImportSrcFile() {
        return GetImportSrcFile(this.prjHandle, RMAudioSrc.class);
    }

    // 判断工程导入的音频源中是否包含指定文件名
    public final boolean containsAudioSrcFile(String fileName) {
        // Without a project or with a null or empty name the answer is false; otherwise each
        // source's file name is compared exactly.
        if (this.prjHandle != 0L && fileName != null && fileName.length() != 0) {
            RMAudioSrc[] srcs = this.getImportSrcFile();
            if (srcs == null) {
                return false;
            }
            for (RMAudioSrc src : srcs) {
                if (src != null && src.filePath != null && fileName.equals(new File(src.filePath).getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public final long getAudioTotalStreamLen() {
        // Always reads object 0 of track 0, returning 0 when no clip is there.
        return GetAudioTotalStreamLen(this.prjHandle, 0, 0);
    }

    public final boolean canEditActive() {
        return CanEditActive(this.prjHandle) != 0;
    }

    public final boolean renamePrjName(String name) {
        return this.prjHandle != 0L && RenamePrjName(prjHandle, name) == 1;
    }

    public final long getStreamLen() {
        return GetStreamLen(this.prjHandle);
    }

    public final RMStreamManager getStreamManager() {
        synchronized (this.stateLock) {
            if (this.prjHandle == 0) {
                return null;
            } else {
                // A new manager is created when none exists or the current one reports it is
                // released, and it gets the handle open at that moment.
                if (this.streamManager == null || this.streamManager.isReleased()) {
                    long handle = this.prjHandle;
                    RMStreamManager manager = new RMStreamManager();
                    manager.prjHandle = handle;
                    this.streamManager = manager;
                }
                return streamManager;
            }
        }
    }

    public final RMVPModelInfo[] getAudioVPModel(int trackIndex, int objIndex) {
        return GetAudioVPModel(this.prjHandle, trackIndex, objIndex, RMVPModelInfo.class);
    }

    public final RMVPModelInfo[] getAudioVPModelFromRange(int trackIndex, int objIndex, long start, long end) {
        return GetAudioVPModelFromRange(this.prjHandle, trackIndex, objIndex, start, end, RMVPModelInfo.class);
    }

    public final RMMarkTrackPos[] getTrackAudioMarkTrackPos(long start, int trackIndex, long end) {
        return GetTrackAudioMarkTrackPos(this.prjHandle, RMMarkTrackPos.class, trackIndex, start, end);
    }

    public final RMMarkTrackPos[] getMixTrackAudioMarkTrackPosWithRange(long start, long end) {
        return GetMixTrackAudioMarkTrackPosWithRange(this.prjHandle, RMMarkTrackPos.class, start, end);
    }

    public final RMMoveAudioInfo prepareMoveActiveObjects(int mode) {
        return PrepareMoveActiveObjects(this.prjHandle, RMMoveAudioInfo.class, mode);
    }

    public final RMVPMoveInfo prepareMoveVP(int trackIndex, int objIndex, int pointIndex) {
        return PrepareMoveVP(this.prjHandle, trackIndex, objIndex, pointIndex, RMVPMoveInfo.class);
    }

    public final void moveVP(RMVPMoveInfo info, boolean finished) {
        // true is passed to the model as 1 and false as 0.
        MoveVP(this.prjHandle, info, (finished ? 1 : 0));
    }

    public final boolean saveAsFile(String file) {
        // Without a project this returns false without attempting the save.
        return prjHandle != 0L && SaveAsFile(prjHandle, file) != 0;
    }

    public final synchronized boolean newProject() {
        // Synchronized on this, like the inner check in closeProject; a result of 0 from open
        // makes this return false and leaves prjHandle at 0.
        prjHandle = NewWithFile(null);
        return prjHandle != 0L;
    }

    public final synchronized boolean newProjectWithFile(String path) {
        prjHandle = NewWithFile(path);
        return prjHandle != 0L;
    }


}
