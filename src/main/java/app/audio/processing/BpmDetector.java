/*
 * Runs one BPM analysis of the active project's selection on a background thread while the
 * project's mix is forced to full volume and unmuted. start saves the mix under mixLock, starts
 * the stream at the selection begin, shows a LoadingDialog and launches a BpmDetectTask that reads
 * the volatile flags and stream shared with this object. finishDetection and cancelForActivity
 * both end a run by restoring the mix, dismissing the dialog and clearing the worker and stream,
 * but only finishDetection can invoke the listener. A static registry of weak references lets an
 * Activity teardown reach the detectors bound to it.
 */
package app.audio.processing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import com.midatia.core.RMBPMDetector;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;

import app.loading.LoadingDialog;
import app.project.ActiveProject;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BpmDetector {

    private static final String TAG = "BPMDetectProcess";
    /**
     * Upper bound in frames, 44100 × 30 = 1,323,000, applied both to the count logged in start and
     * to the task's read loop.
     */
    static final int MAX_DETECT_SAMPLES = 44100 * 30;

    /**
     * 跟踪所有探测器实例。所属 Activity 被销毁时，绑定到它的探测器会被取消并清理。
     * 注册表只持有弱引用。
     */
    public static final CopyOnWriteArrayList<WeakReference<BpmDetector>> instances =
            new CopyOnWriteArrayList<WeakReference<BpmDetector>>();

    /**
     * 终结所有仍绑定到该 Activity 的探测器，顺带修剪掉已死的弱引用。
     */
    public static void notifyActivityDestroyed(BaseActivity activity) {
        // The CopyOnWriteArrayList iterator walks a snapshot and does not support remove, so dead
        // entries are removed from the list itself without disturbing the loop.
        for (Iterator<WeakReference<BpmDetector>> it = instances.iterator(); it.hasNext();) {
            WeakReference<BpmDetector> ref = it.next();
            BpmDetector d = ref.get();
            if (d == null) {
                instances.remove(ref);
                continue;
            }
            if (d.activityRef.get() == activity) {
                d.cancelForActivity(activity);
            }
        }
    }

    /**
     * Swallows and logs any failure so a caller in a finally block still goes on to close the
     * other detector and stop the stream.
     */
    public static void closeDetector(RMBPMDetector detector) {
        if (detector == null) return;
        try {
            detector.close();
        } catch (Throwable e) {
            Log.w(TAG, "Unable to close BPM detector", e);
        }
    }

    public final WeakReference<Activity> activityRef;
    /**
     * Bound to the main looper so results posted from the worker thread run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Object mixLock = new Object();
    public final MixState savedState = new MixState();

    /**
     * These volatile fields are shared with the BpmDetectTask running on the worker thread, which
     * polls cancelled and stream on every loop pass.
     */
    public volatile boolean running;
    public volatile boolean cancelled;
    public volatile boolean aborted;
    public volatile Thread worker;
    public volatile BpmListener listener;
    public volatile RMStreamManager stream;
    /**
     * savedMix, mixSaved and savedState are only read or written inside mixLock.
     */
    public RMVolPanInfo savedMix;

    public LoadingDialog progressHud;
    public boolean mixSaved;

    public BpmDetector(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
        instances.add(new WeakReference<BpmDetector>(this));
    }

    /**
     * 取消绑定到该 Activity 的探测：中断工作线程、停止音频流、恢复混音设置并关闭进度提示。
     */
    public final void cancelForActivity(Activity activity) {
        Activity bound = activityRef.get();
        if (bound != activity) return;
        Log.i(TAG, "Cancel BPM detection because Activity was destroyed: "
                + activity.getClass().getSimpleName());
        // Flags are raised before the interrupt so the worker's loop and its post-read check both
        // see cancelled and exit. Dropping the listener means a later finishDetection finds no
        // callback, and pending handler messages are discarded.
        aborted = true;
        cancelled = true;
        // 有意丢弃回调。
        listener = null;
        handler.removeCallbacksAndMessages(null);
        Thread w = worker;
        worker = null;
        if (w != null) {
            w.interrupt();
        }
        // stopStream has to run before stream is cleared, because it reads that field.
        stopStream();
        restoreMix();
        dismissHud();
        running = false;
        stream = null;
        // Clearing the reference makes any later start return early, because the Activity lookup
        // then yields null.
        activityRef.clear();
        purgeInstances();
    }

    public final void finishDetection(final int leftBpm, final int rightBpm, final boolean success) {
        restoreMix();
        dismissHud();
        worker = null;
        stream = null;
        running = false;
        // The listener is taken and then cleared, so one run delivers at most one callback;
        // success only goes into the log.
        final BpmListener callback = listener;
        listener = null;
        // Cancelled or aborted runs, and runs whose Activity is gone or finishing, end silently
        // after leaving the registry.
        if (cancelled || aborted) {
            purgeInstances();
            return;
        }
        Activity activity = activityRef.get();
        if (aborted || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            purgeInstances();
            return;
        }
        if (callback != null) {
            Log.i(TAG, "BPM detection completed, success=" + success
                    + ", left=" + leftBpm + ", right=" + rightBpm);
            callback.onBpmDetected(leftBpm, rightBpm);
        }
        purgeInstances();
    }

    public final void start(final BpmListener callback) {
        Activity activity = activityRef.get();
        // Activity 已结束时不启动探测。
        if (aborted || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A second start while a run is active is ignored, and its callback is not called.
        if (running) {
            return;
        }
        final RMPrj project = ActiveProject.getProject();
        final RMVolPanInfo mix = EZAudioCutMTAPP.instance.projectManager.getVolPanInfo();
        RMStreamManager currentStream = (project == null) ? null : project.getStreamManager();
        // A missing project, mix or stream, or a released stream, reports 0, 0 synchronously and
        // never sets running.
        if (project == null || mix == null || currentStream == null || currentStream.isReleased()) {
            callback.onBpmDetected(0, 0);
            purgeInstances();
            return;
        }

        cancelled = false;
        aborted = false;
        running = true;
        listener = callback;
        stream = currentStream;
        // The mix's left volume is saved in savedState.volume and its right volume in
        // savedState.pan. Both channels are then set to 1 and mute is cleared for detection.
        synchronized (mixLock) {
            savedMix = mix;
            savedState.muted = mix.isMute();
            savedState.volume = mix.getLeftVolume();
            savedState.pan = mix.getRightVolume();
            mixSaved = true;
            mix.setLeftVolume(1f);
            mix.setRightVolume(1f);
            mix.setMute(false);
        }
        RMRange selection = project.getSelRange();
        // Example: selBegin 44100 and selEnd 132300 give 88200 samples, and a play speed of 2.0
        // turns that into 44100. A speed of 0 or less leaves the count unchanged, and a reversed
        // selection yields 0.
        long selectionSamples = selection == null
                ? 0L
                : Math.max(0L, selection.selEnd - selection.selBegin);
        float stretchRatio = project.getPlaySpeed();
        if (stretchRatio > 0f) {
            // 按工程的时间拉伸比例换算选区样本数。
            selectionSamples = (long) (selectionSamples / stretchRatio);
        }
        // The stream starts at the selection begin, while the task gets the speed-scaled selection
        // length as its frame limit.
        final long sampleLimit = selection == null ? 0L : selection.selBegin;
        long detectSamples = Math.min(selectionSamples, MAX_DETECT_SAMPLES);
        Log.i(TAG, "Start BPM detection, samples=" + detectSamples);
        // If the stream fails to start, finishDetection restores the mix and reports 0, 0 to a
        // live Activity.
        if (!ActiveProject.startStream(currentStream, sampleLimit)) {
            finishDetection(0, 0, false);
            return;
        }
        try {
            LoadingDialog d = LoadingDialog.create(activity);
            d.applyStyle();
            d.setLabel(activity.getString(R.string.detecting_bpm));
            d.applyOptions();
            progressHud = d;
            d.show();
        } catch (WindowManager.BadTokenException e) {
            // Activity 已被拆除：取消本次探测，不再回调。
            Log.w(TAG, "Skip BPM progress HUD after Activity teardown", e);
            cancelForActivity(activity);
            return;
        }
        // If Thread.start throws, the run ends through finishDetection so the mix and dialog are
        // still cleaned up.
        Thread worker = new Thread(new BpmDetectTask(this, selectionSamples), "BPMDetectProcess");
        this.worker = worker;
        try {
            worker.start();
        } catch (RuntimeException e) {
            Log.e(TAG, "Unable to start BPM detection", e);
            this.worker = null;
            finishDetection(0, 0, false);
        }
    }

    public final void stopStream() {
        // Reads the volatile field once, so a concurrent clear between the null check and stop()
        // cannot turn into a NullPointerException.
        RMStreamManager stream = this.stream;
        if (stream == null) return;
        try {
            stream.stop();
        } catch (Throwable e) {
            Log.w(TAG, "Unable to stop BPM stream", e);
        }
    }

    public final void restoreMix() {
        synchronized (mixLock) {
            // mixSaved is cleared first so the restore happens once even when both
            // cancelForActivity and finishDetection run.
            if (!mixSaved) return;
            mixSaved = false;
            RMVolPanInfo mix = savedMix;
            savedMix = null;
            if (mix == null) return;
            mix.setLeftVolume(savedState.volume);
            mix.setRightVolume(savedState.pan);
            mix.setMute(savedState.muted);
        }
    }

    public final void dismissHud() {
        final LoadingDialog d = progressHud;
        progressHud = null;
        if (d == null) return;
        // The runnable built around the dialog runs at once on the main thread and is otherwise
        // posted to the main-thread handler.
        androidx.activity.d_2 r = new androidx.activity.d_2(23, d);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    public final void purgeInstances() {
        // Removes this detector and any collected ones from the registry, so a later Activity
        // teardown no longer reaches this instance.
        for (Iterator<WeakReference<BpmDetector>> it = instances.iterator(); it.hasNext();) {
            WeakReference<BpmDetector> ref = it.next();
            BpmDetector d = ref.get();
            if (d == null || d == this) {
                instances.remove(ref);
            }
        }
    }
}
