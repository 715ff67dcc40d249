/*
 * Runs at most one audio export session at a time. runExportRequest picks mix-down, per-track,
 * per-clip or marker-range export. Each path seeks and starts the stream engine, builds a
 * ResampleExporter and starts it with a callback task, while readExportBytes serves PCM frames
 * from the engine. Per-track and per-clip exports mute every track but one and work through their
 * list one item at a time. They hand the saved mute/solo snapshot to a SegmentBatch, and
 * finishSession takes such a snapshot to restore it. The session is published in activeDelegate
 * under LOCK, and markFinished ends it once; aborted, currentWorker and activityDetached are
 * shared with the encoder thread and with tearDown.
 */
package app.audio.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.midatia.core.DispatchRunnable;
import com.midatia.core.RMAudioMarkerGen.RMAudioMarkerGen;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListTool;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.BannerBaseProjectOptActivity;

import app.audio.AudioConfig;
import app.audio.AudioFormat;
import app.audio.OperationType;
import app.audio.model.AudioRange;
import app.audio.model.ClipInfo;
import app.audio.model.ClipInfos;
import app.audio.model.CutRange;
import app.audio.model.ExportParams;
import app.audio.model.ExportRequest;
import app.audio.model.MarkerRange;
import app.audio.model.MixDownInfo;
import app.audio.model.TrackInfo;
import app.audio.model.TrackState;
import app.melmeno.ExportCallback;
import app.melmeno.ResampleExporter;
import app.events.ImportTask;
import app.task.TaskRunner;
import app.tracks.TracksAddedTask;
import app.util.EnumOrdinals;
import app.util.PathUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 管理一次导出会话：准备引擎、逐段导出、音轨隔离/恢复、Marker 写入、资料库登记与进度对话框。
 * <p>
 * 后台写入由 {@link ResampleExporter} 的内部线程承载；对话框与提示消息一律 post 到主线程。
 */
public final class ExportDelegate {

    private static final String TAG = "ExportDelegate";

    /** 进程级活跃导出会话及其锁。 */
    public static final Object LOCK = new Object();
    /**
     * Read and replaced only while holding LOCK; startExport refuses to replace it while it points
     * at an unfinished session, and markFinished clears it only if it still points at this
     * instance.
     */
    public static ExportDelegate activeDelegate;

    /**
     * Held weakly so a running export does not keep a destroyed Activity alive; tearDown clears
     * it, after which getActivity returns null.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * The application context outlives the Activity, so broadcasts, string lookups and list
     * registration still work after the Activity is gone.
     */
    public final Context appContext;
    /**
     * Bound to the main looper; every dialog, message and track-added notification from a
     * background thread is posted through it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 当前工程。 */
    public final RMPrj project;

    /** 工程的音轨流管理器，用于读取 PCM 帧与控制引擎。 */
    public final RMStreamManager streamManager;

    /** 工程级音量/声相/Mute/Solo 数据接口。 */
    public final RMVolPanInfo volPanInfo;

    /**
     * Set by tearDown; once true, getActivity returns null and restorePanState does nothing, so no
     * UI or mixer state is touched for a departed Activity.
     */
    public volatile boolean activityDetached;

    /** 导出中止标记。后台线程在长调用中应尽快检查以退出。 */
    public volatile boolean aborted;

    /** 当前的进度对话框。 */
    public ProgressDialog2 progressDialog;

    /** 当前正在编码的导出器。 */
    public volatile ResampleExporter currentWorker;

    /** 会话是否已结束；保证会话只结束一次。 */
    public final AtomicBoolean finished = new AtomicBoolean(false);

    /**
     * Only captures references; callers go through startExport, which also registers the instance
     * as the active session.
     */
    public ExportDelegate(Activity activity,
                          RMPrj project,
                          RMStreamManager streamManager,
                          RMVolPanInfo volPanInfo) {
        this.activityRef = new WeakReference<>(activity);
        this.appContext = activity.getApplicationContext();
        this.project = project;
        this.streamManager = streamManager;
        this.volPanInfo = volPanInfo;
    }

    /**
     * Activity 销毁时调用：若活跃会话属于该 Activity，则标记已脱离、取消仍在编码的任务并关闭引擎。
     */
    public static void onActivityDestroyed(BaseActivity activity) {
        ExportDelegate delegate;
        // The field is copied under the lock, but tearDown runs outside it so a slow worker join
        // never blocks other sessions from checking LOCK.
        synchronized (LOCK) {
            delegate = activeDelegate;
        }
        // Only the Activity that started the session may tear it down; a different Activity being
        // destroyed leaves the export running.
        if (delegate != null && delegate.activityRef.get() == activity) {
            delegate.tearDown(activity);
        }
    }

    /**
     * 在没有活跃会话且工程流可用时创建新的导出会话；否则返回 null。
     */
    public static ExportDelegate startExport(Activity activity) {
        // Rejects a finishing or destroyed Activity before any project state is read.
        if (!isActivityAlive(activity)) return null;
        RMPrj project = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        RMStreamManager stream = project == null ? null : project.getStreamManager();
        // A zero prjHandle or a released stream manager means no project is open, so no session is
        // created and null is returned.
        if (project == null || project.prjHandle == 0 || stream == null || stream.isReleased()) {
            Log.w(TAG, "Ignore export start without an open project stream");
            return null;
        }
        synchronized (LOCK) {
            ExportDelegate active = activeDelegate;
            // A finished session left in the field does not block a new one; only an unfinished
            // one does.
            if (active != null && !active.finished.get()) {
                Log.w(TAG, "Ignore a second export while another session is active");
                return null;
            }
            activeDelegate = new ExportDelegate(
                    activity,
                    project,
                    stream,
                    EZAudioCutMTAPP.instance.projectManager.getVolPanInfo());
            return activeDelegate;
        }
    }

    /**
     * 按导出请求的类型启动导出；启动失败时停止引擎并结束会话。
     */
    public static ExportDelegate runExportRequest(ExportRequest request,
                                                  BannerBaseProjectOptActivity activity) {
        if (request == null) return null;
        ExportParams params = request.params;
        // A kind of 0 is treated as no request at all, before the ordinal is mapped.
        if (params == null || request.kind == 0) return null;
        // A null here means another session is running or no project stream is open; nothing has
        // been started yet, so there is nothing to undo.
        ExportDelegate driver = ExportDelegate.startExport(activity);
        if (driver == null) return null;

        boolean started;
        // Ordinal 0 runs a mix-down, 1 per-track files, 2 selected clips and 3 a marker range; any
        // other value counts as not started.
        int type = EnumOrdinals.ordinal(request.kind);
        switch (type) {
            case 0:
                MixDownInfo mix = request.mixDown;
                started = mix != null && driver.exportMixDown(
                        params.format, params.config,
                        mix.title, request.withMarkers);
                break;
            case 1:
                TrackInfo track = request.trackInfo;
                started = track != null && driver.exportTrackFiles(
                        params.format, params.config,
                        track.ranges, track.fillEmpty, request.withMarkers);
                break;
            case 2:
                ClipInfos clips = request.clipInfos;
                started = clips != null && driver.exportClipFiles(
                        params.format, params.config,
                        clips.items, clips.rangeMode, request.withMarkers);
                break;
            case 3:
                MarkerRange range = request.markerRange;
                started = range != null && driver.exportMarkerRange(
                        params.format, params.config,
                        range, request.withMarkers);
                break;
            default:
                started = false;
        }
        // Some paths may already have started the engine through prepareEngine before failing, so
        // the engine is stopped and the session is ended to free the single active slot.
        if (!started) {
            driver.stopStreamEngine();
            driver.markFinished();
            return null;
        }
        return driver;
    }

    /**
     * 区间混缩：取得工程当前区间 → 准备引擎 → 创建导出器 → 弹出对话框 → 启动。
     */
    public final boolean exportMixDown(AudioFormat format,
                                       AudioConfig config,
                                       String editValue,
                                       boolean withMarkers) {
        RMPrj project = this.project;
        // Format, config and an open stream are all required; a false result here leaves no engine
        // or dialog state behind.
        if (format == null || config == null || !isStreamReady()) return false;

        RMRange range;
        try {
            range = project.getSelRange();
            if (range == null) return false;
        } catch (Throwable throwable) {
            Log.e(TAG, "Unable to read the mix-down range", throwable);
            return false;
        }
        // The length is taken from the project's current selection; an empty or inverted selection
        // (end at or before begin) exports nothing.
        long lengthSamples = range.selEnd - range.selBegin;
        if (lengthSamples <= 0) return false;

        float resampleRatio = project.getPlaySpeed();
        // The length is divided by the play speed, so 88200 samples at speed 2.0 give 44100 target
        // samples; a speed of zero or less keeps the raw length.
        long targetSamples = resampleRatio > 0.0f ? (long) (lengthSamples / resampleRatio) : lengthSamples;
        if (targetSamples <= 0) return false;

        // The engine is seeked to the selection start and started before the exporter exists, so
        // the first PCM read begins at selBegin.
        if (!prepareEngine(range.selBegin)) return false;

        // The target sample count divided by 44.1 gives the length passed on to the task, so 44100
        // samples give 1000.
        long fileLengthMs = (long) (targetSamples / 44.1f);
        ResampleExporter worker = createWorker(config, format, targetSamples);
        if (worker == null) return false;
        // If the dialog cannot be created, the started engine is left for runExportRequest to stop
        // when false comes back.
        if (!createProgressDialog()) return false;

        // The final 0 selects the mix-down variant of CutTask; exportMarkerRange passes 1 with a
        // MarkerRange instead of an RMRange.
        boolean saved = runWorker(worker, new CutTask(
                this, format, withMarkers,
                range, editValue, fileLengthMs, worker,
                0
        ));
        // The dialog is shown only after the worker has started, so a failed start never flashes a
        // dialog.
        if (saved) {
            showProgressDialog();
        }
        return saved;
    }

    /**
     * 全部分轨导出：取轨列表 + 音量/声相初态 → 创建对话框 → 递归导出每轨。
     */
    private boolean exportTrackFiles(AudioFormat editFormat,
                                     AudioConfig editConfig,
                                     ArrayList<AudioRange> trackList,
                                     Boolean isRangeMode,
                                     boolean withMarkers) {
        if (editFormat == null || editConfig == null || trackList == null) return false;
        if (!isStreamReady()) return false;

        // Working on a copy lets exportNextTrack remove items as it goes without changing the
        // caller's list.
        ArrayList<AudioRange> remainingTracks = new ArrayList<>(trackList);
        if (remainingTracks.isEmpty()) return false;

        ArrayList copySrcList = new ArrayList<>();
        // Taken before any track is isolated, because isolateTrack overwrites mute and solo on
        // every track.
        ArrayList<TrackState> backupList = snapshotPanState();
        Date operationDate = new Date();
        int dialogTitleSize = remainingTracks.size();
        // A null flag counts as false, so each track then starts from its own begin rather than
        // its rangeBegin.
        boolean useRangeBegin = Boolean.TRUE.equals(isRangeMode);

        // The dialog must exist before the first track starts, because a completing task may
        // update or dismiss it.
        if (!createProgressDialog()) return false;

        SegmentBatch batch = new SegmentBatch(
                this, dialogTitleSize, backupList, copySrcList, 0
        );
        // Starts only the first track that can be started; later tracks are expected to be chained
        // from the task through SaveJob, which holds the remaining list.
        boolean started = exportNextTrack(remainingTracks, editFormat, editConfig,
                operationDate, useRangeBegin, withMarkers, copySrcList, batch);
        if (started) {
            showProgressDialog();
        } else {
            // When no track could be started, the mute/solo states changed by isolateTrack are put
            // back at once.
            restorePanState(backupList);
        }
        return started;
    }

    /**
     * 选中剪辑导出：取剪辑列表 + 音量/声相初态 → 创建对话框 → 递归导出每个 clip。
     */
    private boolean exportClipFiles(AudioFormat format,
                                    AudioConfig config,
                                    ArrayList<ClipInfo> clipInfos,
                                    Boolean isRangeMode,
                                    boolean withMarkers) {
        if (format == null || config == null || clipInfos == null) return false;
        if (!isStreamReady()) return false;

        ArrayList<CutRange> clpSrcList = new ArrayList<>();
        // In range mode each clip item contributes its rangeClips, otherwise its clips; null lists
        // are skipped, and all results are flattened into one queue.
        for (ClipInfo item : clipInfos) {
            if (Boolean.TRUE.equals(isRangeMode)) {
                if (item.rangeClips != null) clpSrcList.addAll(item.rangeClips);
            } else {
                if (item.clips != null) clpSrcList.addAll(item.clips);
            }
        }
        // With no clip to export, false is returned before any mixer state is snapshotted or
        // changed.
        if (clpSrcList.isEmpty()) return false;

        ArrayList<TrackState> backupList = snapshotPanState();
        ArrayList copySrcList = new ArrayList<>();
        int dialogTitleSize = clpSrcList.size();

        if (!createProgressDialog()) return false;

        // The final 1 marks the batch as a clip export, where exportTrackFiles passes 0 for
        // tracks.
        SegmentBatch batch = new SegmentBatch(
                this, dialogTitleSize, backupList, copySrcList, 1
        );
        boolean started = exportNextBatchItem(format, config, withMarkers,
                new Date(), clpSrcList, copySrcList, batch);
        if (started) {
            showProgressDialog();
        } else {
            restorePanState(backupList);
        }
        return started;
    }

    /**
     * Cut Marker 范围导出：取 [begin..end] 区间（按工程速率换算长度）→ 准备引擎 → 创建导出器
     * → 弹出对话框 → 启动。
     */
    private boolean exportMarkerRange(AudioFormat format,
                                      AudioConfig config,
                                      MarkerRange markerRange,
                                      boolean isAppendMarker) {
        RMPrj project = this.project;
        String editValue = markerRange.name;
        if (format == null || config == null || !isStreamReady()) return false;
        // The range comes straight from the marker; an end at or before begin exports nothing.
        long endSample = markerRange.end;
        long beginSample = markerRange.begin;
        if (endSample <= beginSample) return false;

        long lengthSamples = endSample - beginSample;
        float resampleRatio = project.getPlaySpeed();
        // The same speed scaling as mix-down applies: 10000 samples at speed 0.5 become 20000, and
        // a speed of zero or less leaves the length as it is.
        if (resampleRatio > 0.0f) {
            lengthSamples = (long) (lengthSamples / resampleRatio);
        }
        if (lengthSamples <= 0) return false;

        // The engine starts at the marker's begin, so PCM reads cover the marker range from its
        // first sample.
        if (!prepareEngine(markerRange.begin)) return false;

        long fileLengthMs = (long) (lengthSamples / 44.1f);
        ResampleExporter worker = createWorker(config, format, lengthSamples);
        if (worker == null) return false;
        if (!createProgressDialog()) return false;

        boolean saved = runWorker(worker, new CutTask(
                this, format, isAppendMarker,
                markerRange, editValue, fileLengthMs, worker,
                1
        ));
        if (saved) {
            showProgressDialog();
        }
        return saved;
    }

    /** 启动真正的 PCM→编码 异步任务。返回是否成功创建并启动。 */
    public final boolean runWorker(ResampleExporter worker,
                                   ExportCallback task) {
        // An aborted session or a closed stream never starts a worker, so a cancel that arrives
        // between items stops the chain.
        if (aborted || !isStreamReady()) return false;
        // Published before startExport so that tearDown or showProgressDialog can cancel a worker
        // whose thread is already running.
        currentWorker = worker;
        boolean started = worker.startExport(task);
        // Cleared only if no other worker replaced it meanwhile, so a failed start never hides a
        // newer running worker.
        if (!started && currentWorker == worker) {
            currentWorker = null;
        }
        return started;
    }

    /**
     * Takes the head of the remaining track list and starts its export; if that track cannot
     * start, it moves on to the next one until one starts or the list is empty.
     */
    public final boolean exportNextTrack(ArrayList<AudioRange> trackList,
                                         AudioFormat editFormat,
                                         AudioConfig editConfig,
                                         Date operationDate,
                                         boolean isClipMerged,
                                         boolean isAppendMarker,
                                         ArrayList stereoSrcList,
                                         SegmentBatch batch) {
        if (aborted || trackList.isEmpty()) return false;
        // Removing before the attempt means a failed track is dropped rather than retried.
        AudioRange range = trackList.remove(0);
        // The count still waiting after this track, e.g. 2 when the list held 3; it is handed to
        // SaveJob with the list itself.
        int operateMark = trackList.size();
        SaveJob job = new SaveJob(this, batch, range, operateMark, stereoSrcList, trackList,
                editFormat, editConfig, operationDate, isClipMerged, isAppendMarker);

        // Merged mode exports from the track's rangeBegin instead of its begin; both run to
        // range.end.
        long start = isClipMerged ? range.rangeBegin : range.begin;
        long lengthSamples = range.end - start;
        int trackNum = range.trackIndex;

        boolean started = false;
        // Short-circuits: a non-positive length skips isolation and engine setup, and a failed
        // isolation skips the seek.
        if (lengthSamples > 0 && isolateTrack(trackNum) && prepareEngine(start)) {
            long lengthMs = (long) (lengthSamples / 44.1f);
            // The name joins the date formatted with Locale.US as yyMMddHHmmss and the 1-based
            // track number, e.g. " T3" for trackIndex 2; one date is shared by all tracks.
            String editValue = "EXP_TRACK"
                    + new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(operationDate)
                    + " T" + (trackNum + 1);
            ResampleExporter worker = createWorker(editConfig, editFormat, lengthSamples);
            if (worker != null) {
                started = runWorker(worker, new SaveSegmentTask(
                        this, job, worker, editFormat, isAppendMarker,
                        range, start, editValue, lengthMs));
            }
        }
        // Recursion depth grows by one per failed item, and an abort stops it even when items
        // remain.
        if (!started && !aborted && !trackList.isEmpty()) {
            return exportNextTrack(trackList, editFormat, editConfig,
                    operationDate, isClipMerged, isAppendMarker, stereoSrcList, batch);
        }
        return started;
    }

    /**
     * Clip counterpart of exportNextTrack: dequeues one CutRange, isolates its track, starts its
     * export, and on failure moves on to the next clip.
     */
    public final boolean exportNextBatchItem(AudioFormat editFormat,
                                             AudioConfig editConfig,
                                             boolean isAppendMarker,
                                             Date operationDate,
                                             ArrayList<CutRange> clpSrcList,
                                             ArrayList stereoSrcList,
                                             SegmentBatch batch) {
        if (aborted || clpSrcList.isEmpty()) return false;
        CutRange range = clpSrcList.remove(0);
        int operateMark = clpSrcList.size();
        UploadJob job = new UploadJob(this, batch, range, operateMark, stereoSrcList, clpSrcList,
                editFormat, editConfig, isAppendMarker, operationDate);

        long lengthSamples = range.end - range.begin;
        int trackNum = range.trackIndex;

        boolean started = false;
        if (lengthSamples > 0 && isolateTrack(trackNum) && prepareEngine(range.begin)) {
            long lengthMs = (long) (lengthSamples / 44.1f);
            int trackClipNum = range.clipIndex;
            String dateText = new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(operationDate);
            // Both 1-based track and clip numbers follow the date, e.g. " T2_4" for trackIndex 1
            // and clipIndex 3.
            String editValue = "EXP_BAT" + dateText + " T" + (trackNum + 1) + "_" + (trackClipNum + 1);
            ResampleExporter worker = createWorker(editConfig, editFormat, lengthSamples);
            if (worker != null) {
                started = runWorker(worker, new UploadSegmentTask(
                        this, job, worker, editFormat, isAppendMarker,
                        range, editValue, lengthMs));
            }
        }
        // Same skip-on-failure rule as for tracks: keep going only while not aborted and clips
        // remain.
        if (!started && !aborted && !clpSrcList.isEmpty()) {
            return exportNextBatchItem(editFormat, editConfig, isAppendMarker,
                    operationDate, clpSrcList, stereoSrcList, batch);
        }
        return started;
    }

    /**
     * Every worker writes into the record directory with a trailing slash; a missing directory or
     * a non-positive length yields null, and callers treat that as not started.
     */
    public static ResampleExporter createWorker(AudioConfig editConfig,
                                                AudioFormat editFormat,
                                                long lengthSamples) {
        String savePath = EZAudioCutMTAPP.instance.utilHolder.getRecordDirectory();
        if (savePath == null || lengthSamples <= 0) return null;
        return new ResampleExporter(editConfig, editFormat, savePath + "/", false, lengthSamples);
    }

    /**
     * 在写入 PCM 前调用：
     * <ol>
     *   <li>把引擎定位到导出起始位置。</li>
     *   <li>按各轨状态设置启用；混控模式为 3 时，只有 solo 轨之外的静音轨被关闭。</li>
     *   <li>把工程级 vol/pan 应用到核心层。</li>
     *   <li>启动引擎。</li>
     * </ol>
     */
    public final boolean prepareEngine(long fromSample) {
        if (!isStreamReady()) return false;
        try {
            // Output is switched off before the seek and the enable/vol/pan changes, and start()
            // is the last step.
            streamManager.setOutputEnabled(false);
            streamManager.seek(fromSample, 0);

            RMVolPanInfo volPanInfo = this.volPanInfo;
            if (volPanInfo != null && isStreamReady()) {
                int trackSize = volPanInfo.getTrackCount();
                int soloTrackIndex = volPanInfo.getSoloTrack();
                // The enable mask is rebuilt from volPanInfo each time, so it follows the mute set
                // just before by isolateTrack.
                int mixMode = EZAudioCutMTAPP.instance.projectManager.playState;
                for (int i = 0; i < trackSize; i++) {
                    boolean muted = volPanInfo.isTrackDisabled(i);
                    // With mode 3, a track that is not disabled stays enabled and the solo track
                    // is enabled even when disabled; other modes use isTrackDisabled as it is.
                    if (mixMode == 3 && (!muted || soloTrackIndex == i)) muted = false;
                    streamManager.setTrackEnabled(i, !muted);
                }
            }
            // Volume and pan are pushed to the engine for every track, so each exported segment
            // uses the project's current levels.
            RMVolPanInfo panInfo = volPanInfo;
            if (panInfo != null && isStreamReady()) {
                int trackSize = panInfo.getTrackCount();
                for (int i = 0; i < trackSize; i++) {
                    streamManager.setTrackVolPan(i, panInfo.getVolume(i), panInfo.getPan(i));
                }
            }
            // -1 is passed so no single track is selected, and looping is off so the read ends at
            // the range end rather than wrapping.
            streamManager.selectTrack(-1);
            streamManager.setLooping(false);
            return streamManager.start();
        } catch (Throwable throwable) {
            Log.e(TAG, "Unable to prepare export engine", throwable);
            return false;
        }
    }

    /**
     * 按快照恢复各轨的 mute/solo 状态。
     */
    public final void restorePanState(ArrayList<TrackState> backupList) {
        // After tearDown or once the stream is released, the snapshot is dropped and the project
        // keeps the isolated state.
        if (activityDetached || volPanInfo == null || !isStreamReady()) return;
        try {
            // Index i in the snapshot maps to track i; a track count that changed since the
            // snapshot would be caught by the Throwable handler below.
            for (int i = 0; i < backupList.size(); i++) {
                TrackState state = backupList.get(i);
                volPanInfo.setSolo(i, state.solo);
                volPanInfo.setMute(i, state.mute);
            }
        } catch (Throwable throwable) {
            Log.w(TAG, "Unable to restore track pan state", throwable);
        }
    }

    /**
     * 把当前工程各轨的 mute/solo 状态保存为副本，以便导出结束后恢复。
     */
    public final ArrayList<TrackState> snapshotPanState() {
        ArrayList<TrackState> backupList = new ArrayList<>();
        RMVolPanInfo volPan = volPanInfo;
        // An empty list is returned rather than null, so restorePanState then loops zero times.
        if (volPan == null || !isStreamReady()) return backupList;
        try {
            int trackSize = volPan.getTrackCount();
            for (int i = 0; i < trackSize; i++) {
                TrackState state = new TrackState();
                state.solo = volPan.isSolo(i);
                state.mute = volPan.isMute(i);
                backupList.add(state);
            }
        } catch (Throwable throwable) {
            // A failure mid-loop discards the partial snapshot so restore never applies states to
            // only some tracks.
            backupList.clear();
            Log.e(TAG, "Unable to snapshot track pan state", throwable);
        }
        return backupList;
    }

    /** 只让指定轨 mute=false，其余轨 mute=true，并清除所有轨的 solo。 */
    public final boolean isolateTrack(int trackSerial) {
        RMVolPanInfo volPan = this.volPanInfo;
        if (volPan == null || !isStreamReady()) return false;
        try {
            int trackCount = volPan.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                // An index outside 0..count-1 leaves every track muted, and the method still
                // returns true.
                volPan.setMute(i, i != trackSerial);
                volPan.setSolo(i, false);
            }
            return true;
        } catch (Throwable throwable) {
            Log.e(TAG, "Unable to isolate export track", throwable);
            return false;
        }
    }

    /**
     * Builds the dialog but does not show it; showProgressDialog does that once the first worker
     * has started.
     */
    public final boolean createProgressDialog() {
        Activity activity = getActivity();
        if (activity == null) return false;
        try {
            String markTitle = activity.getString(R.string.exporting_audio_file);
            // The ImportTask becomes the dialog's listener and holds this session.
            ImportTask importTask = new ImportTask(5, this);
            LayoutInflater importView = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            ProgressDialog2 dialog = new ProgressDialog2(activity);
            dialog.addContentView(importView.inflate(R.layout.dialog_progress_rm, null),
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT));
            WindowManager.LayoutParams paramsView = dialog.getWindow().getAttributes();
            // Shrinks the window width to 90% of what the attributes held.
            paramsView.width = (int) (paramsView.width * 0.9f);
            dialog.getWindow().setAttributes(paramsView);
            if (markTitle != null) {
                dialog.postDetail(markTitle);
            }
            dialog.dialogListener = importTask;
            dialog.setCanceledOnTouchOutside(false);
            // Neither a touch outside nor the back key can close the dialog, so it only goes away
            // through dismissProgressDialog.
            dialog.setCancelable(false);
            progressDialog = dialog;
            return true;
        } catch (RuntimeException throwable) {
            Log.w(TAG, "Unable to create export progress dialog", throwable);
            progressDialog = null;
            return false;
        }
    }

    public final void showProgressDialog() {
        // Off the main thread, the call is reposted to the main looper and returns at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new TaskRunner(22, this));
            return;
        }
        ProgressDialog2 dialog = progressDialog;
        // A missing dialog, a gone Activity or an already finished session means nobody can watch
        // the export, so it is aborted and the running worker cancelled.
        if (dialog == null || getActivity() == null || finished.get()) {
            aborted = true;
            ResampleExporter worker = currentWorker;
            if (worker != null) worker.cancel();
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException throwable) {
            // 对话框无法显示时取消当前导出并释放对话框。
            Log.w(TAG, "Activity disappeared before export dialog was shown", throwable);
            aborted = true;
            ResampleExporter worker = currentWorker;
            if (worker != null) worker.cancel();
            dismissProgressDialog();
        }
    }

    public final void dismissProgressDialog() {
        ProgressDialog2 dialog = progressDialog;
        // The field is cleared before dismissing, so a second call finds null and does nothing.
        progressDialog = null;
        if (dialog == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dialog.dismiss();
        } else {
            // Off the main thread, the dismiss is posted with the captured dialog, since the field
            // is already null.
            mainHandler.post(new TaskRunner(23, dialog));
        }
    }

    public final void markFinished() {
        // compareAndSet lets only the first caller proceed, so the dialog is dismissed and the
        // slot freed once even if several threads finish together.
        if (!finished.compareAndSet(false, true)) return;
        dismissProgressDialog();
        synchronized (LOCK) {
            // Another session may already have replaced this one, so only a field that still
            // points here is cleared.
            if (activeDelegate == this) activeDelegate = null;
        }
    }

    /**
     * Gets a copy of the exported list from finishSession, so clearing the batch list later does
     * not affect the posted task.
     */
    public final void notifyTracksAdded(ArrayList copySrcList) {
        // 广播音频文件列表变化，再在主线程上处理新增的音轨。
        appContext.sendBroadcast(new Intent("Notice_Insert_AudioFile"));
        TracksAddedTask showMessage = new TracksAddedTask(this, copySrcList);
        mainHandler.post(new DispatchRunnable(this, 15, showMessage));
    }

    /**
     * 结束导出会话：停止引擎、恢复各轨状态、通知新增的导出结果并释放会话。
     */
    public static void finishSession(ExportDelegate delegate,
                                     ArrayList<TrackState> backupList,
                                     ArrayList copySrcList) {
        // Locks on the delegate so two threads ending the same session cannot both stop, restore
        // and notify; the finished check skips a session that has already ended.
        synchronized (delegate) {
            if (delegate.finished.get()) return;
            delegate.stopStreamEngine();
            delegate.restorePanState(backupList);
            // Nothing is broadcast or posted when no file was produced.
            if (!copySrcList.isEmpty()) {
                delegate.notifyTracksAdded(new ArrayList<>(copySrcList));
            }
            delegate.markFinished();
        }
    }

    public final void stopStreamEngine() {
        RMStreamManager stream = streamManager;
        if (stream == null) return;
        try {
            // A released stream is skipped, and any failure while stopping is logged and ignored
            // so cleanup goes on.
            if (!stream.isReleased()) stream.stop();
        } catch (Throwable throwable) {
            Log.w(TAG, "Unable to stop export engine", throwable);
        }
    }

    /** Activity 销毁时的清理：取消仍在运行的导出并释放 driver 占用的对话框/引擎。 */
    public final void tearDown(BaseActivity activity) {
        Activity currentActivity = activityRef.get();
        // The Activity given must be the one that started the session; a cleared reference still
        // allows tearDown to run.
        if (currentActivity != null && currentActivity != activity) return;
        // An already finished session only needs its UI reference dropped.
        if (finished.get()) {
            activityDetached = true;
            activityRef.clear();
            return;
        }
        activityDetached = true;
        // 清除 UI 引用，并最多等待 2 秒让后台编码线程停止。
        aborted = true;
        dismissProgressDialog();
        activityRef.clear();

        ResampleExporter worker = currentWorker;
        boolean stopped = true;
        if (worker != null) {
            worker.cancel();
            Thread thread = worker.worker;
            if (thread != null && thread != Thread.currentThread()) {
                try {
                    // The wait is at most 2000 ms; join is skipped when called from the worker
                    // thread itself.
                    long waitMs = Math.max(0L, 2000L);
                    thread.join(waitMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // A thread still alive after the wait only logs a warning; the session is not
                // forced to finish.
                stopped = !thread.isAlive();
            }
        }
        if (!stopped) {
            Log.w(TAG, "Export worker did not stop before Activity teardown timeout");
        }
        // 导出器仍在运行时不在此结束会话。
        stopStreamEngine();
        // The session ends here only if no worker exists or it has stopped running; otherwise it
        // is left unfinished.
        if (worker == null || !worker.running) {
            markFinished();
        }
    }

    /* ====================== 短函数集合 ====================== */

    public final boolean isStreamReady() {
        // A project with a non-zero handle and an unreleased stream manager is required; most
        // engine and mixer calls check this first.
        return project != null && project.prjHandle != 0
                && streamManager != null && !streamManager.isReleased();
    }

    public final Activity getActivity() {
        Activity activity = activityRef.get();
        // Returns null once the session has been detached or the Activity is finishing or
        // destroyed, so callers touch no dead UI.
        if (!activityDetached && isActivityAlive(activity)) return activity;
        return null;
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 把导出的文件登记到音频列表并返回新条目；失败时在主线程提示并返回 null。
     */
    public static RMAudioListModel registerExportedFile(ExportDelegate delegate,
                                                        AudioFormat targetFormat,
                                                        String exportPath,
                                                        String editValue,
                                                        long exportLength) {
        Context context = delegate.appContext;
        try {
            RMAudioListTool tool = new RMAudioListTool(context);
            // The file is saved with the extension for the target format and tagged as an export;
            // on success the list's last model is taken as the new entry.
            if (tool.saveFileToList(exportPath, editValue, AudioConfig.extension(targetFormat), exportLength,
                    OperationType.EXPORT)) {
                return tool.getLastModel();
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "Unable to register exported audio", throwable);
        }
        // Reached both when saving returns false and when it throws; the failure message is posted
        // to the main thread.
        String message = context.getString(R.string.save_to_list_failed);
        delegate.mainHandler.post(new DispatchRunnable(delegate, 16, message));
        return null;
    }

    /**
     * MP3 导出且需要附加标记时，为单轨导出写入标记。
     */
    public static void writeTrackMarkers(ExportDelegate delegate, AudioFormat targetFormat,
                                         boolean isAppendMarker, String exportPath, int trackSerial,
                                         long trackLength, long clipOffset, long exportLength) {
        // Markers are written only for MP3 output with markers requested and an open stream; any
        // error while writing is logged and the export continues.
        if (!isAppendMarker || targetFormat != AudioFormat.MP3 || !delegate.isStreamReady()) return;
        try {
            RMAudioMarkerGen.writeMarkers(exportPath,
                    delegate.project.getTrackAudioMarkTrackPos(trackLength, trackSerial, clipOffset), exportLength);
        } catch (Throwable throwable) {
            Log.w(TAG, "Unable to generate track markers", throwable);
        }
    }

    /**
     * MP3 导出且需要附加标记时，为混缩导出写入标记。
     */
    public static void writeMixDownMarkers(ExportDelegate delegate, AudioFormat targetFormat,
                                           boolean isAppendMarker, String exportPath,
                                           long beginSample, long endSample, long exportLength) {
        if (!isAppendMarker || targetFormat != AudioFormat.MP3 || !delegate.isStreamReady()) return;
        try {
            RMAudioMarkerGen.writeMarkers(exportPath,
                    delegate.project.getMixTrackAudioMarkTrackPosWithRange(beginSample, endSample), exportLength);
        } catch (Throwable throwable) {
            Log.w(TAG, "Unable to generate mix-down markers", throwable);
        }
    }

    public static String buildProgressMessage(ExportDelegate delegate,
                                              int currentIndex,
                                              int outerProgress,
                                              int totalSegments) {
        // Shows the 1-based item number, then progress over total, e.g. index 0, progress 2, total
        // 5 gives the header followed by "1,  (2/5)...".
        return delegate.appContext.getString(R.string.exporting_audio_header)
                + (currentIndex + 1) + ",  (" + outerProgress + "/" + totalSegments + ")...";
    }

    /** 从引擎读取 PCM 数据（每帧 4 字节）；已中止、流已关闭或读取出错时返回 -1。 */
    public static int readExportBytes(ExportDelegate delegate, byte[] buffer, int bufferSize) {
        // -1 tells the caller to stop; it is returned at once after an abort or once the stream
        // has closed.
        if (delegate.aborted || !delegate.isStreamReady()) return -1;
        RMStreamManager stream = delegate.streamManager;
        // Four bytes per frame, so a 4096-byte buffer asks for at most 1024 frames, and any
        // remainder below 4 bytes is never filled.
        int framesMax = bufferSize / 4;
        int n = stream.readFrames(0, buffer, framesMax);
        // Zero frames count as the end only after an abort or release; otherwise 0 is returned as
        // is.
        if (n == 0) {
            if (delegate.aborted || delegate.streamManager.isReleased()) return -1;
        }
        if (n < 0) return -1;
        // Converts frames back to bytes: 1024 frames give 4096.
        return n * 4;
    }
}
