/*
 * Runs one of four jobs chosen by taskKind. Kind 0 reports an auto-save result to its listener.
 * Kind 1 checks a start-record request and starts recording. Kind 2 saves and closes the open
 * project, then posts the outcome to the service's main handler. Any other kind forwards the flag
 * to the binder's event listener. Starting a recording builds the output file, recorder,
 * ring-buffer reset, segment and cache record in that order. It then starts the recorder under its
 * lock and after that the monitor stream, undoing the created state on each failure. Kind 1 always
 * ends by calling the request's callback with whether recording started.
 */
package com.midatia.core.RMRecordInfo;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import app.audio.AudioFormat;
import app.audio.AudioRecorder;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordMoveInfo;
import com.midatia.core.RMService.RMRecOutputService;
import com.midatia.core.TimingClock;
import com.midatia.core.rmaudio.AudioRingBuffer;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.BelvaTecActivity;
import com.midatia.newstudio_code.st.STEditActivity;
import editor.ActiveEditorCheck;
import app.util.TimeFormatter;
import app.helpers.IntentFactory;
import app.launcher.AppLauncher;
import app.projectopen.RecordingController;
import recorder.service.ExitSaveTask;
import recorder.service.RecordEventListener;
import recorder.service.RecordPipeline;
import recorder.service.RecordServiceBinder;
import request.StartRecordRequest;
import app.project.ActiveProject;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

public final class RecordStartTask implements Runnable {

    /**
     * Its meaning depends on the kind: the save result for kind 0, permission to proceed for kind
     * 1, the removed value for kind 2's ExitSaveTask, otherwise the value forwarded to the
     * listener.
     */
    public final boolean flag;
    public final Object owner;
    public final int taskKind;

    public RecordStartTask(Object owner, boolean z, int taskKind) {
        this.taskKind = taskKind;
        this.owner = owner;
        this.flag = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = taskKind;
        if (i != 0) {
            if (i == 1) {
                StartRecordRequest item = (StartRecordRequest) this.owner;

                // the request must still target the open project, be the newest request and come from a resumed editor
                boolean canStartRecord = false;
                // With flag false, canStartRecord stays false; the service is never touched and
                // the callback receives false.
                if (flag) {
                    RMPrj requestProject = (RMPrj) item.project;
                    // The project is compared by identity with the binder's current project, so a
                    // request made for a different project object is dropped.
                    if (requestProject == RecordServiceBinder.getProject() && ((RMPrj) item.project).prjHandle != 0L) {
                        RecordServiceBinder rmRecService = (RecordServiceBinder) item.service;
                        long myRequestId = item.requestId;
                        boolean requestMatches;
                        // The read happens under the binder's monitor. A newer request has already
                        // moved requestCount on, so requestId 4 against count 5 fails.
                        synchronized (rmRecService) {
                            requestMatches = myRequestId == rmRecService.requestCount;
                        }
                        if (requestMatches) {
                            ActiveEditorCheck editorCheck = (ActiveEditorCheck) item.editorCheck;
                            // The editor kind picks the activity class to check; kind 2 compares
                            // against recordRequestId, while 1 and the rest compare against
                            // stopToken.
                            switch (editorCheck.kind) {
                                case 1 -> {
                                    long checkRequestId = editorCheck.requestId;
                                    BelvaTecActivity activity = (BelvaTecActivity) editorCheck.activity;
                                    // RESUMED is the highest Lifecycle.State, so
                                    // compareTo(RESUMED) >= 0 holds only while the activity is
                                    // exactly resumed.
                                    canStartRecord = checkRequestId == activity.stopToken && !activity.isFinishing() && !activity.isDestroyed() && activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0;
                                }
                                case 2 -> {
                                    long checkRequestId = editorCheck.requestId;
                                    BraviNixActivity activity = (BraviNixActivity) editorCheck.activity;
                                    canStartRecord = checkRequestId == activity.recordRequestId && !activity.isFinishing() && !activity.isDestroyed() && activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0;
                                }
                                default -> {
                                    long checkRequestId = editorCheck.requestId;
                                    STEditActivity activity = (STEditActivity) editorCheck.activity;
                                    canStartRecord = checkRequestId == activity.stopToken && !activity.isFinishing() && !activity.isDestroyed() && activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0;
                                }
                            }
                        }
                    }
                }

                boolean started = false;
                if (canStartRecord) {
                    RecordServiceBinder rmRecService2 = (RecordServiceBinder) item.service;
                    RMPrj itemProject = (RMPrj) item.project;
                    // If the foreground notice fails, setup is skipped and stopService is not
                    // called; only the callback reports false.
                    if (rmRecService2.startForegroundNotice(true)) {
                        // Playback mode 3 skips all setup, leaves started false and so reaches
                        // stopService below.
                        if (RecordServiceBinder.getPlaybackMode() != 3) {
                            rmRecService2.resetState();
                            // A random UUID keeps the file name unique within the project
                            // directory; the extension follows the lossless setting.
                            UUID genId = UUID.randomUUID();
                            StringBuilder sb = new StringBuilder();
                            sb.append("REC");
                            sb.append(genId);
                            sb.append(SettingsStore.sInstance.getForceLossLess().booleanValue() ? ".flac" : ".mp3");
                            String recFileName = sb.toString();
                            Boolean isForceLossLess = SettingsStore.sInstance.getForceLossLess();
                            String recFilePath = IntentFactory.concat(EZAudioCutMTAPP.instance.projectManager.getProjectDir(), "/", recFileName);
                            AudioFormat recordFormat = isForceLossLess.booleanValue() ? AudioFormat.FLAC : AudioFormat.MP3;
                            int simulatorType = RecordServiceBinder.getSimulatorType();
                            AudioRecorder recordBuffer = new AudioRecorder(recFilePath, recordFormat, true);
                            rmRecService2.recordBuffer = recordBuffer;
                            recordBuffer.channelMode = simulatorType;
                            rmRecService2.recordBuffer.source = new RecordPipeline(rmRecService2, 5);
                            // The monitor ring buffer is emptied under its own lock so that no
                            // reader sees a partly reset set of positions.
                            AudioRingBuffer rmAudioImpl = (AudioRingBuffer) rmRecService2.messageBus.buffer;
                            ReentrantLock lock = (ReentrantLock) rmAudioImpl.lock;
                            lock.lock();
                            try {
                                rmAudioImpl.readPos = 0;
                                rmAudioImpl.writePos = 0;
                                rmAudioImpl.size = 0;
                            } finally {
                                lock.unlock();
                            }
                            // The head cursor position at this moment becomes the new segment's
                            // start on the timeline.
                            long currentMarkPosition = RecordServiceBinder.getProject().getHeadCursorPos();
                            int activeTrackTag = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo().getRecordTrackIndex();
                            String recordTitle = rmRecService2.service.getString(R.string.recordTitle) + TimeFormatter.timestamp() + (SettingsStore.sInstance.getForceLossLess().booleanValue() ? ".flac" : ".mp3");
                            RMRecordMoveInfo moveInfo = RecordServiceBinder.getProject().prepareRecord(activeTrackTag, currentMarkPosition);
                            rmRecService2.moveInfo = moveInfo;
                            moveInfo.recMarkName = recordTitle;
                            moveInfo.recFilePath = recFilePath;
                            AudioRecorder recordBuffer2 = rmRecService2.recordBuffer;
                            // The segment starts at offset 0 with length 0 and shares the
                            // recorder, file path and mark name with the move info.
                            RecordSegment recordSegment = new RecordSegment();
                            recordSegment.offset = 0L;
                            recordSegment.recorder = recordBuffer2;
                            rmRecService2.recordInfo = recordSegment;
                            recordSegment.trackIndex = activeTrackTag;
                            recordSegment.startPos = currentMarkPosition;
                            recordSegment.length = 0L;
                            recordSegment.markName = recordTitle;
                            recordSegment.filePath = recFilePath;
                            boolean isSplittingOpen = RecordServiceBinder.getProject().getSplitMode() == 1;
                            // A null cache record and a failed first save both only log an error;
                            // recording continues without the cache file.
                            RMRecordCacheInfo cacheInfo = RMRecordCacheInfo.createWithRecordInfo(rmRecService2.recordInfo, isSplittingOpen, itemProject.getPrjName(), ((ActiveEditorCheck) item.editorCheck).kind == 3);
                            if (cacheInfo != null) {
                                RMPrj currentProject = RecordServiceBinder.getProject();
                                ReentrantLock lock2 = currentProject.lock;
                                // pendingRecordInfo is set and mergedRecordInfo cleared under the
                                // project lock, in the same critical section as the disk write.
                                lock2.lock();
                                boolean mathSaveResult = false;
                                try {
                                    currentProject.pendingRecordInfo = cacheInfo;
                                    currentProject.mergedRecordInfo = null;
                                    mathSaveResult = cacheInfo.saveToPath(currentProject.getRecordingFilePath());
                                } finally {
                                    lock2.unlock();
                                }
                                if (!mathSaveResult) {
                                    Log.e("RMRecService", "录音缓存 V2 初次落盘失败，当前录音仍继续");
                                }
                            } else {
                                Log.e("RMRecService", "录音缓存 V2 初次落盘失败，当前录音仍继续");
                            }
                            long recStartPos2 = RecordServiceBinder.getProject().getRecordStartPosition();
                            boolean isSplittingOpen2 = RecordServiceBinder.getProject().getSplitMode() == 1;
                            // The split flag is forced on when split mode is 1 and the cursor is
                            // at or past the record start, for example cursor 48000 against start
                            // 44100.
                            if (isSplittingOpen2 && currentMarkPosition >= recStartPos2 && !rmRecService2.moveInfo.bSplit) {
                                rmRecService2.moveInfo.bSplit = true;
                            }
                            // The project manager gets the same segment and move-info objects,
                            // which are cleared again on either failure path.
                            EZAudioCutMTAPP.instance.projectManager.recordSegment = rmRecService2.recordInfo;
                            EZAudioCutMTAPP.instance.projectManager.recordMoveInfo = rmRecService2.moveInfo;
                            // The dB setting passes through toLinearGain before becoming the
                            // recorder's volume.
                            float micphoneGainDB = AppLauncher.toLinearGain(SettingsStore.sInstance.getMicphoneGainDB());
                            AudioRecorder recordBuffer3 = rmRecService2.recordBuffer;
                            recordBuffer3.volume = micphoneGainDB;
                            boolean recorderStarted;
                            // Under the recorder lock, a pending stop fails the start. State 3
                            // resumes straight to 2, and state 1 moves to 2 only if start2
                            // succeeds. Any other state fails.
                            synchronized (recordBuffer3.audioRecordLock) {
                                if (recordBuffer3.stopRequested) {
                                    recorderStarted = false;
                                } else if (recordBuffer3.state == 3) {
                                    recordBuffer3.paused = false;
                                    recordBuffer3.state = 2;
                                    recorderStarted = true;
                                } else if (recordBuffer3.state != 1 || !recordBuffer3.start2()) {
                                    recorderStarted = false;
                                } else {
                                    recordBuffer3.state = 2;
                                    recorderStarted = true;
                                }
                            }
                            if (recorderStarted) {
                                Log.d("audiotrack Lancy", "Audio Track Lancy " + rmRecService2.outputLatency);
                                // State 3 is set before the monitor stream starts and is put back
                                // to 1 if the stream fails.
                                rmRecService2.setState(3);
                                if (!rmRecService2.startPlayStream(true, TimingClock.counter.incrementAndGet(), SystemClock.elapsedRealtimeNanos())) {
                                    Log.e("RMRecService", "录音监听渲染引擎启动失败，取消本次录音");
                                    rmRecService2.setState(1);
                                    RecordSegment recordSegment2 = rmRecService2.recordInfo;
                                    // The file path is read before recordInfo is cleared, because
                                    // afterwards it could not be recovered.
                                    String recFilePath2 = recordSegment2 == null ? null : recordSegment2.filePath;
                                    AudioRecorder recordBuffer4 = rmRecService2.recordBuffer;
                                    if (recordBuffer4 != null) {
                                        // The recorder is stopped before the reference is dropped,
                                        // since it has already started here.
                                        recordBuffer4.stop();
                                        rmRecService2.recordBuffer = null;
                                    }
                                    rmRecService2.resetState();
                                    rmRecService2.recordInfo = null;
                                    rmRecService2.moveInfo = null;
                                    EZAudioCutMTAPP.instance.projectManager.recordSegment = null;
                                    EZAudioCutMTAPP.instance.projectManager.recordMoveInfo = null;
                                    ReentrantLock lock3 = itemProject.lock;
                                    lock3.lock();
                                    try {
                                        // The recording files are removed under the project lock,
                                        // and then the audio file created for this attempt is
                                        // deleted.
                                        itemProject.deleteRecordingFiles();
                                    } finally {
                                        lock3.unlock();
                                    }
                                    if (recFilePath2 != null) {
                                        File file = new File(recFilePath2);
                                        if (file.exists() && !file.delete()) {
                                            Log.w("RMRecService", "删除启动失败的录音文件失败: " + recFilePath2);
                                        }
                                    }
                                } else {
                                    // Monitor output and headset state are captured only once
                                    // recording has really started.
                                    rmRecService2.monitorEnabled = SettingsStore.sInstance.isMicphoneOut();
                                    rmRecService2.headsetConnected = ActiveProject.canMonitor(rmRecService2.service);
                                    started = true;
                                }
                            } else {
                                Log.e("RMRecService", "AudioRecord 初始化失败");
                                // The recorder never started on this path, so its reference is
                                // dropped and the partly written state is deleted as in the branch
                                // above.
                                rmRecService2.recordBuffer = null;
                                rmRecService2.recordInfo = null;
                                rmRecService2.moveInfo = null;
                                EZAudioCutMTAPP.instance.projectManager.recordSegment = null;
                                EZAudioCutMTAPP.instance.projectManager.recordMoveInfo = null;
                                RMPrj currentProject2 = RecordServiceBinder.getProject();
                                ReentrantLock lock4 = currentProject2.lock;
                                lock4.lock();
                                try {
                                    currentProject2.deleteRecordingFiles();
                                } finally {
                                    lock4.unlock();
                                }
                                File file2 = new File(recFilePath);
                                if (file2.exists() && !file2.delete()) {
                                    Log.w("RMRecService", "删除启动失败的录音文件失败: " + recFilePath);
                                }
                            }
                        }
                        // Every failure after a successful foreground notice, including playback
                        // mode 3, stops the service.
                        if (!started) {
                            rmRecService2.stopService();
                        }
                    }
                }

                if (!started) {
                    Log.e("RMRecService", "录音启动已取消或 autosave 同步失败");
                }
                ((RecordCallback) item.callback).onStateChanged(started);
                return;
            }
            // With no project open, saveResult counts as true and close is skipped; the project is
            // closed only after the save has returned.
            if (i == 2) {
                boolean saved = false;
                boolean succeeded;
                try {
                    RecordingController projectManager = EZAudioCutMTAPP.instance.projectManager;
                    boolean saveResult = projectManager.isProjectOpen() ? projectManager.saveProject().booleanValue() : true;
                    if (projectManager.isProjectOpen()) {
                        projectManager.closeProject();
                    }
                    saved = saveResult;
                    succeeded = true;
                } catch (Throwable e) {
                    Log.e("RMRecService", "任务移除后的工程保存/关闭失败", e);
                    succeeded = false;
                }
                Handler mainHandler = ((RMRecOutputService) this.owner).mainHandler;
                boolean removed = flag;
                // The outcome is posted to the main handler even after a failure, so ExitSaveTask
                // always runs with removed, saved and succeeded.
                mainHandler.post(new ExitSaveTask(this, removed, saved, succeeded));
                return;
            }
            // For any kind other than 0, 1 or 2, the flag is forwarded only when the binder has a
            // callback; otherwise nothing happens.
            RecordServiceBinder recordServiceBinder = (RecordServiceBinder) owner;
            RecordEventListener recordEventListener2 = recordServiceBinder.callback;
            if (recordEventListener2 != null) {
                recordEventListener2.onFlagChanged(flag);
                return;
            }
            return;
        }
        // Kind 0 passes the flag straight to the auto-save listener.
        AutoSaveListener saveListener = (AutoSaveListener) owner;
        saveListener.onFinished(flag);
    }
}
