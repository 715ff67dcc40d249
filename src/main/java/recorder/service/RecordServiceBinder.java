/*
 * Coordinates playback and recording for the bound output service: it drives the project's stream
 * manager and the RMAudioOutput, keeps the project manager's play state (the branches treat 1 as
 * idle, 2 as playing and 3 as recording) and reports levels, progress and state to a single
 * RecordEventListener. Work from other threads reaches the main looper as handler messages (12 to
 * 16) or posted tasks. The busy, needStop, keepService and requestCount fields and the exit
 * callbacks are guarded by this object's monitor, while the listener is swapped under lock. A stop
 * enters through requestRecord, which finalizes a recording before halting the stream, and
 * finishStop then clears busy, stops the service unless it is kept and runs the queued exit
 * callbacks.
 */
package recorder.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.RMRecordCacheInfo;
import com.midatia.core.RMRecordInfo.AutoSaveCoordinator;
import com.midatia.core.RMRecordInfo.RecordCallback;
import com.midatia.core.RMRecordInfo.RecordSegment;
import com.midatia.core.RMRecordInfo.RecordStartTask;
import com.midatia.core.RMRecordMoveInfo;
import com.midatia.core.RMService.RMRecOutputService;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.TimingClock;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.core.rmaudio.RMAudioOutput;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

import app.audio.AudioRecorder;
import audio.ForegroundStarter;
import app.handlers.MessageCallback;
import androidx.core.app.NotificationCompat;
import app.core.TypedHolder;
import app.launcher.AppLauncher;
import app.bravinix.EventDispatcher;
import app.bravinix.PeakLevelMeter;
import app.bravinix.ShortPair;
import editor.ActiveEditorCheck;
import mixing.MixSource;
import app.tasks.PreferenceWriter;
import request.StartRecordRequest;
import runner.PrepareRunnable;
import app.task.TaskRunner;

import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class RecordServiceBinder extends Binder {

    /**
     * Set by requestRecord with removeAll and read by finishStop; when set, finishStop also halts
     * an active playback and releases busy even while playing.
     */
    public boolean needStop;
    /**
     * True from the first requestRecord until finishStop clears it; while set, later requestRecord
     * calls only queue their options and saveAndPrepare does nothing.
     */
    public boolean busy;
    /**
     * Guarded by this monitor; tells startForegroundNotice whether the service was already
     * started, so a failed notice only stops a service that this call started.
     */
    public boolean foregroundStarted;
    public RMRecordMoveInfo moveInfo;
    public AudioRecorder recordBuffer;
    /**
     * Volatile so that background callers can read the listener without taking lock, and each
     * caller copies it to a local before the null check.
     */
    public volatile RecordEventListener callback;
    public RecordSegment recordInfo;

    public final PeakLevelMeter mainTimer;

    public RMAudioOutput audioOutput;

    public static final int NO_FLAGS = 0;

    public final EventDispatcher feedPump;

    public boolean canPlay;
    public boolean stopPending;
    public boolean resumePending;
    public boolean notRecording;
    public boolean stateChanged;
    public final LevelQueueHolder queuePool;
    public boolean keepService;
    /**
     * Incremented under this monitor by every requestRecord and resetRecording; saveAndPrepare
     * reads it as the token handed to its StartRecordRequest.
     */
    public long requestCount;
    public final MixSource messageBus;
    /**
     * Set while a progress message is waiting; reportProgress clears it before draining
     * pendingSamples, so samples added afterwards can schedule a new message.
     */
    public final AtomicBoolean progressPending;
    /**
     * Samples that have not yet been applied to moveInfo; reportProgress takes them with
     * getAndSet(0), so each sample is counted once.
     */
    public final AtomicLong pendingSamples;
    public final ByteBuffer buffer;
    public final RMRecOutputService service;
    public final Object lock;
    public final TaskRunner stopTask;
    public final Handler handler;
    /**
     * ExitCallback entries queued by requestRecord, run and cleared by finishStop once a stop
     * completes.
     */
    public final ArrayList callbacks;
    public final PeakLevelMeter tickCounter;
    /**
     * Output latency in milliseconds times 44.1, fixed at construction; getSystemDelay divides by
     * 44.1 again to get milliseconds back.
     */
    public final int outputLatency;
    public long lastPosition;
    public boolean stopping;
    public boolean muted;
    /** Mic monitoring is switched on in the settings (isMicphoneOut). */
    public boolean monitorEnabled;
    /** A headset or other private output is connected, so the input may be heard. */
    public boolean headsetConnected;
    public long writtenSamples;
    public boolean paused;
    public long startPosition;

    /**
     * The constructor wires four RecordPipeline instances (kinds 0, 1, 3 and 4) to the meters, the
     * event dispatcher and the audio output listener, and routes main-looper messages through a
     * MessageCallback of kind 5.
     */
    public RecordServiceBinder(RMRecOutputService service) {
        this.stopping = false;
        this.mainTimer = new PeakLevelMeter(new RecordPipeline(this, 0));
        this.queuePool = new LevelQueueHolder();
        this.feedPump = new EventDispatcher(new RecordPipeline(this, 1));
        this.paused = false;
        this.muted = false;
        this.moveInfo = null;
        this.messageBus = new MixSource(11);
        this.buffer = ByteBuffer.allocate(16384);
        this.lock = new Object();
        this.foregroundStarted = false;
        this.requestCount = 0L;
        this.busy = false;
        this.needStop = false;
        this.keepService = false;
        this.callbacks = new ArrayList();
        this.handler = new Handler(Looper.getMainLooper(), new MessageCallback(5, this));
        this.stopTask = new TaskRunner(13, this);
        this.resumePending = false;
        this.pendingSamples = new AtomicLong(0L);
        this.progressPending = new AtomicBoolean(false);
        this.service = service;

        this.audioOutput = new RMAudioOutput();
        audioOutput.listener = new RecordPipeline(this, 3);

        int mLatenceMs = 0;

        // The output latency is fetched by reflection with stream argument 3; when the method is
        // missing or the call throws, the latency stays 0 and so does outputLatency.
        Object systemServiceObj = EZAudioCutMTAPP.instance.getSystemService("audio");
        if (systemServiceObj != null) {
            try {
                android.media.AudioManager audioManager = (android.media.AudioManager) systemServiceObj;
                java.lang.reflect.Method method = audioManager.getClass().getMethod("getOutputLatency", int.class);
                try {
                    mLatenceMs = (Integer) method.invoke(audioManager, 3);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ignore) {
                }
            } catch (NoSuchMethodException ignore) {
            }
        }

        // For example, a 50 ms latency gives 50 * 44.1 = 2205.
        this.outputLatency = (int) ((double) mLatenceMs * 44.1D);
        this.tickCounter = new PeakLevelMeter(new RecordPipeline(this, 4));
    }

    public static RMPrj getProject() {
        return EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
    }

    /**
     * Maps the simulator settings to a code: disabled gives 1, enabled with SimulatorType 1 gives
     * 3, and enabled with any other type gives 2.
     */
    public static int getSimulatorType() {
        boolean enabled = ((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("MicSimulatorEnable", false);
        int type = ((SharedPreferences) SettingsStore.sInstance.preferences).getInt("SimulatorType", 0);
        if (enabled) {
            if (type == 1) return 3;
            return 2;
        }
        return 1;
    }

    public static RMStreamManager getStreamManager() {
        RMPrj proj = getProject();
        return proj == null ? null : proj.getStreamManager();
    }

    public static int getPlaybackMode() {
        return EZAudioCutMTAPP.instance.projectManager.playState;
    }

    /**
     * Pauses output and then stops the stream for requestId; it returns false only when
     * audioOutput is null, and true otherwise, even if nothing was playing.
     */
    public final boolean stopPlayStream(long requestId) {
        AtomicLong duration = TimingClock.counter;
        long startTime = SystemClock.elapsedRealtimeNanos();
        if (this.audioOutput == null) {
            long endTime = SystemClock.elapsedRealtimeNanos();
            return false;
        }
        long endTime2 = SystemClock.elapsedRealtimeNanos();
        EventDispatcher levelThrottleHelper = this.feedPump;
        // Drops any pending level flush and queued levels, then sends a final zero level pair so
        // meters fall to zero and do not freeze at their last value.
        levelThrottleHelper.pending = false;
        levelThrottleHelper.handler.removeCallbacks(levelThrottleHelper.flushTask);
        levelThrottleHelper.queue.clear();
        RecordPipeline levelListener = levelThrottleHelper.callback;
        if (levelListener != null) {
            levelListener.dispatchLevels((short) 0, (short) 0);
        }

        long endTime3 = SystemClock.elapsedRealtimeNanos();
        RMAudioOutput audioOut = this.audioOutput;
        long endTime4 = SystemClock.elapsedRealtimeNanos();
        // pauseRequested is set under the output's monitor before its lock is taken;
        // startPlayStream clears it under the same monitor just before play().
        synchronized (audioOut) {
            audioOut.pauseRequested = true;
        }
        long endTime5 = SystemClock.elapsedRealtimeNanos();
        audioOut.lock.lock();
        long endTime6 = SystemClock.elapsedRealtimeNanos();

        try {
            android.media.AudioTrack targetTrack = audioOut.track;
            // Only a playing output (state 3) with a track is paused and flushed and moved to
            // state 2; outputs in states 1 or 2 are left as they are.
            if (audioOut.state == 3 && targetTrack != null) {
                long endTime7 = SystemClock.elapsedRealtimeNanos();
                targetTrack.pause();

                long endTime8 = SystemClock.elapsedRealtimeNanos();
                targetTrack.flush();

                long endTime9 = SystemClock.elapsedRealtimeNanos();
                audioOut.state = 2;
            }
        } finally {
            audioOut.lock.unlock();
        }

        if (requestId != 0L) {
            long endTime10 = SystemClock.elapsedRealtimeNanos();
        }

        long endTime11 = SystemClock.elapsedRealtimeNanos();
        RMStreamManager streams = getStreamManager();
        long endTime12 = SystemClock.elapsedRealtimeNanos();
        if (streams != null) {
            // The stream manager is stopped after the output, and only if a project is open; with
            // no project the output is still paused.
            streams.stopStream(requestId);
        }
        long endTime13 = SystemClock.elapsedRealtimeNanos();
        Log.e("RMRecOutputService", "stop play Stream");

        long endTime14 = SystemClock.elapsedRealtimeNanos();

        return true;
    }

    /**
     * Applies the drained sample count to moveInfo: recLen grows by delta and moveOffset holds
     * just this delta. For example, recStartPos 1000, recLen 500 and delta 200 give recLen 700 and
     * a cursor at 1700.
     */
    public final void reportProgress() {
        this.progressPending.set(false);
        long delta = this.pendingSamples.getAndSet(0L);
        if (delta > 0L) {
            RMRecordMoveInfo move = this.moveInfo;
            RMPrj proj = getProject();
            // Samples that arrive with no move info, no project or a closed project handle are
            // dropped after the warning log below.
            if (move != null && proj != null && proj.prjHandle != 0L) {
                move.recLen += delta;
                move.moveOffset = delta;
                long time = move.recStartPos + move.recLen;
                boolean result = proj.recordMove(move);
                // The project is checked again after recordMove; if another project became current
                // or the handle was closed, the cursor and the listener are left alone.
                if (proj == getProject() && proj.prjHandle != 0L) {
                    proj.setHeadCursorPos(time);
                    RecordEventListener cb = this.callback;
                    if (cb != null) {
                        cb.onToggled(result);
                    }
                    return;
                }
                return;
            }
            Log.w("RMRecService", "忽略已失效的录音进度消息，samples=" + delta);
        }
    }

    /**
     * Message 16, posted by the output's render thread: while playing, the cursor follows the
     * stream; once the stream reaches the project end, the listener's onPlaybackDone loops or
     * stops the play (with no listener bound, play stops).
     */
    public final void reportPlayProgress() {
        // Runs only in play mode 2 with an open project and a stream that is not stopped, so late
        // messages after a stop are ignored.
        RMPrj proj = getProject();
        RMStreamManager streams = getStreamManager();
        if (getPlaybackMode() != 2 || proj == null || streams == null || streams.isStopped()) return;
        RecordEventListener cb = this.callback;
        if (streams.isFinished()) {
            if (cb != null) cb.onPlaybackDone();
            else resetRecording();
            return;
        }
        proj.setHeadCursorPos(streams.getPosition());
        if (cb != null) cb.onToggled(false);
    }

    /**
     * A listener that binds is always sent the current flags: stateChanged is cleared and
     * notifyState is forced, and then a status snapshot is returned.
     */
    public final RecordState bindCallback(RecordEventListener listener) {
        synchronized (this.lock) {
            this.callback = listener;
        }
        this.stateChanged = false;
        this.notifyState(true);
        return this.getStatus();
    }

    /**
     * Records that playback was active and stops it, so a later resumeIfSuspended restarts from
     * the current cursor; idle or paused output is not marked.
     */
    public final void suspendPlayback() {
        RMAudioOutput audioOut = this.audioOutput;
        if (audioOut != null && 3 == audioOut.state) {
            this.resumePending = true;
            this.stopStream();
        }
    }

    /**
     * resumePending is cleared whether or not the restart succeeds; if it fails, the state falls
     * back to idle (1).
     */
    public final void resumeIfSuspended() {
        if (this.resumePending) {
            long reqId = TimingClock.counter.incrementAndGet();
            long startNanos = SystemClock.elapsedRealtimeNanos();
            boolean result = this.startPlayStream(false, reqId, startNanos);
            this.resumePending = false;
            if (!result) {
                this.setState(1);
            }
        }
    }

    /**
     * Reads needStop under the monitor, then either releases a stop fully (needStop set, or mode
     * idle) or clears only busy and needStop, leaving keepService and the queued callbacks for a
     * later pass.
     */
    public final void finishStop(boolean wasCancel) {
        boolean canEarlyStop;
        synchronized (this) {
            canEarlyStop = needStop;
        }

        if (canEarlyStop && getPlaybackMode() == 2) {
            stopStream();
            setState(1);
        }

        if (canEarlyStop || getPlaybackMode() == 1) {
            boolean keep;
            ArrayList pendingCallbacks;
            RMStreamManager streamMgr = getStreamManager();
            if (streamMgr != null) {
                streamMgr.setRecordTrack(-1);
                streamMgr.reset();
            }

            synchronized (this) {
                // A second finishStop, or one arriving after resetting, finds busy false and
                // returns here, so the service stop and the callbacks run once per busy period.
                if (!busy) {
                    return;
                }
                busy = false;
                needStop = false;
                keep = keepService;
                keepService = false;
                // The callbacks are copied and cleared under the monitor and run outside it, so a
                // callback that calls requestRecord again does not deadlock or change the list
                // being iterated.
                pendingCallbacks = new ArrayList(callbacks);
                callbacks.clear();
            }

            // keepService is the OR of the keep flags of every request merged into this busy
            // period; if any asked to keep the service, it is not stopped.
            if (!keep) {
                stopService();
            }

            for (Iterator iter = pendingCallbacks.iterator(); iter.hasNext(); ) {
                ExitCallback task = (ExitCallback) iter.next();
                try {
                    task.onFinished(wasCancel);
                } catch (RuntimeException e) {
                    Log.e("RMRecService", "停止音频完成回调失败", e);
                }
            }
        } else {
            synchronized (this) {
                busy = false;
                needStop = false;
            }
        }
    }

    /**
     * Clears the listener only when it is the one passed in, so a late unbind from an old screen
     * cannot drop a newer listener.
     */
    public final void unbindCallback(RecordEventListener listener) {
        synchronized (this.lock) {
            if (this.callback == listener) {
                this.callback = null;
            }
        }
    }

    /**
     * Removes queued message 12 and zeroes the pending progress together, so nothing counted
     * before this call is applied later.
     */
    public final void resetState() {
        this.handler.removeMessages(12);
        this.pendingSamples.set(0L);
        this.progressPending.set(false);
    }

    /**
     * foregroundStarted is cleared first so that a later startForegroundNotice starts the service
     * again instead of assuming it is running.
     */
    public final void stopService() {
        synchronized (this) {
            foregroundStarted = false;
        }
        service.stopForeground(true);
        service.stopSelf();
    }

    /**
     * Returns idle with no record stream when no project is open or its handle is 0; otherwise the
     * stream is reported only in mode 3 with both a recorder and move info present.
     */
    public final RecordState getStatus() {
        RMPrj proj = getProject();
        int playbackMode = getPlaybackMode();
        if (proj != null && proj.prjHandle != 0L) {
            RMRecordMoveInfo move = moveInfo;
            boolean hasValidRecStream = playbackMode == 3 && recordBuffer != null && move != null;
            proj.getHeadCursorPos();
            return new RecordState(playbackMode, hasValidRecStream);
        } else {
            return new RecordState(1, false);
        }
    }

    /**
     * Uses the stored DeviceRecSystemDelayMS unless it is 0 and has never been set; in that case
     * it measures the lag between output and recorder positions and stores it if positive.
     */
    public final long getSystemDelay() {
        long delay = ((SharedPreferences) SettingsStore.sInstance.preferences).getInt("DeviceRecSystemDelayMS", 0);
        if (delay == 0L && !((SharedPreferences) SettingsStore.sInstance.preferences).getBoolean("DeviceRecSystemHasSetting", false)) {
            long trackLag = 0L;
            AudioRecorder rec = recordBuffer;
            if (rec != null) {
                long recordPos = rec.sampleCount;
                long outputPos = audioOutput.outputPosition;
                // outputLatency divided by 44.1 turns the constructor's value back into
                // milliseconds; 2205 gives 50.
                long outputLatency = (long) ((double) this.outputLatency / 44.1D);
                // For example, outputPosition 88200 and sampleCount 79380 give 8820 / 44.1 = 200
                // ms, plus 50 ms latency, for a lag of 250 ms.
                trackLag = (long) ((double) (outputPos - recordPos) / 44.1D) + outputLatency;
            }

            // A lag of zero or less is returned but not stored, so the next call measures again.
            if (trackLag > 0) {
                PreferenceWriter.putBoolean((SharedPreferences) SettingsStore.sInstance.preferences, "DeviceRecSystemHasSetting", true);
                SettingsStore.sInstance.setDeviceRecSystemDelayMS((int) trackLag);
            }

            return trackLag;
        } else {
            return delay;
        }
    }


    /**
     * canPlay needs an open project that has audio or a save in progress, and is false while
     * recording; the second flag is true whenever the mode is not 3 and is stored as notRecording.
     */
    public final void notifyState(boolean force) {
        RMPrj proj = getProject();
        boolean canPlay = proj != null && (proj.hasAudio() || proj.recordSaver.saving.get());
        boolean canRecord = getPlaybackMode() == 3;
        // 只有在没有正在录音的情况下，才能播放
        canPlay = canPlay && !canRecord;
        canRecord = !canRecord;

        // The listener is called when forced, on the first call after stateChanged was cleared, or
        // when either flag differs from the cached pair.
        if (force || !stateChanged || canPlay != this.canPlay || canRecord != notRecording) {
            stateChanged = true;
            this.canPlay = canPlay;
            notRecording = canRecord;
            RecordEventListener cb = this.callback;
            if (cb != null) {
                cb.onRecordingState(canPlay, canRecord);
            }
        }
    }

    /**
     * Calls the listener directly on the main thread; from any other thread it posts a
     * RecordStartTask carrying the flag to the main handler.
     */
    public final void dispatchState(boolean state) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            RecordEventListener cb = this.callback;
            if (cb != null) {
                cb.onFlagChanged(state);
            }
        } else {
            this.handler.post(new RecordStartTask(this, state, 3));
        }
    }

    public final void sendPackedLevels(short maxVal, short nextVal) {
        Handler hangle = this.handler;
        // While a message 13 is still queued, newer levels are dropped, so at most one level
        // update waits on the main looper.
        if (hangle.hasMessages(13)) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 13;
        // The first value goes in the high 16 bits and the second in the low 16; for example 3 and
        // -1 pack to 0x0003FFFF.
        msg.arg1 = maxVal << 16 | nextVal & 0xFFFF;

        hangle.sendMessage(msg);
    }

    /**
     * Queues the listener and merges the keep and removeAll flags with OR, then starts a stop only
     * if none is already running; a call that finds busy set relies on the running stop to honour
     * its options and callbacks.
     */
    public final void requestRecord(boolean keep, boolean removeAll, ExitCallback listener) {
        synchronized (this) {
            ++requestCount;
            if (listener != null) {
                callbacks.add(listener);
            }

            keepService |= keep;
            needStop |= removeAll;
            if (busy) {
                return;
            }

            busy = true;
        }

        int mode = getPlaybackMode();
        // In recording mode this branch finalizes the recording and halts the stream, then returns
        // without calling finishStop, so busy stays set when this method ends.
        if (mode == 3) { // stop recording
            RecordPipeline trackAction = new RecordPipeline(this, 2);

            if (getPlaybackMode() != 1) {
                // GetLeftTrimMS
                long offset = this.getSystemDelay();
                Log.d("Record Nolan", "Audio LeftTrim MS: " + this.getSystemDelay());

                if (moveInfo != null) {
                    RMPrj currentPrj = getProject();
                    int autoTrim = currentPrj.getRecTrimMode();
                    // Trim mode 1 adds no left trim; any other mode trims by the measured delay
                    // times 44.1, for example 250 ms gives 11025.
                    if (autoTrim == 1) {
                        moveInfo.addLTrim = 0L;
                    } else {
                        moveInfo.addLTrim = (long) (offset * 44.1F);
                    }
                }

                recordBuffer.stop();
                recordBuffer = null;

                // Queued progress messages are removed before reportProgress drains
                // pendingSamples, so remaining samples are added to moveInfo once, before the move
                // is ended below.
                handler.removeMessages(12);

                reportProgress();
                recordInfo = null;
                RMPrj newRec = getProject();
                RMRecordCacheInfo saveInfo = newRec == null ? null : newRec.getRecordingCacheInfo();
                // The recording is inserted through endRecordMoveWithAutoSave; if it fails (for
                // example, a recording that is too short), the listener gets a message and the
                // pipeline task of kind 2 is posted.
                if (newRec != null && newRec.endRecordMoveWithAutoSave(moveInfo)) {
                    if (!newRec.pushPendingMarkers()) {
                        Log.w("RMRecService", "录音已插入，但批量添加录音 Marker 失败");
                    }
                    dispatchState(true);
                    // The flag is dispatched as true before the save, and set back to false when
                    // saveRecordVersion does not start, in which case the pipeline task is posted
                    // here instead of being run by the save callback.
                    if (!newRec.recordSaver.saveRecordVersion(newRec, saveInfo, new TypedHolder(this, trackAction, 6, false))) {
                        dispatchState(false);
                        Log.w("RMRecService", "录音已插入，但录音版本尚未完成落盘；保留录音恢复缓存");
                        handler.post(new TaskRunner(12, trackAction));
                    }
                } else {
                    RecordEventListener redCb = callback;
                    if (redCb != null) {
                        String errStr = service.getString(R.string.insert_rec_file_failed);
                        redCb.onMessage(service.getString(R.string.insert_rec_file_too_short));
                    }

                    handler.post(new TaskRunner(12, trackAction));
                }

                // The move info is cleared here and in the project manager, after the save above
                // has used it, and the mode drops to idle.
                moveInfo = null;
                EZAudioCutMTAPP.instance.projectManager.recordSegment = null;
                EZAudioCutMTAPP.instance.projectManager.recordMoveInfo = null;
                setState(1);
            }

            // --- Stop playstream ---
            RMPrj proj2 = getProject();
            if (proj2 != null && proj2.prjHandle != 0L) {
                // The cursor is read before the stream stops and set back afterwards, so the
                // playhead stays where the stop happened.
                long stopTime = proj2.getHeadCursorPos();
                stopStream();
                // Level messages queued before the stop are dropped, so the meters keep the zero
                // the editors set after it.
                handler.removeMessages(13);
                handler.removeMessages(14);

                RMStreamManager traStream2 = getStreamManager();
                if (traStream2 != null) {
                    traStream2.setRecordTrack(-1);
                }

                proj2.setHeadCursorPos(stopTime);
                RecordEventListener discCb = callback;
                if (discCb != null) {
                    discCb.onStopped();
                }
            } else {
                Log.w("RMRecService", "工程已关闭，跳过录音停止后的界面定位");
            }
            return;
        } else if (mode == 2) {
            stopStream();
            setState(1);
        }
        finishStop(true);
    }

    /**
     * One request id covers both the stop and the restart, so they belong to the same request.
     * This assumes a project is open.
     */
    public final boolean seekAndPlay(long position) {
        long reqIndex = TimingClock.counter.incrementAndGet();
        long startNanos = SystemClock.elapsedRealtimeNanos();
        stopPlayStream(reqIndex);
        getProject().setHeadCursorPos(position);
        return startPlayStream(false, reqIndex, startNanos);
    }

    /**
     * Every state change forces notifyState, so the listener hears it even if the derived flags
     * did not change.
     */
    public final void setState(int state) {
        EZAudioCutMTAPP.instance.projectManager.playState = state;
        notifyState(true);
    }

    /**
     * Starts the service if this binder has not done so yet, creates a notification channel for
     * recording or playback, and puts the service in the foreground with a notice that opens the
     * app.
     */
    public final boolean startForegroundNotice(boolean isRecord) {
        // The flag is read before the start below, so the failure path at the end can tell whether
        // this call started the service.
        boolean service_started = this.foregroundStarted;

        synchronized (this) {
            if (!foregroundStarted) {
                String logTag = "RMRecServiceBinder";
                Log.d(logTag, "检测到音频流触发，但服务尚未正式 Start。执行 Binder 自启动...");

                Intent serviceIntent = new Intent(service, RMRecOutputService.class);
                try {
                    service.startForegroundService(serviceIntent);
                    foregroundStarted = true;
                } catch (RuntimeException e) {
                    Log.e("RMRecServiceBinder", "启动音频前台服务失败", e);
                    return false;
                }
            }
        }

        // NotificationChannel
        String name = isRecord ? "录音服务" : "播放服务";
        String channelId = isRecord ? "rec_channel" : "play_channel";
        NotificationChannel channel = new NotificationChannel(channelId, name, 2);

        NotificationManager manager = (NotificationManager) service.getSystemService("notification");
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }

        PackageManager pm = service.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(service.getPackageName());
        if (intent != null) {
            intent.setFlags(270532608);

            PendingIntent res = PendingIntent.getActivity(service, 0, intent, 201326592);

            service.getString(R.string.app_name);
            String title = isRecord ? service.getString(R.string.recording_in_background) : service.getString(R.string.playing_in_background);
            String text = service.getString(R.string.tap_to_return_app);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service, channelId);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(text);

            Notification notice;
            notificationBuilder.setSmallIcon(R.drawable.au_cutout2);

            notificationBuilder.setOngoing(true);
            notificationBuilder.setContentIntent(res);
            notice = notificationBuilder.build();
            try {
                // Below API level 30 a plain startForeground is used; from 30 on,
                // ForegroundStarter is called with the playback or recording variant.
                if (Build.VERSION.SDK_INT < 30) {
                    service.startForeground(1001, notice);
                    return true;
                }

                if (!isRecord) {
                    ForegroundStarter.startForPlayback(service, notice);
                    return true;
                }
                ForegroundStarter.startForRecording(service, notice);
                return true;
            } catch (RuntimeException e) {
                Log.e("RMRecServiceBinder", "音频服务进入前台失败", e);
            }
        } else {
            Log.e("RMRecServiceBinder", "无法创建音频前台服务通知：应用启动 Intent 为空");
        }

        // When the notice fails, the service is stopped again only if this call started it, so an
        // already running service keeps running.
        if (!service_started) {
            synchronized (this) {
                foregroundStarted = false;
            }

            service.stopSelf();
        }
        return false;
    }

    /**
     * The stream starts before the foreground notice; if the notice fails, the stream is stopped
     * again and the state is not set to playing.
     */
    public final void startPlayback() {
        long requestId = TimingClock.counter.incrementAndGet();
        long startNanos = SystemClock.elapsedRealtimeNanos();
        boolean playStarted = this.startPlayStream(false, requestId, startNanos);
        if (playStarted) {
            boolean foregroundStartSuccess = startForegroundNotice(false);
            if (foregroundStartSuccess) {
                setState(2);
            } else {
                stopStream();
            }
        }
    }

    /**
     * When resume is true, the record track index is routed to the mic and
     * metronome-only-recording is allowed; when false, short projects are rejected, the cursor may
     * rewind, and the mic track is -1.
     */
    public final boolean startPlayStream(boolean resume, long requestId, long startNanos) {
        AtomicLong duration = TimingClock.counter;
        long startTime = SystemClock.elapsedRealtimeNanos();
        RMAudioOutput audioOut = this.audioOutput;
        if (audioOut == null) {
            Log.w("RMRecService", "startPlayStream failed: rmAudioOutput is already released.");
            long endTime = SystemClock.elapsedRealtimeNanos();
            return false;
        } else {
            // A project length of 1764 or less, or no project, rejects a start with resume false.
            if (getProject() == null || getProject().getPrjLen() <= 1764L) {
                if (!resume) {
                    long endTime2 = SystemClock.elapsedRealtimeNanos();
                    return false;
                }
            }

            RMStreamManager streamMgr = getStreamManager();
            if (streamMgr == null) {
                long endTime3 = SystemClock.elapsedRealtimeNanos();
                return false;
            }

            long current = getProject().getHeadCursorPos();
            long end = getProject().getPrjEnd();
            // A cursor at or past the project end rewinds to 0 so that playback does not start
            // past its end.
            if (!resume && current >= end) {
                current = 0L;
                getProject().setHeadCursorPos(0L);
            }

            streamMgr.setPlaying(true);

            long endTime4 = SystemClock.elapsedRealtimeNanos();
            streamMgr.seek(current, requestId);

            long endTime5 = SystemClock.elapsedRealtimeNanos();
            int micIndex = resume ? EZAudioCutMTAPP.instance.projectManager.getVolPanInfo().getRecordTrackIndex() : -1;
            boolean playMetronome = SettingsStore.sInstance.isMetronomeEnable();
            // With metronome set to recording only, the metronome is switched off for starts where
            // resume is false and keeps its setting otherwise.
            if (SettingsStore.sInstance.isMetronomeEnableOnlyRec()) {
                playMetronome = resume ? playMetronome : false;
            }
            int noteValue = SettingsStore.sInstance.getMetronomeType();
            int bpm = SettingsStore.sInstance.getMetronomeBPM();
            int beatsPerMeasure = SettingsStore.sInstance.getMetronoTypeB();
            int beatNoteValue = SettingsStore.sInstance.getMetronoTypeC();
            float gain = AppLauncher.toLinearGain(SettingsStore.sInstance.getMetronomeGainDB());

            streamMgr.setRecordTrack(micIndex);
            streamMgr.setMetronomeEnabled(playMetronome);
            streamMgr.setMetronomeSignature(beatsPerMeasure, beatNoteValue);
            streamMgr.setMetronomeGain(gain);
            streamMgr.setMetronomeType(noteValue);
            streamMgr.setMetronomeBpm(bpm);

            RMVolPanInfo paraInfo = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
            if (paraInfo != null) {
                int tracksCount = paraInfo.getTrackCount();
                int mainIndex = paraInfo.getRecordTrackIndex();
                for (int i = 0; i < tracksCount; ++i) {
                    boolean muteState = paraInfo.isTrackDisabled(i);
                    // In recording mode the record track stays enabled even if disabled in the
                    // mixer; for example, a disabled track 2 that is the record track still plays.
                    if (getPlaybackMode() == 3) {
                        muteState = muteState && mainIndex != i;
                    }
                    getStreamManager().setTrackEnabled(i, !muteState);
                }
            }

            RMVolPanInfo volPaninfo = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
            if (volPaninfo != null) {
                int tracksCount = volPaninfo.getTrackCount();
                int mainIndex = volPaninfo.getRecordTrackIndex();
                for (int i = 0; i < tracksCount; ++i) {
                    double left = volPaninfo.getVolume(i);
                    double right = volPaninfo.getPan(i);
                    getStreamManager().setTrackVolPan(i, left, right);
                }
            }

            long endTime6 = SystemClock.elapsedRealtimeNanos();
            // If the render engine does not start, the stream is stopped with the same request id,
            // and the output is left untouched.
            if (!streamMgr.start()) {
                long endTime7 = SystemClock.elapsedRealtimeNanos();
                Log.e("RMRecOutputService", "启动渲染引擎失败");
                streamMgr.stopStream(requestId);
                duration = TimingClock.counter;
                long endTime8 = SystemClock.elapsedRealtimeNanos();
                return false;
            } else {
                long endTime9 = SystemClock.elapsedRealtimeNanos();
                startPosition = current;
                writtenSamples = 0L;
                lastPosition = 0L;
                stopping = false;
                Math.max(0L, getProject().getPrjEnd() - startPosition);

                long endTime10 = SystemClock.elapsedRealtimeNanos();
                // The output is only touched when it is not already playing (state 3). A fresh
                // output in state 1 gets a render thread, while a paused output in state 2 only
                // has its counters reset and starts playing again.
                if (3 != audioOutput.state) {
                    duration = TimingClock.counter;
                    long hardwareLatencyStart = SystemClock.elapsedRealtimeNanos();
                    long endTime11 = SystemClock.elapsedRealtimeNanos();
                    audioOut.lock.lock();
                    long endTime12 = SystemClock.elapsedRealtimeNanos();

                    try {
                        if (audioOut.track != null && !audioOut.released && (audioOut.state == 1 || audioOut.state == 2)) {
                            audioOut.writtenFrames = 0L;
                            audioOut.startTimeMillis = System.currentTimeMillis();
                            audioOut.requestId = requestId;
                            audioOut.requestNanos = startNanos;
                            audioOut.startNanos = hardwareLatencyStart;
                            audioOut.renderedFrames = 0L;
                            audioOut.lastRenderNanos = 0L;

                            if (audioOut.state == 1) {
                                audioOut.renderThread = new Thread(audioOut.renderTask);
                                audioOut.released = false;
                                // The render thread is started with pauseRequested true; the flag
                                // is cleared under the output's monitor just before play(), which
                                // matches how stopPlayStream sets it.
                                audioOut.pauseRequested = true;
                                audioOut.state = 2;
                                audioOut.renderThread.start();
                            }

                            audioOut.track.setPositionNotificationPeriod(512);
                            audioOut.startHeadPosition = audioOut.track.getPlaybackHeadPosition();
                            synchronized (audioOut) {
                                audioOut.pauseRequested = false;
                            }

                            long endTime13 = SystemClock.elapsedRealtimeNanos();
                            audioOut.track.play();

                            long endTime14 = SystemClock.elapsedRealtimeNanos();
                            audioOut.state = 3;
                        }
                    } finally {
                        audioOut.lock.unlock();
                    }

                    if (requestId != 0L) {
                        long endTime15 = SystemClock.elapsedRealtimeNanos();
                    }
                }

                long endTime15 = SystemClock.elapsedRealtimeNanos();
                int tracksCount = getProject().getTrackCount();

                LevelQueueHolder queueSc = queuePool;
                androidx.core.util.Pools.SynchronizedPool cache = LevelQueueHolder.levelCache;
                ArrayList ch = queueSc.levelQueues;

                // The per-track level queues are resized to the current track count; removed
                // queues return their pairs to the shared pool before being cleared.
                while (ch.size() < tracksCount) {
                    ch.add(new ConcurrentLinkedQueue());
                }
                while (ch.size() > tracksCount) {
                    ConcurrentLinkedQueue excuo = (ConcurrentLinkedQueue) ch.remove(ch.size() - 1);
                    if (excuo != null) {
                        for (ShortPair item : (ConcurrentLinkedQueue<ShortPair>) excuo) {
                            cache.release(item);
                        }
                        excuo.clear();
                    }
                }
                // Leftover levels from a previous run are returned to the pool, so the meters
                // start empty for this playback.
                for (int i = 0; i < tracksCount; ++i) {
                    ConcurrentLinkedQueue mTrackQueue = (ConcurrentLinkedQueue) ch.get(i);
                    if (mTrackQueue != null) {
                        while (true) {
                            ShortPair data = (ShortPair) mTrackQueue.poll();
                            if (data == null) {
                                break;
                            }
                            cache.release(data);
                        }
                    }
                }

                EventDispatcher levelAge = this.feedPump;
                // A flush is posted only when none is pending, so repeated starts do not stack
                // flush tasks on the handler.
                if (!levelAge.pending) {
                    levelAge.queue.clear();

                    levelAge.pending = true;
                    levelAge.handler.post(levelAge.flushTask);
                }
                if (true) {
                    AtomicLong agsta = TimingClock.counter;
                    long finalTimeStart = SystemClock.elapsedRealtimeNanos();
                    long finalEnd = SystemClock.elapsedRealtimeNanos();
                }
                return true;
            }
        }
    }

    /**
     * Does nothing while a stop is busy, stops any playback first, then submits one background
     * prepare task for the project's record saver, tagged with the current requestCount as its
     * token.
     */
    public final void saveAndPrepare(ActiveEditorCheck prepare, RecordCallback callback) {
        synchronized (this) {
            if (busy) {
                return;
            }
        }

        if (getPlaybackMode() == 2) {
            resetRecording();
        }
        long token;
        synchronized (this) {
            token = requestCount;
        }

        RMPrj prj = getProject();
        if (prj == null) {
            Log.e("RMRecService", "录音开始前 autosave 同步失败");
            return;
        }

        AutoSaveCoordinator recordSaver = prj.recordSaver;
        StartRecordRequest saveTask = new StartRecordRequest(this, prj, token, prepare, callback, 1);
        if (recordSaver.closed.get()) {
            Log.e("RMRecService", "录音准备任务正在进行或无法启动");
            return;
        }
        // preparing is claimed with compareAndSet so only one prepare runs at a time; if the saver
        // closed in the meantime, or the submit throws, the claim is released again.
        if (recordSaver.preparing.compareAndSet(false, true)) {
            try {
                synchronized (recordSaver.lock) {
                    if (!recordSaver.closed.get()) {
                        recordSaver.prepareFuture = recordSaver.executor.submit(new PrepareRunnable(recordSaver, prj, saveTask, 3));
                        return;
                    }
                    recordSaver.preparing.set(false);
                }
            } catch (RuntimeException e) {
                recordSaver.preparing.set(false);
                Log.e("RMRecordSave", "无法启动录音准备任务", e);
            }
        }
        // Reached when a prepare is already running, the saver closed, or the submit failed.
        Log.e("RMRecService", "录音准备任务正在进行或无法启动");
    }

    /**
     * Bumping requestCount changes the token that saveAndPrepare reads, then playback is stopped,
     * the service is stopped, and meters are zeroed.
     */
    public final void resetRecording() {
        synchronized (this) {
            requestCount++;
        }

        if (stopStream()) {
            setState(1);
        }

        stopService();
        PeakLevelMeter meter = tickCounter;
        meter.sampleCount = 0L;
        meter.peakLeft = 0;
        meter.peakRight = 0;
        // The master level pair is sent as zero, then a message 15 with arg2 0 for each track
        // index. This assumes a project is open.
        sendPackedLevels((short) 0, (short) 0);

        int tracksCount = getProject().getTrackCount();
        for (int i = 0; i < tracksCount; i++) {
            Message m = Message.obtain();
            m.what = 15;
            m.arg1 = i;
            m.arg2 = 0;
            handler.sendMessage(m);
        }
    }

    /**
     * Each call uses a fresh request id from the shared counter.
     */
    public final boolean stopStream() {
        return stopPlayStream(TimingClock.counter.incrementAndGet());
    }
}
