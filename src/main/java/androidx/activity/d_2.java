/*
 * Runs one of many unrelated short actions on a single receiver object, chosen by the int given at
 * construction, so one Runnable type can be posted to handlers, executors or UI threads for all of
 * them. run() switches on a and casts b to the type that case expects; tag 19 goes through the
 * private a(). Several cases release or stop things such as a media player, a bitmap, dialogs or
 * worker threads. Others pass work between threads by posting a follow-up to a handler, and case
 * 10 loads a font and reports the result to a callback held under a lock.
 */
package androidx.activity;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Trace;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.ProcessLifecycleDispatch;
import androidx.lifecycle.ProcessLifecycleOwner;

import loading.LoadCallback;
import app.melmeno.NoiseProfileTask;
import app.melmeno.ResampleExporter;
import app.melmeno.TaskState;
import app.compat.FontLoader;
import app.audio.ui.TaskDispatcher;
import androidx.customview.widget.ViewDragHelper;
import emoji.FontLoaderTask;
import endicon.ClearDelegate;
import endicon.DropdownDelegate;
import events.EventStore;
import fontprovider.FontResult;
import app.loading.LoadingDialog;
import app.share.BackgroundJob;
import androidx.core.graphics.TypefaceCompatUtil;
import appinfo.AppInfo;
import app.onboarding.OnboardingPageHolder;
import app.audio.processing.ClipTask;
import app.projectopen.ProjectOpenManager;
import app.recycle.ui.AppState;
import recycle.ResultNotifier;
import app.storage.ProjectState;
import app.storage.StorageSpaceManager;
import app.tasks.TaskRunnable;
import app.clipzip.ClipZipContext;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.midatia.core.SwitchRunnable;
import com.midatia.ezaudiocut_mt_android.LaunchSreenActvity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActivityNavigator;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.SpleeterResultActivity;
import com.midatia.newstudio_android_cn.R;

import java.nio.MappedByteBuffer;
import java.util.concurrent.Callable;

public final class d_2 implements Runnable {
    /**
     * Selects the case in run(): 0 to 28 each pick an action, and any other value takes the
     * default branch. b must be of the type that case casts to, or run() throws
     * ClassCastException.
     */
    public final int a;
    public final Object b;

    public d_2(int arity, Object receiver) {
        this.a = arity;
        this.b = receiver;
    }

    /**
     * Copies listener and opening under the manager's lock, then calls the listener after the lock
     * is released, so listener code never runs while the lock is held. A null listener means
     * nothing is reported.
     */
    private final void a() {
        androidx.fragment.app.ClipListOpenListener listener;
        boolean opening;
        ProjectOpenManager openManager = (ProjectOpenManager) this.b;
        synchronized (openManager.lock) {
            listener = openManager.listener;
            opening = openManager.opening;
        }
        if (listener != null) {
            listener.b(opening);
        }
    }

    @Override
    public final void run() {
        int kind = this.a;
        switch (kind) {
            case 0:
                ((ComponentActivity) this.b).invalidateOptionsMenu();
                break;
            case 1:
                // Runs the held Runnable at most once: the field is cleared right after it runs,
                // so running this case again finds null and does nothing. If the Runnable throws,
                // the field is not cleared.
                o_2 runnableHolder = (o_2) this.b;
                Runnable runnable = runnableHolder.b;
                if (runnable != null) {
                    runnable.run();
                    runnableHolder.b = null;
                    break;
                }
                break;
            case 2:
                q_2.a((q_2) this.b);
                break;
            case 3:
                ProcessLifecycleOwner processOwner = (ProcessLifecycleOwner) this.b;
                // ON_PAUSE is sent once no activity is resumed, and ON_STOP follows once none is
                // started either, so stop never comes before pause. The counters are private to
                // ProcessLifecycleOwner, so its own package does the checks.
                ProcessLifecycleDispatch.dispatchPauseAndStop(processOwner);
                break;
            case 4:
                OnboardingPageHolder pageHolder = (OnboardingPageHolder) this.b;
                // The poster is hidden only when both visible and loading are set; otherwise
                // nothing changes.
                if (pageHolder.visible && pageHolder.loading) {
                    pageHolder.posterView.setVisibility(4);
                    break;
                }
                break;
            case 5:
                MediaPlayer player = (MediaPlayer) this.b;
                // A RuntimeException from release() is logged as a warning and swallowed, so the
                // calling thread carries on.
                try {
                    player.release();
                    break;
                } catch (RuntimeException e) {
                    Log.w("RMAudioPlayer", "Release MediaPlayer failed", e);
                }
                break;
            case 6:
                ((ProgressDialog2) this.b).dismissQuietly();
                break;
            case 7:
                Bitmap bitmap = (Bitmap) this.b;
                // Handles a null receiver and skips a bitmap that is already recycled.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    break;
                }
                break;
            case 8:
                ClipZipContext zipContext = (ClipZipContext) this.b;
                ((EventStore) zipContext.store).submit(new TaskDispatcher(3, zipContext));
                break;
            case 9:
                LaunchSreenActvity activity = (LaunchSreenActvity) this.b;
                // The pending flag makes navigation happen at most once even if this is posted
                // several times, and a finishing or destroyed activity never navigates.
                if (!activity.pending && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.pending = true;
                    ActivityNavigator.gotoMainOrAgreement(activity);
                    break;
                }
                break;
            case 10:
                FontLoaderTask loaderTask = (FontLoaderTask) this.b;
                // With no callback set there is nobody to report to, so the load is skipped
                // entirely and release() is not called.
                synchronized (loaderTask.lock) {
                    if (loaderTask.callback == null) {
                        return;
                    }
                }
                try {
                    FontResult fontResult = loaderTask.fetchFont();
                    int status = fontResult.status;
                    if (status == 2) {
                        synchronized (loaderTask.lock) {
                        }
                    }
                    // Any non-zero status becomes an exception, which the outer catch reports
                    // through onFailed.
                    if (status != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + status + ")");
                    }
                    ClipZipContext loadedContext;
                    try {
                        // The trace sections nest. This one is closed at the end on success, or by
                        // the catch below on any failure, including the Unable to open file case,
                        // which happens before the inner section starts.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Typeface typeface = FontLoader.typefaceProvider.createFromFonts(loaderTask.context, new FontResult[]{fontResult}, 0);
                        MappedByteBuffer buffer = (MappedByteBuffer) TypefaceCompatUtil.mmap(loaderTask.context, null, fontResult.uri);
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            // The inner section is closed exactly once on either path, before the
                            // outer one, so begin and end calls stay paired.
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            loadedContext = new ClipZipContext(typeface, AppInfo.readMetadata(buffer));
                        } catch (Throwable th) {
                            Trace.endSection();
                            throw th;
                        }
                        Trace.endSection();
                    } catch (Throwable th) {
                        Trace.endSection();
                        throw th;
                    }
                    Trace.endSection();
                    // The callback is read again under the lock, since it may have changed while
                    // the font loaded. It is also invoked while the lock is held.
                    synchronized (loaderTask.lock) {
                        LoadCallback callback = loaderTask.callback;
                        if (callback != null) {
                            callback.onLoaded(loadedContext);
                        }
                    }
                    // Both success and failure end in release().
                    loaderTask.release();
                } catch (Throwable error) {
                    synchronized (loaderTask.lock) {
                        LoadCallback failureCallback = loaderTask.callback;
                        if (failureCallback != null) {
                            failureCallback.onFailed(error);
                        }
                    }
                    loaderTask.release();
                }
                break;
            case 11:
                com.midatia.core.RMRecordInfo.SheetOffsetPoster poster = (com.midatia.core.RMRecordInfo.SheetOffsetPoster) this.b;
                // posted is cleared before anything else, on every path through this case.
                poster.posted = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) poster.target;
                ViewDragHelper dragHelper = sideSheetBehavior.i;
                int offset = poster.offset;
                // While the drag helper reports that it is still settling, updateOffset gets the
                // saved offset. Otherwise x is called with that offset only when h equals 2; in
                // any other state nothing happens.
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    poster.updateOffset(offset);
                    break;
                } else if (sideSheetBehavior.h == 2) {
                    sideSheetBehavior.x(offset);
                    break;
                }
                break;
            case 12:
                Callable callable = (Callable) this.b;
                boolean succeeded = false;
                try {
                    // Only a result equal to Boolean.TRUE counts as success. Null, false, any
                    // other object or an exception all give false, and the outcome is posted to
                    // the handler in every case.
                    Object outcome = callable.call();
                    Boolean trueValue = Boolean.TRUE;
                    succeeded = trueValue.equals(outcome);
                } catch (Exception e) {
                    Log.e("RecycleBinTask", "Recycle-bin operation failed", e);
                }
                AppState.handler.post(new ResultNotifier(succeeded));
                break;
            case 13:
                final SpleeterResultActivity spleeterResultActivity = (SpleeterResultActivity) this.b;
                spleeterResultActivity.isSaving = false;
                final String string = spleeterResultActivity.getString(R.string.save_to_list_failed);
                // On the main thread the toast is shown directly; from any other thread it goes
                // through runOnUiThread. finish() is called either way.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    Toast.makeText(spleeterResultActivity, string, 0).show();
                } else {
                    spleeterResultActivity.runOnUiThread(new SwitchRunnable(spleeterResultActivity, 14, string));
                }
                spleeterResultActivity.finish();
                break;
            case 14:
                BackgroundJob backgroundJob = (BackgroundJob) this.b;
                app.callbacks.BackgroundJob task = backgroundJob.task;
                try {
                    // Skips the import when the job is already cancelled or no task is set; in
                    // that case result keeps its earlier value.
                    if (!backgroundJob.cancelled.get() && task != null) {
                        backgroundJob.result = task.importAudio();
                    }
                } catch (Throwable th) {
                    // A failure is recorded as Integer.MIN_VALUE in result instead of being
                    // rethrown.
                    backgroundJob.result = Integer.MIN_VALUE;
                    Log.e("RMAsyncProcess", "Async task failed", th);
                } finally {
                    // Report exactly once, whether the task finished, failed or was cancelled.
                    if (backgroundJob.cancelled.get()) {
                        backgroundJob.onCancelled();
                    } else {
                        backgroundJob.handler.sendEmptyMessage(0);
                    }
                }
                break;
            case 15:
                ((CarouselLayoutManager) this.b).V0();
                break;
            case 16:
                ClearDelegate clearDelegate = (ClearDelegate) this.b;
                clearDelegate.animateIcon(true);
                break;
            case 17:
                DropdownDelegate dropdownDelegate = (DropdownDelegate) this.b;
                // Reads the popup state once and uses that single value both for the state update
                // and for the cached popupShowing field.
                boolean popupShowing = dropdownDelegate.autoComplete.isPopupShowing();
                dropdownDelegate.setPopupState(popupShowing);
                dropdownDelegate.popupShowing = popupShowing;
                break;
            case 18:
                ((TextInputLayout) this.b).requestLayout();
                break;
            case 19:
                a();
                break;
            case 20:
                StorageSpaceManager storageSpaceManager = (StorageSpaceManager) this.b;
                // The status query runs on whatever thread runs this case; only the result goes to
                // the main handler, wrapped in a TaskRunnable with tag 17.
                ProjectState projectState = storageSpaceManager.queryStatus();
                storageSpaceManager.mainHandler.post(new TaskRunnable(storageSpaceManager, 17, projectState));
                break;
            case 21:
                ClipSingleEditActivity clipSingleEditActivity = (ClipSingleEditActivity) this.b;
                int unsetFlag = ClipSingleEditActivity.UNSET_FLAG;
                clipSingleEditActivity.reattachPlayback();
                break;
            case 22:
                NoiseReductionWorkflowActivity noiseReductionWorkflowActivity = (NoiseReductionWorkflowActivity) this.b;
                int defaultState = NoiseReductionWorkflowActivity.DEFAULT_STATE;
                noiseReductionWorkflowActivity.resumeWorkflow();
                break;
            case 23:
                LoadingDialog loadingDialog = (LoadingDialog) this.b;
                try {
                    // A failure while dismissing is logged as a warning and swallowed.
                    loadingDialog.dismiss();
                    break;
                } catch (Throwable th) {
                    Log.w("BPMDetectProcess", "Unable to dismiss BPM progress HUD", th);
                }
                break;
            case 24:
                NoiseProfileTask noiseProfileTask = (NoiseProfileTask) this.b;
                // The flag is set before the interrupt, so a worker woken by the interrupt can
                // already see it. With no worker thread, only the flag is set.
                noiseProfileTask.cancelled = true;
                Thread thread = noiseProfileTask.worker;
                if (thread != null) {
                    thread.interrupt();
                    break;
                }
                break;
            case 25:
                ((ResampleExporter) this.b).cancel();
                break;
            case 26:
                TaskState taskState = (TaskState) this.b;
                // Cases 26 and 27 and the default all do the same thing to a TaskState: mark it
                // stopped and interrupt its worker if there is one.
                taskState.stopped = true;
                Thread thread2 = taskState.worker;
                if (thread2 != null) {
                    thread2.interrupt();
                    break;
                }
                break;
            case 27:
                TaskState taskState2 = (TaskState) this.b;
                taskState2.stopped = true;
                Thread thread3 = taskState2.worker;
                if (thread3 != null) {
                    thread3.interrupt();
                }
                break;
            case 28:
                ClipTask clipTask = (ClipTask) this.b;
                // Uses the same stop-then-interrupt order as the cases above, applied to a
                // ClipTask.
                clipTask.stopped = true;
                Thread thread4 = clipTask.worker;
                if (thread4 != null) {
                    thread4.interrupt();
                    break;
                }
                break;
            default:
                // Any tag not matched above, such as 29 or -1, lands here and is treated as a
                // TaskState.
                TaskState taskState3 = (TaskState) this.b;
                taskState3.stopped = true;
                Thread thread5 = taskState3.worker;
                if (thread5 != null) {
                    thread5.interrupt();
                    break;
                }
                break;
        }
    }
}
