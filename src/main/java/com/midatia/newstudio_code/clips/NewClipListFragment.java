/*
 * Shows the saved clips, minus those in the recycle bin, as a grid and runs the actions around
 * them: opening the editor, sharing clips as a zip built on a worker thread, and showing a copying
 * indicator. v() loads the list, builds the view tree and action-bar buttons, and re-registers a
 * broadcast receiver on the application context. D() reloads after a flagged change and subscribes
 * to a shared progress tracker, E() unsubscribes, and x() cancels work and releases the view,
 * dialog and receiver references. The detached flag and getSafeActivity gate most entry points, so
 * calls made after x() mostly do nothing. Nullable fields such as shareTask, copyHud and
 * clipReceiver also act as state: a non-null value means that work or registration is live.
 */
package com.midatia.newstudio_code.clips;

import app.tasks.TaskRunnable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.j_2;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.ClipListOpenListener;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioSeletedTool;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseFragment;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActionReceiver;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.BelvaTecActivity;

import app.share.ShareWorker;
import app.share.FolderZipProcess;

import app.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicReference;

import app.list.LayoutChangeListener;
import app.list.MediaListAdapter;

import app.task2.TaskRunner;

import app.clip.listeners.ClipFragmentHolder;
import app.clip.listeners.ClipItemDecoration;
import app.clip.listeners.ClipListClickListener;

import app.storage.StorageDialogs;

import app.audio.ui.TaskDispatcher;
import app.recycle.ui.MultiSelectActionCallback;
import app.events.ImportTask;
import app.projectopen.ProjectOpenManager;
import app.projectopen.PendingOpenTask;

import app.clipzip.ClipZipContext;
import app.logging.ErrorLogger;
import app.util.ActivityUtils;
import app.ads.AdManager;
import app.util.DensityUtil;
import app.ads.AdView;
import app.clipinfo.ClipInfoDialog;
import app.duplicate.ProgressTracker;

public class NewClipListFragment extends BaseFragment {

    private static final String TAG = "NewClipListFragment";
    public static final Object CLIP_OP_LOCK = new Object();
    public static final Object REFRESH_LOCK = new Object();

    /**
     * Final, so the object added to the tracker's listener set in D() is the same one that E() and
     * x() remove.
     */
    public final ClipFragmentHolder clipListener = new ClipFragmentHolder(this);
    /**
     * Added to the recycler view when the view tree is built and removed in x().
     */
    public final LayoutChangeListener layoutChangeListener = new LayoutChangeListener(3,this);

    /**
     * x() removes any pending post of this runnable from the recycler view before that view is
     * released.
     */
    public final TaskRunner pendingRunnable = new TaskRunner(2,this);


    /**
     * Reset to false in x().
     */
    public boolean dialogShown = false;
    /**
     * Dismissed if showing and set to null in both E() and x().
     */
    public LoadingDialog pendingHud;

    /**
     * Safe to call repeatedly or with no indicator up; the second call finds the field already
     * null and returns.
     */
    public final void dismissCopyHud() {
        LoadingDialog hud = copyHud;
        // The field is cleared before dismissing, so a dismiss that throws still leaves no stale
        // reference, and showCopyHud can create a new one.
        copyHud = null;
        if (hud == null) return;
        try {
            hud.dismiss();
        } catch (Throwable tx) {
            Log.w(TAG, "Unable to dismiss copy HUD", tx);
        }
    }


    public AudioSeletedTool toolbar;
    public ImageButton settingButton,newClipButton,selectButton;
    public Button addClipButton;
    /**
     * Set false each time v() builds or returns the view and true in x(); refreshClips and
     * getSafeActivity bail out while it is true.
     */
    public boolean detached = false;
    public RecyclerView recyclerView;
    public ClipInfoDialog clipInfoDialog;
    public View rootView;
    /**
     * Non-null while a share is running. shareClips refuses to start another until x() sets this
     * back to null.
     */
    public FolderZipProcess shareTask;
    public ProgressDialog2 progressDialog;
    public LoadingDialog copyHud;

    public GridLayoutManager gridLayoutManager;
    /**
     * Recomputed in v() from the available width and never below 2.
     */
    public int spanCount = 2;
    /**
     * -1 means no width recorded; v() stores the width used for the span count, and x() resets it.
     */
    public int layoutWidth = -1;
    public ClipItemDecoration itemDecoration;

    public final ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * Wires the activity-result launcher; registration is only allowed before the fragment is
     * created, so it happens here.
     */
    public NewClipListFragment() {
        TaskDispatcher resultCallback = new TaskDispatcher(7, this);
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> resultCallback.onActivityResult(result));
        pendingHud = null;
    }
    public MultiSelectActionCallback clipSelection;
    public ActionMode actionMode;


    public final ClipListOpenListener sessionCallback = new ClipListOpenListener(this);

    /**
     * Static, so it is shared by all instances and survives x(); v() decodes it again only when it
     * is null or has been recycled.
     */
    public static Bitmap cachedBackground;

    /**
     * Kept as a pair with clipReceiver so unregistering uses the same context the receiver was
     * registered on.
     */
    public Context receiverContext;
    public ActionReceiver clipReceiver;

    public MediaListAdapter clipAdapter;
    /**
     * Never null after v() or refreshClips, which substitute an empty list when the DAO returns
     * null.
     */
    public ArrayList<RMClipListModel> clipModels;
    public ProgressTracker clipManager;
    /**
     * Returns null when the fragment has no context. Otherwise it caches the process-wide tracker
     * in the field, creating the tracker on first use.
     */
    public final ProgressTracker getClipManager() {
        if (clipManager == null) {
            Context context = getContext();
            if (context == null) return null;
            // Double-checked locking on the class, so two threads arriving together create only
            // one instance.
            if (ProgressTracker.instance == null) {
                synchronized (ProgressTracker.class) {
                    if (ProgressTracker.instance == null) {
                        // Built from the application context, so the shared tracker does not hold
                        // on to this fragment's activity.
                        ProgressTracker.instance = new ProgressTracker(context.getApplicationContext());
                    }
                }
            }
            clipManager = ProgressTracker.instance;
        }
        return clipManager;
    }

    /**
     * Returns null when the fragment is detached, not added, or its activity is missing, finishing
     * or destroyed; callers treat null as "do nothing".
     */
    public final FragmentActivity getSafeActivity() {
        FragmentActivity activity = getActivity();
        if (!detached && isAdded() && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return activity;
        }
        return null;
    }

    public final void showClipDialog(final String clipName, final String clipPath, final boolean forceSave) {
        FragmentActivity activity = getSafeActivity();
        if (activity == null) return;

        // The storage check runs first; the ShareWorker built here, carrying the clip name, path
        // and force-save flag, is handed to it.
        StorageDialogs.checkStorageThen(activity, new ShareWorker(this, clipName, clipPath, forceSave, 1));
    }

    /**
     * isNewProject must be non-null, because the if below unboxes it and a null would throw
     * NullPointerException.
     */
    public final void openEditor(Boolean isNewProject, String filePath, String markName, boolean directStart) {
        Activity activity = getSafeActivity();
        if (activity == null) return;
        Intent intent = new Intent(activity, BelvaTecActivity.class);
        // The extras are added only when set, so a false flag or null path or mark name leaves
        // that key out of the intent.
        if (isNewProject) intent.putExtra("isNewPrj", isNewProject);
        if (filePath != null) intent.putExtra("filePath", filePath);
        if (markName != null) intent.putExtra("markName", markName);
        // A direct start skips both the ad and the second liveness check.
        if (directStart) {
            activity.startActivity(intent);
            return;
        }
        if (ActivityUtils.isActivityAlive(activity)) {
            if (!ActivityUtils.isAdFree()) {
                AdView ad = AdManager.getAdView();
                if (ad != null) ad.show();
            }
            // Liveness is checked again after the ad call, so the editor is not started on an
            // activity that died meanwhile.
            if (ActivityUtils.isActivityAlive(activity)) activity.startActivity(intent);
        }
    }

    /**
     * Reloads the list from the DAO and redraws it. Any selection is ended first, either by
     * finishing the action mode or by turning off the adapter's selection mode.
     */
    public final void refreshClips() {
        if (this.detached || this.clipAdapter==null) {
            return;
        }
        if (this.actionMode != null) {
            this.actionMode.finish();
            this.actionMode = null;
        } else if (this.clipAdapter != null && this.clipAdapter.selectionMode) {
            this.clipAdapter.setSelectionMode(false);
        }
        this.clipSelection = null;
        ArrayList clips = EZAudioCutMTAPP.instance.getClipsListDAO().allModelWithOutInRecycle();
        // A null DAO result becomes an empty list, so updateButtonState and the adapter always see
        // a non-null list.
        this.clipModels = clips == null?new ArrayList():clips;
        updateButtonState();
        this.clipAdapter.notifyDataSetChanged();
    }

    /**
     * Select is enabled only when there is at least one clip; a null or empty list disables it.
     */
    public final void updateButtonState() {
        if (this.selectButton != null) {
            this.selectButton.setEnabled(this.clipModels != null && !this.clipModels.isEmpty());
        }
    }

    /**
     * Starts one zip-and-share run at a time. It returns at once when the fragment is gone, the
     * list is empty or a share is already running, then shows a blocking progress dialog and
     * starts a worker thread.
     */
    public final void shareClips(ArrayList clips) {
        Context context = getSafeActivity();
        if (context == null || clips.isEmpty() || this.shareTask != null) {
            return;
        }
        final FolderZipProcess shareTask = new FolderZipProcess();
        String title=getString(R.string.preparing_share_clip);
        ImportTask notice = new ImportTask(6, shareTask);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ProgressDialog2 dialog = new ProgressDialog2(context);
        View layout = inflater.inflate(R.layout.dialog_progress_rm, null);

        dialog.addContentView(layout,new LinearLayout.LayoutParams(-1,-1));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int)(params.width * 0.9f);
        dialog.getWindow().setAttributes(params);

        if (title != null) {
            dialog.setTitleText(title);
        }
        dialog.dialogListener = notice;
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside touches cannot close the dialog, so it stays up until code dismisses
        // it, for example x().
        dialog.setCancelable(false);
        // Stored before the worker starts, so a second call during the run hits the shareTask !=
        // null guard.
        this.shareTask = shareTask;
        this.progressDialog = dialog;
        dialog.show();

        ClipZipContext liveTask = new ClipZipContext(this, shareTask, title, dialog);
        // compareAndSet makes the start happen at most once for this task object, even if this
        // block were reached twice.
        if (shareTask.started.compareAndSet(false, true)) {
            // The worker gets its own copy, so later changes to the caller's list do not affect
            // the run.
            ArrayList list = new ArrayList<>(clips);
            // The cancel flag and index are reset before the thread starts, so the worker begins
            // from a known state.
            shareTask.cancelRequested.set(false);
            shareTask.currentIndex = -1;
            // The thread is held on the task so x() can interrupt it.
            shareTask.worker = new Thread(new j_2(shareTask,list, liveTask, 5), "clip-share-zip");
            shareTask.worker.start();
        }


    }



    /**
     * A count of zero or less hides the indicator instead of showing it. For example,
     * showCopyHud(0) just calls dismissCopyHud().
     */
    public final void showCopyHud(int selectedCount) {
        if (selectedCount <= 0) {
            dismissCopyHud();
            return;
        }
        Context context = getSafeActivity();
        // No second indicator is created while one is already showing.
        if (context == null || (copyHud != null && copyHud.isShowing())) return;
        try {
            LoadingDialog dialog = LoadingDialog.create(context);
            dialog.applyStyle();
            dialog.setLabel(context.getString(R.string.copying_project));
            dialog.applyOptions();
            dialog.show();
            copyHud = dialog;
        } catch (WindowManager.BadTokenException tx) {
            copyHud = null;
            Log.w(TAG, "Skip copy HUD after Activity teardown", tx);
        }
    }

    /**
     * Builds the view tree on the first call and reuses it until x() clears rootView. It also
     * reloads the list when needed, wires the action bar and re-registers the clip receiver.
     */
    @Override
    public final View v(LayoutInflater inflater, ViewGroup container) {
        this.detached = false;
        // Assumes the host is an AppCompatActivity; another host type makes this cast throw.
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        androidx.appcompat.app.ActionBar supportActionBar = activity.getSupportActionBar();

        if (cachedBackground == null || cachedBackground.isRecycled()) {
            // Decode the background downsampled to roughly 400x600
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.newclipbg, options);
            int sampleSize = 1;
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            // Height is compared with 400 and width with 600. For a 1800x1200 image, halves are
            // 900 and 600; at sample 1, 600>=400 and 900>=600, so sample becomes 2; then 300<400
            // stops it, decoding about 900x600.
            if (imageHeight > 400 || imageWidth > 600) {
                int halfHeight = imageHeight / 2;
                int halfWidth = imageWidth / 2;

                while ((halfHeight / sampleSize) >= 400 && (halfWidth / sampleSize) >= 600) {
                    sampleSize *= 2;
                }
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            cachedBackground = BitmapFactory.decodeResource(getResources(), R.drawable.newclipbg, options);
        }

        if (supportActionBar != null) {
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setCustomView(R.layout.fragment_new_clip_actionbar);
            View actionBarView = supportActionBar.getCustomView();
            if (actionBarView != null) {
                settingButton=actionBarView.findViewById(R.id.settingID);
                newClipButton =actionBarView.findViewById(R.id.newClipID);
                selectButton =actionBarView.findViewById(R.id.selectID);

                settingButton.setOnClickListener(new ClipListClickListener(this,1));

                newClipButton.setOnClickListener(new ClipListClickListener(this,2));

                selectButton.setOnClickListener(new ClipListClickListener(this,3));
            }
        }


        // 初始化项目集合
        boolean isChange=EZAudioCutMTAPP.instance.isEnabled;
        // The list is reloaded only on the first build or when the app-wide flag is set. The flag
        // is cleared here so the same change is not reloaded twice.
        if(clipModels==null||isChange) {
            if(isChange) EZAudioCutMTAPP.instance.isEnabled=false;
            ArrayList clips = EZAudioCutMTAPP.instance.getClipsListDAO().allModelWithOutInRecycle();
            clipModels = clips == null?new ArrayList():clips;
        }
        // A non-null rootView means the views, adapter and listeners already exist, so none of
        // them are added a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_clip_list, container, false);
            addClipButton = rootView.findViewById(R.id.newClipBtnID);
            addClipButton.setTypeface(Typeface.DEFAULT_BOLD);
            recyclerView=rootView.findViewById(R.id.recycle_view);
            toolbar=rootView.findViewById(R.id.toolbarID);
            toolbar.setVisibility(View.GONE);
            addClipButton.setVisibility(View.VISIBLE);
            addClipButton.setOnClickListener(new ClipListClickListener(this,4));
            toolbar.leftButton.setOnClickListener(new ClipListClickListener(this,5));
            toolbar.rightButton.setOnClickListener(new ClipListClickListener(this,0));

            // Before layout the container width can be 0, so the screen width is used instead.
            int containerWidth = container == null ? 0 : container.getWidth();
            if (containerWidth <= 0 && getResources() != null) {
                containerWidth = getResources().getDisplayMetrics().widthPixels;
            }
            int layoutAvailableWidth = Math.max(1, containerWidth);
            Context context = getContext();
            // One column per 200dp, never fewer than 2. If 200dp is 600px, a 1080px width gives
            // 1080/600 = 1, raised to 2, while 2400px gives 4.
            this.spanCount = context == null
                    ? Math.max(2, this.spanCount)
                    : Math.max(2, layoutAvailableWidth / Math.max(1, DensityUtil.dpToPx(200.0F,context)));
            this.clipAdapter = new MediaListAdapter(this,1);
            this.gridLayoutManager=new GridLayoutManager(getContext(), spanCount);
            recyclerView.setLayoutManager(gridLayoutManager);
            this.itemDecoration = new ClipItemDecoration(this, DensityUtil.dpToPx(8.0F,getContext()));
            recyclerView.addItemDecoration(this.itemDecoration);
            recyclerView.setAdapter(this.clipAdapter);
            // With no item animator, notifyDataSetChanged redraws the items without change
            // animations.
            recyclerView.setItemAnimator(null);
            // Records the width used for the span count.
            this.layoutWidth = layoutAvailableWidth;
            recyclerView.addOnLayoutChangeListener(this.layoutChangeListener);
        }
        updateButtonState();

        // The old receiver is unregistered before a new one is made, so repeated calls never leave
        // two registrations.
        ActionReceiver oldReceiver = clipReceiver;
        Context oldReceiverContext = receiverContext;
        clipReceiver = null;
        receiverContext = null;
        if (oldReceiver != null && oldReceiverContext != null) {
            try {
                oldReceiverContext.unregisterReceiver(oldReceiver);
            } catch (IllegalArgumentException ignored) {}
        }
        Context receiverSafeParent = getContext();
        if (receiverSafeParent != null) {
            Context safeContext = receiverSafeParent;
            // The receiver is registered on the application context when available, and that
            // context is stored for unregistering.
            Context applicationContext = receiverSafeParent.getApplicationContext();
            if (applicationContext != null) {
                safeContext = applicationContext;
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("Notice_New_Clip");
            intentFilter.addAction("Notice_Rapid_Edit_Audio_Step1");
            intentFilter.addAction("Notice_Clip_Save_change");
            intentFilter.addAction("com.midatia.rmaudiostudio.EZAudioCut_MT_INSERT_NEW_CLIP");
            ActionReceiver registered = new ActionReceiver(8, this);
            // From API 33, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= 33) {
                safeContext.registerReceiver(registered, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                safeContext.registerReceiver(registered, intentFilter);
            }
            clipReceiver = registered;
            receiverContext = safeContext;
        }

        return rootView;
    }

    /**
     * When the fragment comes back, it reloads the list if an app-wide change was flagged, runs
     * the open-session task in mode 1 on the main thread, and subscribes to the progress tracker.
     */
    @Override
    public final void D() {
        F = true;
        // A change flagged while the list was away (a clip restored from the recycle bin) is
        // read on return, as v() reads it.
        if (EZAudioCutMTAPP.instance.isEnabled) {
            EZAudioCutMTAPP.instance.isEnabled = false;
            refreshClips();
        }
        ProjectOpenManager manager = ProjectOpenManager.INSTANCE;
        ClipListOpenListener callback = this.sessionCallback;
        if (callback != null) {
            // Always applied on the main thread
            PendingOpenTask openTask = new PendingOpenTask(manager, callback, 1);
            // Runs inline when already on the main thread; otherwise it is posted to the manager's
            // main-thread handler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                openTask.run();
            } else {
                manager.mainHandler.post(openTask);
            }
        }
        // Uses the getter, so the shared tracker is created here if it does not exist yet.
        ProgressTracker busManager = getClipManager();
        if (busManager != null) {
            ClipFragmentHolder listener = this.clipListener;
            // The listener set is a CopyOnWriteArraySet, so repeated adds leave only one entry. A
            // task is then posted on the tracker's handler with this listener.
            if (listener != null) {
                ((CopyOnWriteArraySet) busManager.listeners).add(listener);
                ((Handler) busManager.handler).post(new TaskRunnable(busManager, 23, listener));
            }
        }
    }

    /**
     * Runs the open-session task in mode 0, unsubscribes from the tracker, and dismisses both
     * loading indicators.
     */
    @Override
    public final void E() {
        ProjectOpenManager manager = ProjectOpenManager.INSTANCE;
        ClipListOpenListener callback = this.sessionCallback;
        if (callback != null) {
            PendingOpenTask openTask = new PendingOpenTask(manager, callback, 0);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                openTask.run();
            } else {
                manager.mainHandler.post(openTask);
            }
        }
        // Reads the field rather than the getter, so this path never creates the tracker.
        ProgressTracker busManager = this.clipManager;
        if (busManager != null) {
            ClipFragmentHolder listener = this.clipListener;
            if (listener != null) {
                ((CopyOnWriteArraySet) busManager.listeners).remove(listener);
            }
        }
        dismissCopyHud();
        if (this.pendingHud != null && this.pendingHud.isShowing()) {
            this.pendingHud.dismiss();
        }
        this.pendingHud = null;
        F = true;
    }

    /**
     * Releases everything the fragment built or started: the running share, dialogs, selection,
     * listeners, recycler view wiring and the receiver. Afterwards v() rebuilds from scratch.
     */
    @Override
    public final void x() {
        this.detached = true;
        FolderZipProcess task = this.shareTask;
        this.shareTask = null;
        if (task != null) {
            // Cancelling sets the flag and interrupts the worker. shareTask is already null, so a
            // new share can start later.
            task.cancelRequested.set(true);
            Thread worker = task.worker;
            if (worker != null) {
                worker.interrupt();
            }

        }
        // Each reference is copied and cleared before it is used, so a failure part-way through
        // does not leave stale references.
        ProgressDialog2 dialog = this.progressDialog;
        this.progressDialog = null;
        if (dialog != null) {
            dialog.dismiss();

        }
        ClipInfoDialog infoDialog = this.clipInfoDialog;
        this.clipInfoDialog = null;
        if (infoDialog != null) {
            // The callback is dropped before dismissing, so the dialog cannot call back into this
            // fragment.
            infoDialog.actionCallback = null;
            try {
                infoDialog.dismiss();
            } catch (RuntimeException tx) {
                Log.w(TAG, "Unable to dismiss clip info", tx);
            }
        }
        // Same mode-0 open-session task and tracker removal as E(), repeated so teardown does not
        // depend on E() having run.
        ProjectOpenManager manager = ProjectOpenManager.INSTANCE;
        ClipListOpenListener callback = this.sessionCallback;
        if (callback != null) {
            PendingOpenTask openTask = new PendingOpenTask(manager, callback, 0);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                openTask.run();
            } else {
                manager.mainHandler.post(openTask);
            }
        }
        ProgressTracker busManager = this.clipManager;
        if (busManager != null) {
            ClipFragmentHolder listener = this.clipListener;
            if (listener != null) {
                ((CopyOnWriteArraySet) busManager.listeners).remove(listener);
            }
        }
        dismissCopyHud();

        // Finishing the action mode ends any multi-select that is in progress.
        ActionMode mode = this.actionMode;
        if (mode != null) {
            mode.finish();
            this.actionMode = null;
        }
        this.clipSelection = null;
        if (this.pendingHud != null && this.pendingHud.isShowing()) {
            this.pendingHud.dismiss();

        }
        this.pendingHud = null;

        this.dialogShown = false;
        // Click listeners are removed before the views are dropped, so the views hold no reference
        // back to this fragment.
        if (this.settingButton != null) {
            this.settingButton.setOnClickListener(null);

        }
        if (this.newClipButton != null) {
            this.newClipButton.setOnClickListener(null);

        }
        if (this.selectButton != null) {
            this.selectButton.setOnClickListener(null);

        }
        this.settingButton = null;
        this.newClipButton = null;
        this.selectButton = null;
        if (this.addClipButton != null) {
            this.addClipButton.setOnClickListener(null);

        }
        if (this.toolbar != null) {
            this.toolbar.leftButton.setOnClickListener(null);
            this.toolbar.rightButton.setOnClickListener(null);

        }

        // The pending runnable and layout listener are removed before the adapter is detached.
        // Setting the adapter to null lets the recycler view release its item views.
        if (this.recyclerView != null) {
            this.recyclerView.removeCallbacks(this.pendingRunnable);
            this.recyclerView.removeOnLayoutChangeListener(this.layoutChangeListener);
            if (this.itemDecoration != null) {
                this.recyclerView.removeItemDecoration(this.itemDecoration);
            }
            this.recyclerView.setAdapter(null);
            this.recyclerView.setItemAnimator(null);

        }
        this.itemDecoration = null;
        this.layoutWidth = -1;
        this.clipAdapter = null;
        this.gridLayoutManager = null;
        this.recyclerView = null;
        this.toolbar = null;
        this.addClipButton = null;
        this.rootView = null;
        // Same unregister-and-ignore pattern as in v(), so clipReceiver and receiverContext are
        // both null afterwards.
        ActionReceiver receiver = clipReceiver;
        Context receiverContext = this.receiverContext;
        clipReceiver = null;
        this.receiverContext = null;
        if (receiver != null && receiverContext != null) {
            try {
                receiverContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {}

        }
        F = true;
    }
}
