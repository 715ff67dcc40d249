/*
 * Boots the process-wide application state: onCreate loads the native audio libraries, initializes
 * the audio file layer, publishes the static instance and builds the preference and content
 * holders, then calls initServices. initServices stops early and sets ready unless the appInfo
 * preferences record agreement. Otherwise it wires up settings, storage folders, bundled audio
 * assets, download and executor setup, activity tracking, the database, the recording controller
 * and fonts. After that, process lifecycle events drive periodic storage refreshes through
 * onStateChanged. The DAO getters and reopenClipByUUID serve the rest of the app through the
 * static instance.
 */
package com.midatia.ezaudiocut_mt_android;

import app.touch.LongPressHandler;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelStore;

import app.task.TaskRunner;

import app.handlers.MessageCallback;

import com.midatia.core.RMPrj;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.core.rmaudio.RMAudioFileEx;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModelDAO;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipsListModelDAO;
import com.midatia.ezaudiocut_mt_android.db.RMDataBaseHelper;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;

import app.compat.ContentHolder;

import init.InitRunnable;

import prefs.PreferenceHolder;

import app.util.DensityUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

import app.projectopen.AdvanceVersionChecker;
import app.projectopen.RecordingController;

import app.ads.AdView;
import engine.ExecutorHolder;

import app.storage.StorageSpaceManager;

import session.SessionManager;

import lifecycle.ActivityLifecycleTracker;
import lifecycle.StatusRefreshTask;

import service.ServiceHelper;

import app.core.ServiceHolder;
import app.core.TypedHolder;

import app.ads.AdManager;

import app.util.ActivityUtils;

public class EZAudioCutMTAPP extends Application implements LifecycleEventObserver {
    /**
     * Set in onCreate only after the native libraries and RMAudioFileEx are ready, so it is null
     * before onCreate runs; the DAO getters depend on it.
     */
    public static volatile EZAudioCutMTAPP instance;
    public RecordingController projectManager;
    public AdvanceVersionChecker ioHelper;
    public SessionManager adManager;
    public ViewModelStore statsHolder;
    public ActivityLifecycleTracker activityTracker;
    public PreferenceHolder adPresetStore;
    public PreferenceHolder appInfoStore;

    public RMAudioListModelDAO audioListModelDAO;
    public RMClipsListModelDAO clipsListModelDAO;

    /**
     * The launch screen reads this flag; here it becomes true only when initServices returns early
     * because agreement is missing.
     */
    public volatile boolean ready = false;

    public ContentHolder utilHolder = null;

    public boolean isBusy = false;
    public boolean isEnabled = true;

    public EZAudioCutMTAPP() {
        new Handler(Looper.getMainLooper(), new MessageCallback(1));
    }

    @Override
    public final void onCreate() {

        super.onCreate();

        // Libraries load in this order on the main thread, and loadNativeLibrary rethrows any
        // failure, so one missing library stops onCreate before RMAudioFileEx.init runs and before
        // instance is published.
        loadNativeLibrary("AudioEnergyLib");
        loadNativeLibrary("ObjCoreLib");
        loadNativeLibrary("RMFFMpegLib");
        loadNativeLibrary("RMFilterLib");
        loadNativeLibrary("RMNNRLib");
        loadNativeLibrary("lamemp3");
        loadNativeLibrary("RMWavFileLib");
        loadNativeLibrary("RMAudioProcessLib");
        loadNativeLibrary("RMVocalRemoveLib");
        loadNativeLibrary("RMRuomuLib");
        loadNativeLibrary("libFLAC");
        loadNativeLibrary("RMAubioLib");
        loadNativeLibrary("RMAudioLib");
        loadNativeLibrary("RMTagLib");
        loadNativeLibrary("TinyXML2Lib");

        RMAudioFileEx.init();

        instance = this;

        PreferenceHolder appInfo = new PreferenceHolder();
        appInfo.preferences =  getSharedPreferences("appInfo", 0);
        this.appInfoStore = appInfo;

        // Must exist before initServices, which reads its clips directory and its target (this
        // application) to resolve external file folders.
        this.utilHolder = new ContentHolder(1, this);

        StorageSpaceManager m = StorageSpaceManager.getInstance(this);
        // Storage state is refreshed once at startup; onStateChanged refreshes it again on each
        // resume.
        m.refresh(true, null);

        this.initServices();

        ViewModelStore observer = new ViewModelStore();

        this.statsHolder = observer;
        new Date();

    }

    public final void initServices() {

        // Without recorded agreement, none of the services, the lifecycle observer or the database
        // are set up, and only ready is raised.
        if(!this.appInfoStore.hasAgreed()) {
            this.ready = true;
            return;
        }

        // step 1: basic settings
        SettingsStore.sInstance = new SettingsStore(this);
        this.adManager = new SessionManager(this);

        // ad preferences
        PreferenceHolder adPrefs = new PreferenceHolder();
        adPrefs.preferences = getSharedPreferences("ADpreset", 0);
        this.adPresetStore = adPrefs;

        // Registered only after agreement, so the storage refresh cycle in onStateChanged runs
        // only in that case.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        {
            LongPressHandler.density = DensityUtil.dpToPx(2.0F, this);

        }

        {
            String clipsDir = this.utilHolder.getClipsDirectory();
            // An empty path only shows a toast; setup continues and the empty path is still passed
            // to RMPrj as the project root.
            if (clipsDir.length() == 0) {
                Toast toast = Toast.makeText(this, "Can't Access Storage", Toast.LENGTH_LONG);
                toast.show();

            }

            RMPrj.setProjectRootFolder(clipsDir);

            EZAudioCutMTAPP app = (EZAudioCutMTAPP)this.utilHolder.target;
            File file1 = app.getExternalFilesDir("audio_asset");
            String assetDir;
            // getExternalFilesDir returns null when shared storage is unavailable, and then the
            // asset folder is passed as an empty string; the result of mkdir is not checked.
            if (file1 == null) {
                assetDir = "";
            } else {
                if (!file1.exists()) {
                    file1.mkdir();
                }
                assetDir = file1.getAbsolutePath();
            }

            RMStreamManager.setAssetFolder(assetDir);

            // The same folder is resolved again to serve as the copy target for the bundled
            // assets.
            app = (EZAudioCutMTAPP)this.utilHolder.target;
            file1 = app.getExternalFilesDir("audio_asset");
            assetDir = "";
            if (file1 != null) {
                if (!file1.exists()) {
                    file1.mkdir();
                }
                assetDir = file1.getAbsolutePath();
            }

            String directoryPath = assetDir;

            try {
                String[] fileNames = this.getAssets().list("audio");

                // Every entry under the assets "audio" folder is copied into the asset directory
                // on each start that has agreement.
                for (String name : fileNames) {
                    ActivityUtils.copyAsset(this, directoryPath, name);
                }
            } catch (IOException e) {
                // bundled audio assets are optional
            }


        }


        {
            ServiceHelper helper = new ServiceHelper();
            ServiceHolder holder = ServiceHolder.INSTANCE;
            holder.primaryValue = 20000;
            holder.secondaryValue = 20000;
            holder.label = "PRDownloader";
            holder.helper= helper;

            holder.executor = new ContentHolder(this);
            // The ad view's holder must be an ExecutorHolder or this cast throws
            // ClassCastException; InitRunnable(4) then runs on that executor rather than in this
            // call.
            ExecutorHolder eManager = (ExecutorHolder) AdView.getInstance().holder;
            eManager.executor.execute(new InitRunnable(4));

        }

        {
            TypedHolder.getInstance();

        }


        this.activityTracker = new ActivityLifecycleTracker(0);
        this.registerActivityLifecycleCallbacks(this.activityTracker);

        // Runs before projectManager is built, so the database exists before the recording
        // controller is created.
        RMDataBaseHelper.createDBifNeed(this);

        {
            projectManager = new RecordingController();
        }

        {
            this.ioHelper = new AdvanceVersionChecker();

        }


        {
            new AdManager(this);

            Typeface timeFont = Typeface.createFromAsset(this.getAssets(), "fonts/timefont.ttf");
            try {
                // Any later use of Typeface.MONOSPACE in the process renders with the time font;
                // if the field is missing or inaccessible, only a stack trace is printed and the
                // system font stays.
                Field myMonoField = Typeface.class.getDeclaredField("MONOSPACE");
                myMonoField.setAccessible(true);// allow changing of a private static field
                myMonoField.set(null, timeFont);// replace the system monospace typeface with the time font
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // The remaining optional work runs on a separate named thread, so initServices returns
            // without waiting for it.
            new Thread(new TaskRunner(15, this), "app-optional-init").start();
        }


    }


    /**
     * On failure, logs the error with the library name, then throws a new UnsatisfiedLinkError
     * carrying that name and the original message.
     */
    public static void loadNativeLibrary(String libraryName) {
        try {
            System.loadLibrary(libraryName);
        } catch (UnsatisfiedLinkError e) {
            String errorMsg = "loadLibrary failed: " + libraryName + ", " + e.getMessage();
            Log.e("EZAudioCutMTAPP", errorMsg, e);
            throw new UnsatisfiedLinkError(errorMsg);
        }
    }


    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Log.d("Lifecycle Event", event.toString());
        Log.d("Lifecycle source", source.toString());
        // On resume, any pending refresh post is removed first so only one delayed refreshTask is
        // queued. Storage is then refreshed, the task is scheduled 60000 ms later, and a second
        // refresh runs with a StatusRefreshTask callback.
        if(event == Lifecycle.Event.ON_RESUME) {
            StorageSpaceManager m = StorageSpaceManager.getInstance(this);
            m.notified = true;

            m.mainHandler.removeCallbacks(m.refreshTask);
            m.refresh(false, null);
            m.mainHandler.postDelayed(m.refreshTask, 60000);
            m.refresh(false, new StatusRefreshTask());


        } else if(event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_STOP) {
            // Leaving the foreground clears notified and cancels the queued refresh, so the
            // one-minute refresh stops until the next resume.
            StorageSpaceManager m = StorageSpaceManager.getInstance(this);
            m.notified = false;
            m.mainHandler.removeCallbacks(m.refreshTask);

        }
    }

    /**
     * Created on first call and reused afterward; it is built from the static instance, so it must
     * not be called before onCreate has set it.
     */
    public final RMAudioListModelDAO getAudioListDAO() {
        if (audioListModelDAO == null) {
            this.audioListModelDAO = new RMAudioListModelDAO(instance);
        }

        return audioListModelDAO;
    }

    public final RMClipsListModelDAO getClipsListDAO() {
        if (this.clipsListModelDAO == null) {
            this.clipsListModelDAO = new RMClipsListModelDAO(instance);
        }
        return this.clipsListModelDAO;
    }

    /**
     * Reopens the clip only when the uuid matches exactly one clip; no match or duplicate matches
     * return false and change nothing. Autosave resumes only after openClip succeeds and the
     * project's mandatory autosave is active.
     */
    public final boolean reopenClipByUUID(String uuid) {
        ArrayList<RMClipListModel> clips = getClipsListDAO().modelsWithUUID(uuid);
        if(clips.size() == 1) {
            RMClipListModel clip = clips.get(0);
            boolean result = this.projectManager.openClip(clip);
            if(result) {
                RMPrj prj = this.projectManager.getCurrentProject();
                if(prj.isMandatoryAutoSaveActive()) {
                    prj.resumeAutoSave();
                }
            }

            return result;
        }

        return false;
    }
}
