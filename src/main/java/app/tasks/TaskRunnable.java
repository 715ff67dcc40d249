/*
 * Bundles many small deferred jobs into one Runnable: the int kind chosen at construction selects
 * a branch of run(), which casts target and payload to the types that branch expects. Most
 * branches are UI callbacks that refresh layouts while an activity is alive or hand storage, scan,
 * import and duplication results to registered listeners. Other branches do file work: repairing
 * and opening a recording, scanning storage, copying a project, importing a zipped project.
 * Several file-work branches end by posting a new TaskRunnable with a follow-up kind to a Handler
 * (9 to 10, 24 to 25, 26 to 28), so listeners get the result there. Worker branches decrement
 * shared pendingCount counters, and follow-up branches read them to size the progress display.
 */
package app.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.j1_2;

import appsupport.ProjectInfo;
import appsupport.TaskQueue;
import androidx.appcompat.app.ActionBar;

import audioproject.AiffRepair;
import audioproject.ProjectLoader;

import bottomsheet.BottomSheetHost;

import app.audio.ui.TaskDispatcher;

import app.clip.listeners.ClipFragmentHolder;

import app.duplicate.ProgressTracker;
import cliptasks.TaskResult;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.midatia.core.RMFLAC;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.LaunchSreenActvity;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.LayoutDelegate;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipActivity;
import com.midatia.newstudio_android_cn.R;

import corecompat.FileSupport;
import androidx.core.view.ViewCompat;

import app.util.EnumOrdinals;

import fileutil.FileTools;

import app.fontrequest.FontCallback;

import importer.ImportListener;
import importer.ImportManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import app.share.BackgroundJob;

import app.audio.processing.ClipProcessDelegate;

import app.melmeno.WaveCache;

import recycler.ItemAdapter;

import recyclebin.MainThread;

import requests.ImportRequest;

import scanui.ScanListener;

import storagescan.DeleteResult;
import app.storage.StorageBanner;
import storagescan.ScanCompletion;
import app.storage.StorageStateListener;
import app.storage.ProjectState;
import app.storage.StorageSpaceManager;

/**
 * A kind value with no matching case, such as 28 posted by importProject, falls into the default
 * branch, so the caller must pair kind with target and payload objects of the types that branch
 * casts to.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(); it is fixed for the life of the object.
     */
    public final int kind;
    /**
     * The object the branch acts on, usually an activity, manager or listener; each branch casts
     * it to its own type.
     */
    public final Object target;
    /**
     * Extra data for the branch, such as a view, a result or a request; its type also depends on
     * kind.
     */
    public final Object  payload;

    /**
     * Argument order is target, kind, payload, which differs from the field order; follow-up tasks
     * are built this way, e.g. new TaskRunnable(host, 25, result).
     */
    public TaskRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Always yields a kind 1 task over the given list and descriptor; the third argument is not
     * stored.
     */
    public TaskRunnable(ArrayList selectedFragments, j1_2 descriptor, androidx.fragment.app.l_2 controller) {
        this.kind = 1;
        this.target = selectedFragments;
        this.payload  = descriptor;
    }

    /**
     * Each case casts its fields and ends with return or break, so exactly one branch runs per
     * call.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ViewTagUpdater self = (ViewTagUpdater) this.target;
                View[] invalidatedChildren = (View[]) this.payload;
                // A tag id of -1 turns off that step; otherwise every view in the array gets the
                // current System.nanoTime() under that id.
                if (self.timestampTagId != -1) {
                    for (View child : invalidatedChildren) {
                        child.setTag(self.timestampTagId, System.nanoTime());
                    }
                }

                // Clears the second tag on every view, with the do-while guarded by n != 0 so an
                // empty array is never indexed.
                if (self.clearTagId != -1) {
                    int i = 0;
                    int n = invalidatedChildren.length;
                    if (n != 0) {
                        do {
                            invalidatedChildren[i].setTag(self.clearTagId, null);
                        } while (++i != n);
                    }
                }

                return;
            }

            case 1: {
                // apply the descriptor's state to the fragment view once it is still awaited
                ArrayList selectedFragments = (ArrayList) this.target;
                j1_2 descriptor = (j1_2) this.payload;

                // Removing the entry before applying the state means a second run for the same
                // descriptor finds it gone and changes nothing.
                if (selectedFragments.contains(descriptor)) {
                    selectedFragments.remove(descriptor);
                    View fragmentView = descriptor.c.getView();
                    int flags = descriptor.a;
                    ViewStates.apply(fragmentView, flags);
                }

                return;
            }

            case 2: {
                com.midatia.core.RMRecordInfo.ProcessState ps =
                        (com.midatia.core.RMRecordInfo.ProcessState) this.target;
                com.midatia.core.RMRecordInfo.RecordItem record =
                        (com.midatia.core.RMRecordInfo.RecordItem) this.payload;

                // Chooses a SheetOffsetPoster code: 2 when the status is neither 1 nor 2 or there
                // is no file, 4 for an unhandled format, 3 when a repair cannot be made, and 1
                // with a usable file when ready.
                File recordFile = (File) record.file;
                int status = record.status;
                com.midatia.core.RMRecordInfo.SheetOffsetPoster p;
                if (status != 1 && status != 2 || recordFile == null) {
                    p = com.midatia.core.RMRecordInfo.SheetOffsetPoster.create(2, record);
                } else {
                    // 0: file used as is, 1: FLAC repair, 2: AIFF repair
                    int format = EnumOrdinals.ordinal(record.format);
                    if (format != 0) {
                        if (format != 1) {
                            if (format != 2) {
                                p = com.midatia.core.RMRecordInfo.SheetOffsetPoster.create(4, record);
                            } else {
                                // For "take.AIFF" the last dot is at 4, giving extension "aiff"
                                // and a recovery file "take.AIFF_recover.aiff"; a name that ends
                                // in a dot or has none gives "" and falls to code 3.
                                String name = recordFile.getName();
                                int dot = -1;
                                if (name != null) {
                                    dot = name.lastIndexOf('.');
                                }
                                String extension;
                                if (dot >= 0 && dot != name.length() - 1) {
                                    extension = name.substring(dot + 1).toLowerCase(Locale.US);
                                } else {
                                    extension = "";
                                }
                                if (!"aif".equals(extension) && !"aiff".equals(extension)
                                        && !"aifc".equals(extension)) {
                                    p = com.midatia.core.RMRecordInfo.SheetOffsetPoster.create(3, record);
                                } else {
                                    File recovered = new File(recordFile.getParentFile(),
                                            recordFile.getName() + "_recover." + extension);
                                    // The repair runs only if FileSupport.prepareTarget accepts
                                    // the source and recovery paths; otherwise the record gets
                                    // code 3 without any repair attempt.
                                    if (!FileSupport.prepareTarget(recordFile, recovered)) {
                                        p = com.midatia.core.RMRecordInfo.SheetOffsetPoster.create(3, record);
                                    } else {
                                        boolean repaired = false;
                                        try {
                                            repaired = AiffRepair.repair(recordFile, recovered);
                                        } catch (SecurityException e) {
                                            // treated as a failed repair
                                        }
                                        // A reported success still counts only when both files
                                        // exist as regular files and the recovered one is
                                        // non-empty, so an empty output is treated as a failed
                                        // repair.
                                        if (repaired && recordFile.isFile() && recovered.isFile()
                                                && recovered.length() > 0L) {
                                            p = new com.midatia.core.RMRecordInfo.SheetOffsetPoster(1, record,
                                                    recovered, true);
                                        } else {
                                            p = com.midatia.core.RMRecordInfo.SheetOffsetPoster.create(3, record);
                                        }
                                    }
                                }
                            }
                        } else {
                            // FLAC records follow the same steps as AIFF, but always write to
                            // "<name>_recover.flac" whatever the source extension, and also treat
                            // a missing native library (UnsatisfiedLinkError) as a failed repair.
                            File recovered = new File(recordFile.getParentFile(),
                                    recordFile.getName() + "_recover.flac");
                            if (!FileSupport.prepareTarget(recordFile, recovered)) {
                                p = com.midatia.core.RMRecordInfo.SheetOffsetPoster.create(3, record);
                            } else {
                                boolean repaired = false;
                                try {
                                    repaired = RMFLAC.repairIncompleteFile(recordFile.getAbsolutePath(),
                                            recovered.getAbsolutePath());
                                } catch (SecurityException | UnsatisfiedLinkError e) {
                                    // treated as a failed repair
                                }
                                p = repaired && recordFile.isFile() && recovered.isFile() && recovered.length() > 0L
                                        ? new com.midatia.core.RMRecordInfo.SheetOffsetPoster(1, record, recovered, true)
                                        : com.midatia.core.RMRecordInfo.SheetOffsetPoster.create(3, record);
                            }
                        }
                    } else if (!recordFile.isFile()) {
                        p = com.midatia.core.RMRecordInfo.SheetOffsetPoster.create(2, record);
                    } else {
                        p = new com.midatia.core.RMRecordInfo.SheetOffsetPoster(1, record, recordFile, false);
                    }
                }

                // Cancellation is checked only after the repair step, so a repair may already have
                // written its recovery file when the record finishes with code 11.
                if (ps.cancelled) {
                    ps.finish(new com.midatia.core.RMRecordInfo.SaveExitCallback(11, record, 0));
                } else {
                    // Only code 1 with a file that still exists moves on; every other poster code,
                    // including 2, 3 and 4, ends the record with exit code 3.
                    boolean ready =
                            p.offset == 1 && p.target != null && ((File) p.target).isFile();
                    if (!ready) {
                        ps.finish(new com.midatia.core.RMRecordInfo.SaveExitCallback(3, record, 0));
                    } else {
                        com.midatia.core.FileProcessor g = new com.midatia.core.FileProcessor(
                                ((File) p.target).getAbsolutePath(),
                                Boolean.FALSE, false
                        );
                        // The processor is stored on the shared state before start so other code
                        // can reach it while it runs; on a failed start it is cleared again and
                        // the record ends with code 5.
                        ps.worker = g;
                        ps.updateProgress(3, 0.0f);
                        boolean started = g.start(new BackgroundJob(ps, record, p, (File) p.target));
                        if (!started) {
                            ps.worker = null;
                            ps.finish(new com.midatia.core.RMRecordInfo.SaveExitCallback(5, record, 0));
                        }
                    }
                }
                return;
            }

            case 3: {
                BaseActivity activity = (BaseActivity) this.target;
                View headerContainer = (View) this.payload;

                // The layout refresh is skipped when the activity is finishing or destroyed, so a
                // late post does not touch views of a dead screen.
                if (activity.isFinishing() || activity.isDestroyed()) {
                }
                else {
                    headerContainer.requestLayout();
                    headerContainer.invalidate();

                    // The action bar's custom view is refreshed as well, when there is one.
                    ActionBar actionBar = activity.getSupportActionBar();
                    if (actionBar != null) {
                        View customView = actionBar.getCustomView();
                        if (customView != null) {
                            customView.requestLayout();
                            customView.invalidate();
                        }
                    }
                }

                return;
            }

            case 4: {
                LayoutDelegate delegate = (LayoutDelegate) this.target;
                View headerContainer = (View) this.payload;

                // Uses the activity held by the delegate for the liveness check before refreshing
                // the header container.
                Activity activityA = delegate.activity;
                if (activityA.isFinishing() || activityA.isDestroyed()) {
                }
                else {
                    headerContainer.requestLayout();
                    headerContainer.invalidate();
                }

                return;
            }

            case 5: {
                BuyVipActivity activity = (BuyVipActivity) this.target;
                Runnable action = (Runnable) this.payload;

                // The action runs only while the activity reports itself active; otherwise the
                // posted work is dropped.
                if (activity.isActive()) {
                    action.run();
                }

                return;
            }

            case 6: {
                JobInfoSchedulerService activity = (JobInfoSchedulerService) this.target;
                JobParameters parameters = (JobParameters) this.payload;

                // Passing false tells the job scheduler the job is done and should not be
                // rescheduled.
                activity.jobFinished(parameters, false);

                return;
            }

            case 7: {
                LaunchSreenActvity activity = (LaunchSreenActvity) this.target;
                View headerContainer = (View) this.payload;

                Activity activityE = activity;
                // Same liveness guard as the other header refreshes, applied to the launch screen.
                if (activityE.isFinishing() || activityE.isDestroyed()) {
                }
                else {
                    headerContainer.requestLayout();
                    headerContainer.invalidate();
                }

                return;
            }

            case 8: {
                // runs a queued task, then moves on to the next one
                TaskQueue host = (TaskQueue) this.target;
                Runnable runner = (Runnable) this.payload;
                try {
                    // The finally block makes the queue move on to its next task even when this
                    // one throws, so one failing task does not stall the queue.
                    runner.run();
                } finally {
                    host.scheduleNext();
                }
                break;
            }

            case 9: {
                // loads the recycle bin entries and posts the result to the callback
                Callable task = (Callable) this.target;
                Consumer resultCallback = (Consumer) this.payload;
                // If the loader throws, the error is logged and null is posted, so the callback
                // must handle a null result.
                Object result = null;
                try {
                    result = task.call();
                } catch (Exception e) {
                    Log.e("RecycleBinTask", "Unable to reload recycle bin", e);
                }
                // Hands the result to kind 10 on the main-thread handler, where the consumer is
                // invoked.
                MainThread.handler.post(new TaskRunnable(resultCallback, 10, result));
                break;
            }

            case 10: {
                Consumer callback = (Consumer) this.target;
                Object result = this.payload;
                // Runs on whatever thread this task is posted to; for kind 9 that is the
                // MainThread handler.
                callback.accept(result);
                break;
            }

            case 11: {
                FontCallback callerReq = (FontCallback) this.target;
                Typeface result = (Typeface) this.payload;
                // Hands the loaded typeface to the waiting font request.
                callerReq.deliver(result);
                break;
            }

            case 12: {
                BottomSheetHost btmSheet = (BottomSheetHost) this.target;
                androidx.lifecycle.LifecycleOwner lc = (androidx.lifecycle.LifecycleOwner) this.payload;
                // Detaches the sheet's observer from the given lifecycle so it gets no further
                // lifecycle events.
                lc.getLifecycle().removeObserver(btmSheet.lifecycleObserver);
                break;
            }

            case 13: {
                // reports the deletion result and refreshes the storage status
                TaskDispatcher wrapper = (TaskDispatcher) this.target;
                DeleteResult result = (DeleteResult) this.payload;
                StorageCleanupActivity activity = (StorageCleanupActivity) wrapper.target;

                // dismiss the progress dialog if it is showing
                Dialog dlg = activity.progressDialog;
                if (dlg != null) {
                    dlg.dismiss();
                    activity.progressDialog = null;
                }

                // only proceed if the activity is still alive and showing UI
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // result.timeMillis is formatted as a byte size and shown with result.level in
                    // the result message.
                    String sizeText = Formatter.formatFileSize(activity, result.timeMillis);
                    Toast.makeText(activity,
                            activity.getString(R.string.storage_delete_result,
                                    sizeText, Integer.valueOf(result.level)),
                            Toast.LENGTH_LONG).show();
                    // After the toast, storage figures are recomputed and the list reloaded; both
                    // are skipped for a finishing or destroyed activity.
                    StorageSpaceManager.getInstance(activity).refresh(true, null);
                    activity.reloadEntries();
                }
                break;
            }

            case 14: {
                // scans app storage in the background, reports to the listener on the handler, then shuts down the executor
                BackgroundJob bgScanner = (BackgroundJob) this.target;
                ScanListener lt = (ScanListener) this.payload;
                ExecutorService scanner = (ExecutorService) bgScanner.executor;
                Handler h = (Handler) bgScanner.handler;
                AtomicBoolean cancelled = (AtomicBoolean) bgScanner.cancelled;
                try {
                    ArrayList results = bgScanner.scanEntries();
                    // Entries are posted only when the scan was not cancelled and found something;
                    // completion is still reported with code 0 when the list is empty.
                    if (!cancelled.get() && !results.isEmpty()) {
                        h.post(new androidx.fragment.app.j_2(bgScanner, lt, results, 7));
                    }
                    if (!cancelled.get()) {
                        h.post(new ScanCompletion(lt, 0));
                    }
                } catch (RuntimeException ex) {
                    Log.e("StorageScanner", "Unable to scan app storage", ex);
                    if (!cancelled.get()) {
                        h.post(new ScanCompletion(lt, 1));
                    }
                } finally {
                    // The executor is shut down whether the scan succeeded, failed or was
                    // cancelled.
                    scanner.shutdown();
                }
                break;
            }

            case 15: {
                // delivers the latest storage status to a listener that is still registered
                StorageSpaceManager ssm = (StorageSpaceManager) this.target;
                StorageStateListener listener = (StorageStateListener) this.payload;

                // A listener removed between posting and running is skipped, so it never receives
                // a status after unregistering.
                if (ssm.listeners.contains(listener)) {
                    listener.onStorageState(ssm.lastStatus);
                }

                break;
            }

            case 16: {
                ((StorageStateListener) this.target).onStorageState((ProjectState) this.payload);
                break;
            }

            case 17: {
                // stores the new storage status and hands it to all listeners and pending callbacks
                StorageSpaceManager mgr = (StorageSpaceManager) this.target;
                ProjectState containsMs = (ProjectState) this.payload;
                ArrayList pendingCallbacks;
                // Only the state update and the snapshot happen under the lock; the listeners are
                // called after it is released.
                synchronized (mgr.lock) {
                    mgr.lastStatus = containsMs;
                    mgr.refreshing = false;
                    // snapshot the pending callbacks list and clear it
                    pendingCallbacks = new ArrayList(mgr.pendingCallbacks);
                    mgr.pendingCallbacks.clear();
                }
                // Registered listeners are notified first, then the one-shot callbacks from the
                // snapshot.
                for (StorageStateListener listener : (CopyOnWriteArraySet<StorageStateListener>) mgr.listeners) {
                    listener.onStorageState(containsMs);
                }
                for (Object cb : pendingCallbacks) {
                    ((StorageStateListener) cb).onStorageState(containsMs);
                }
                break;
            }

            case 18: {
                StorageBanner receiver = (StorageBanner) this.target;
                ViewGroup rootView = (ViewGroup) this.payload;
                // Reads the current root window insets of the view and passes them to the banner.
                receiver.applyInsets(ViewCompat.getRootWindowInsets(rootView));
            }
            break;

            case 19: {
                NoiseRangeSelectionActivity host = (NoiseRangeSelectionActivity) this.target;
                View root = (View) this.payload;

                // Requests a new layout of the root view, then redraws the whole waveform.
                root.requestLayout();
                host.waveView.refreshAll();
                break;
            }

            case 20: {
                // cancels the job and interrupts its worker thread
                AtomicBoolean shouldCancel = (AtomicBoolean) this.target;
                WaveCache processor = (WaveCache) this.payload;

                // Both the shared flag and the processor's own flag are set before the interrupt,
                // so a woken worker sees the cancellation.
                shouldCancel.set(true);
                processor.cancelled = true;

                Thread workerThread = processor.worker;
                // With no worker thread running, only the flags are set.
                if (workerThread != null) {
                    workerThread.interrupt();
                }

                break;
            }

            case 21: {
                ClipProcessDelegate fragment = (ClipProcessDelegate) this.target;
                String bpmText = (String) this.payload;

                // Without an attached activity the message is dropped and no toast is shown.
                Activity parentActivity = fragment.getActivity();
                if (parentActivity != null) {
                    Toast.makeText(parentActivity, bpmText, Toast.LENGTH_SHORT).show();
                }

                break;
            }

            case 22: {
                ProgressDialog2 dialog = (ProgressDialog2) this.target;
                Context ctx = (Context) this.payload;
                // Puts the progress dialog into its saving state, shows the saving message and
                // removes every way to cancel it, both the button and back/outside dismissal.
                dialog.showSavingState();
                dialog.postDetail(ctx.getString(R.string.saving_audio_to_list));
                dialog.hideCancelButton();
                dialog.setCancelable(false);
                break;
            }

            case 23: {
                ProgressTracker source = (ProgressTracker) this.target;
                ClipFragmentHolder subscriber = (ClipFragmentHolder) this.payload;

                // Only a still-registered holder gets the current pending copy count in its copy
                // display.
                if (((CopyOnWriteArraySet) source.listeners).contains(subscriber)) {
                    int updateValue = ((AtomicInteger) source.pendingCount).get();
                    subscriber.fragment.showCopyHud(updateValue);
                }
                break;
            }

            case 24: {
                // copies a project into a temporary folder, checks it, renames it into place and registers the clip
                ProgressTracker host = (ProgressTracker) this.target;
                androidx.lifecycle.i_2 request = (androidx.lifecycle.i_2) this.payload;
                File recordDir = new File(EZAudioCutMTAPP.instance.utilHolder.getClipsDirectory());
                File originalFile = new File(recordDir, (String) request.b);
                // The copy goes to a hidden folder first, e.g. request.c = "abc" gives
                // ".abc.copying", so the destination name only appears after a complete copy.
                File tmpFile = new File(recordDir, "." + (String) request.c + ".copying");
                File destinationFile = new File(recordDir, (String) request.c);
                boolean success = false;
                boolean renamed = false;
                boolean modelAdded = false;
                try {
                    // Short-circuit order: the source must be a folder, the clips folder must
                    // exist or be created, neither the temporary nor the destination folder may
                    // exist, and the tree copy must succeed.
                    if (originalFile.isDirectory() && (recordDir.isDirectory() || recordDir.mkdirs())
                            && !tmpFile.exists() && !destinationFile.exists()
                            && FileTools.copyTree(originalFile, tmpFile)) {
                        ProjectInfo decodeResult = ProjectLoader.load(tmpFile.getAbsolutePath(), (String) request.c);
                        // The copy is renamed into place only after ProjectLoader accepts it; an
                        // invalid copy stays as the temporary folder and is deleted in finally.
                        if (decodeResult.valid && tmpFile.renameTo(destinationFile)) {
                            renamed = true;
                            RMClipListModel clip = new RMClipListModel();
                            clip.setNewItem(false);
                            clip.setUuid((String) request.c);
                            clip.setFileName((String) request.d);
                            clip.setDuration(decodeResult.duration);
                            // The clip entry takes its UUID from request.c and its display name
                            // from request.d, so the entry matches the renamed folder.
                            if (EZAudioCutMTAPP.instance.getClipsListDAO().addModel(clip)) {
                                modelAdded = true;
                                Log.i("RMProjectDuplicate", "Project duplicated: " + (String) request.b + " -> " + (String) request.c);
                                success = true;
                            } else {
                                success = false;
                            }
                        }
                    }
                } catch (RuntimeException ex) {
                    Log.e("RMProjectDuplicate", "Unable to duplicate project: " + (String) request.b, ex);
                    success = false;
                } finally {
                    // a renamed copy without a clip entry is removed again
                    if (!modelAdded && renamed) {
                        FileTools.deleteTree(destinationFile);
                    }
                    FileTools.deleteTree(tmpFile);
                }
                AtomicInteger completed = (AtomicInteger) host.pendingCount;
                // The counter never goes below zero: if it was already 0, the decrement gives -1
                // and it is reset to 0.
                if (completed.decrementAndGet() < 0) {
                    completed.set(0);
                }
                ((Handler) host.handler).post(new TaskRunnable(host, 25, new TaskResult(success)));
                break;
            }

            case 25: {
                // announces the new clip and updates the listeners after a duplication
                ProgressTracker host = (ProgressTracker) this.target;
                TaskResult pr = (TaskResult) this.payload;
                if (pr.success) {
                    EZAudioCutMTAPP.instance.isEnabled = true;
                    // setPackage limits the new-clip broadcast to this app's own package.
                    Intent broadcastIntent = new Intent("com.midatia.rmaudiostudio.EZAudioCut_MT_INSERT_NEW_CLIP");
                    broadcastIntent.setPackage(((Context) host.context).getPackageName());
                    ((Context) host.context).sendBroadcast(broadcastIntent);
                }
                // Every registered holder with a live activity shows a failure toast; on success
                // none is shown.
                for (ClipFragmentHolder holder : (CopyOnWriteArraySet<ClipFragmentHolder>) host.listeners) {
                    FragmentActivity activity = holder.fragment.getSafeActivity();
                    if (activity != null && !pr.success) {
                        Toast.makeText(activity, R.string.copy_file_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                // The count already decremented by kind 24 is given to all holders, so a result of
                // 0 tells them no copies remain.
                int remaining = ((AtomicInteger) host.pendingCount).get();
                for (ClipFragmentHolder holder : (CopyOnWriteArraySet<ClipFragmentHolder>) host.listeners) {
                    holder.fragment.showCopyHud(remaining);
                }
                break;
            }

            case 26: {
                // Kind 26 runs the import in importProject, which posts kind 28 for the default
                // branch.
                importProject();
                return;
            }

            case 27: {
                // updates the progress view visibility based on the remaining job count
                ImportManager host = (ImportManager) this.target;
                ImportListener target = (ImportListener) this.payload;
                if (((CopyOnWriteArraySet) host.listeners).contains(target)) {
                    int n = ((AtomicInteger) host.pendingCount).get();
                    View progressView = target.activity.progressView;
                    if (progressView != null) {
                        // 0 and 8 are View.VISIBLE and View.GONE: the progress view shows while at
                        // least one import is pending.
                        progressView.setVisibility(n > 0 ? 0 : 8);
                    }
                }

                break;
            }

            default: {
                // after an import, refreshes the clip list and shows a success or error toast
                ImportManager host = (ImportManager) this.target;
                TaskResult saveResult = (TaskResult) this.payload;
                if (saveResult.success) {
                    EZAudioCutMTAPP.instance.isEnabled = true;
                    Intent insertIntent = new Intent(
                            "com.midatia.rmaudiostudio.EZAudioCut_MT_INSERT_NEW_CLIP");
                    insertIntent.setPackage(((Context) host.context).getPackageName());
                    ((Context) host.context).sendBroadcast(insertIntent);
                }

                for (ImportListener listener : (CopyOnWriteArraySet<ImportListener>) host.listeners) {
                    boolean success = saveResult.success;
                    ImportClipActivity importActivity = listener.activity;
                    if (success) {
                        // refresh the in-memory clip list and update the adapter
                        ArrayList<RMClipListModel> models =
                                EZAudioCutMTAPP.instance.getClipsListDAO().allModelWithOutInRecycle();
                        if (models == null) {
                            models = new ArrayList<RMClipListModel>();
                        }
                        importActivity.clips = models;
                        ItemAdapter adapter = importActivity.adapter;
                        if (adapter != null) {
                            adapter.notifyChanged();
                        }
                        Toast.makeText(importActivity,
                                importActivity.getString(R.string.save_clip_to_list_succeed),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(importActivity,
                                importActivity.getString(R.string.save_clip_to_list_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                // The progress view of each listener is then shown or hidden from the remaining
                // import count, as in kind 27.
                int n = ((AtomicInteger) host.pendingCount).get();
                for (ImportListener entry : (CopyOnWriteArraySet<ImportListener>) host.listeners) {
                    View progressView = entry.activity.progressView;
                    if (progressView != null) {
                        progressView.setVisibility(n > 0 ? 0 : 8);
                    }
                }

                return;
            }
        }
    }

    /**
     * Copies the incoming stream into a zip in a new temporary folder, unpacks it, checks and
     * installs the project, then adds a clip entry; the outcome goes to the default branch through
     * kind 28.
     */
    private void importProject() {
        ImportManager host = (ImportManager) this.target;
        ImportRequest request = (ImportRequest) this.payload;

        boolean success = false;
        boolean projectCreated = false;
        boolean modelAdded = false;

        File recordDir = null;
        File zipFile = null;
        File extractDir = null;
        File destinationFile = null;
        // try-with-resources closes the stream, and with it the file descriptor, on every exit
        // path.
        try (ParcelFileDescriptor.AutoCloseInputStream input =
                     new ParcelFileDescriptor.AutoCloseInputStream((ParcelFileDescriptor) request.descriptor)) {
            // One random UUID names the zip, the unpack folder and the installed project, so the
            // clip's UUID matches its folder.
            String projectName = UUID.randomUUID().toString();
            recordDir = new File(EZAudioCutMTAPP.instance.utilHolder.createTempSubdirectory());
            zipFile = new File(recordDir, projectName + ".zip");
            extractDir = new File(recordDir, projectName);
            destinationFile = new File(EZAudioCutMTAPP.instance.utilHolder.getClipsDirectory(), projectName);

            if (FileTools.writeToFile(input, zipFile.getAbsolutePath())) {
                FileTools.unzip(zipFile, extractDir.getAbsolutePath() + "/");

                ProjectInfo metadata = ProjectLoader.load(extractDir.getAbsolutePath(), projectName);
                // The clip entry is created only when the unpacked project loads as valid and
                // ProjectLoader.install succeeds; projectCreated marks that an installed folder
                // now exists.
                if (metadata.valid && ProjectLoader.install(extractDir.getAbsolutePath(), projectName)) {
                    projectCreated = true;

                    RMClipListModel model = new RMClipListModel();
                    String displayName = (String) request.displayName;
                    Uri sourceUri = (Uri) request.uri;
                    // Display name fallback: the request's name, then the URI's last path segment,
                    // then a fresh random UUID.
                    if (displayName == null || displayName.trim().length() == 0) {
                        displayName = sourceUri == null ? null : sourceUri.getLastPathSegment();
                    }
                    if (displayName == null || displayName.trim().length() == 0) {
                        displayName = UUID.randomUUID().toString();
                    } else {
                        int extensionIndex = displayName.lastIndexOf('.');
                        // The extension is cut only when the dot is not the first character:
                        // "song.mp3" becomes "song", while ".mix" stays as it is.
                        if (extensionIndex > 0) {
                            displayName = displayName.substring(0, extensionIndex);
                        }
                    }
                    model.setFileName(displayName);
                    model.setUuid(projectName);
                    model.setNewItem(false);
                    model.setDuration(metadata.duration);
                    // Turns the size in megabytes into bytes, e.g. 2.5 MB gives 2.5 * 1024 * 1024
                    // = 2621440.
                    model.setSize((long) ((FileTools.sizeInMegabytes(destinationFile) * 1024.0) * 1024.0));
                    if (EZAudioCutMTAPP.instance.getClipsListDAO().addModel(model)) {
                        modelAdded = true;
                        success = true;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e("RMProjectImport", "Project import failed: " + (Uri) request.uri, e);
            success = false;
        } finally {
            // an installed project without a clip entry is removed again
            if (projectCreated && !modelAdded && destinationFile != null) {
                FileTools.deleteTree(destinationFile);
            }
            ImportManager.deleteFile(zipFile);
            FileTools.deleteTree(extractDir);
            ImportManager.cleanDirectory(recordDir);
        }

        AtomicInteger pending = (AtomicInteger) host.pendingCount;
        // The pending count is clamped at zero as in kind 24, then the result is posted for the
        // default branch to show.
        if (pending.decrementAndGet() < 0) {
            pending.set(0);
        }
        ((Handler) host.handler).post(new TaskRunnable(host, 28, new TaskResult(success)));
    }
}
