/*
 * Hosts the bottom navigation screen. onCreate finds the NavController from the nav host view,
 * binds it to the action bar and bottom bar, and starts an update check once three days have
 * passed since the stored check time. A broadcast receiver for two actions is registered in
 * onStart and removed in onStop or onDestroy, so it is live only while the activity is started. On
 * the first window focus, a rapid-edit audio path from the launch intent is forwarded as a
 * Notice_Rapid_Edit_Audio broadcast, one of the actions that receiver listens for.
 */
package com.midatia.ezaudiocut_mt_android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.midatia.ezaudiocut_mt_android.ad.mob.BaseBannerADActitivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActionReceiver;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsStore;
import com.midatia.newstudio_android_cn.R;

import androidx.core.app.ActivityCompat;
import androidx.navigation.NavController;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashSet;

import app.logging.ErrorLogger;

import navigation.ViewNavFunctions;

import sequence.FilteringIterator;
import sequence.FilteringSequence;
import sequence.GeneratorSequence;
import sequence.SequenceUtils;
import sequence.TransformingSequence;

import app.audio.processing.NoiseProfileStore;

import app.share.AppVersionStore;

import app.projectopen.RecordingController;

// MainActivity extends BaseBannerADActitivity and hosts the bottom navigation
public class MainActivity extends BaseBannerADActitivity  {

    public BottomNavigationView bottomNav;
    public ActionReceiver noticeReceiver;
    public NavController navController;
    public boolean firstFocus = true;

    /**
     * Unboxes the argument, so null throws NullPointerException; bottomNav is assigned in onCreate
     * and must be set before this is called.
     */
    public final void setBottomNavHidden(Boolean hidden) {
        if (hidden) {
            this.bottomNav.setVisibility(View.GONE);
        } else {
            this.bottomNav.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        NoiseProfileStore.applyTo(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_new);
        this.bottomNav = this.findViewById(R.id.nav_view);

        // Both list destinations are top level, so the action bar shows no Up arrow on either.
        int[] topLevelDestinationIds = new int[]{R.id.navigation_cliplist, R.id.navigation_audiolist};
        HashSet topLevelLevelDestinationIds = new HashSet<>();

        for(int i = 0; i < topLevelDestinationIds.length; ++i) {
            topLevelLevelDestinationIds.add(topLevelDestinationIds[i]);
        }

        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(topLevelLevelDestinationIds).build();

        View view;
        Activity activity = this;
        int viewId = R.id.nav_host_fragment;

        // From API 28, requireViewById throws if the id is missing. On older versions a missing
        // view is logged and onCreate returns, leaving navController null and skipping the update
        // check.
        if (Build.VERSION.SDK_INT >= 28) {
            view = (View) ActivityCompat.requireViewById(activity, viewId);

        } else {
            view = activity.findViewById(viewId);
            // instanceof is false for null, so this branch handles a view that was not found.
            if(!(view instanceof View)) {
                String message = "ID does not reference a View inside this Activity";
                ErrorLogger.log(message);
                return;
            }
        }

        View navController = view;

        // Walk up the view hierarchy and take the first attached navigation controller
        GeneratorSequence parentViews = SequenceUtils.generate(navController, ViewNavFunctions.parentOf);
        // The host view is the first element and each later one comes from
        // ViewNavFunctions.parentOf; the first non-null result of navControllerOf along that chain
        // is taken.
        FilteringSequence parentNavControllerOrNull = SequenceUtils.filterNotNull(new TransformingSequence(parentViews, ViewNavFunctions.navControllerOf, 1));
        FilteringIterator iterator = new FilteringIterator(parentNavControllerOrNull);
        NavController navController2 = (NavController) (!iterator.hasNext() ? null : iterator.next());

        if (navController2 == null) {
            // If neither the host view nor any view in the chain has a NavController, activity
            // creation fails with this exception.
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131231345");
        } else {
            this.navController = navController2;

            // The action bar and the bottom bar share one controller, so choosing a tab navigates
            // and each destination change updates the selected tab.
            NavigationUI.setupActionBarWithNavController(this, navController2, appBarConfiguration);
            NavigationBarView navBar = this.bottomNav;
            navController2 = this.navController;

            NavigationUI.setupWithNavController((BottomNavigationView) navBar, navController2);
            WeakReference weakReference = new WeakReference(navBar);

        }

        // Three days in milliseconds is 259,200,000; with a stored check time T, a check starts
        // once the current time is later than T plus that span. The given default is used when no
        // check time was stored.
        long lastSpanTime = 3 * 24 * 60 * 60 * 1000;
        // Reads SettingsStore.sInstance, which the application creates in initServices, so this
        // relies on that setup having run.
        long lastAutoCheckUpdateDate = ((SharedPreferences)SettingsStore.sInstance.preferences).getLong("lastAutoCheckUpdateDate", 1627747200000L);
        Date curTime = new Date();

        if (curTime.getTime() > lastAutoCheckUpdateDate + lastSpanTime) {
            AppVersionStore.checkUpdate(this, true);
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();


        // Normally onStop has already cleared the receiver; this covers a destroy that arrives
        // while it is still registered.
        if(this.noticeReceiver != null) {
            BroadcastReceiver receiver = (BroadcastReceiver)this.noticeReceiver;
            this.unregisterReceiver(receiver);
            this.noticeReceiver = null;
        }


    }


    @Override
    public final void onStart() {
        super.onStart();


        // Any leftover receiver is dropped first, so each start leaves exactly one ActionReceiver
        // registered by this activity.
        if(this.noticeReceiver != null) {
            BroadcastReceiver receiver = (BroadcastReceiver)this.noticeReceiver;
            this.unregisterReceiver(receiver);
            this.noticeReceiver = null;
        }

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("Notice_Rapid_Edit_Audio");
        intentFilter.addAction("com.midatia.rmaudiostudio.EZAudioCut_MT_INSERT_NEW_CLIP");


        ActionReceiver reciever = new ActionReceiver(4, this);
        this.noticeReceiver = reciever;


        // The overload that takes a flag exists from API 33; RECEIVER_EXPORTED lets broadcasts
        // from other apps reach the receiver.
        if(Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver((BroadcastReceiver)reciever, intentFilter, Context.RECEIVER_EXPORTED);

        } else {
            this.registerReceiver((BroadcastReceiver)reciever, intentFilter);
        }


    }

    @Override
    public final void onStop() {
        super.onStop();

        if(this.noticeReceiver != null) {
            BroadcastReceiver receiver = (BroadcastReceiver)this.noticeReceiver;
            this.unregisterReceiver(receiver);
            this.noticeReceiver = null;
        }

    }



    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus) {
            // The extras are read only on the first focus of this instance and are then
            // overwritten with empty strings, so the same intent is not forwarded twice.
            if (this.firstFocus) {
                this.firstFocus = false;
                Intent intent = this.getIntent();
                String audioFilePath1 = intent.getStringExtra("Rapid_Edit_Audio_PATH");
                String markName = intent.getStringExtra("Rapid_Edit_Audio_MARK");
                intent.putExtra("Rapid_Edit_Audio_PATH", "");
                intent.putExtra("Rapid_Edit_Audio_MARK", "");
                String audioFilePath = audioFilePath1;

                if (audioFilePath != null) {
                    File file = new File(audioFilePath);
                    // Forwarding needs an existing file and no recording in progress; otherwise
                    // the request is dropped without notice.
                    if (file.exists()) {
                        EZAudioCutMTAPP application = EZAudioCutMTAPP.instance;
                        RecordingController manager = application.projectManager;
                        if (!manager.isRecording()) {
                            Intent intentNotice = new Intent("Notice_Rapid_Edit_Audio");
                            intentNotice.putExtra("filePath", audioFilePath);
                            intentNotice.putExtra("markName", markName);
                            // Sent while the activity is started, after onStart has registered the
                            // receiver for this action, so its own receiver can get the broadcast.
                            this.sendBroadcast(intentNotice);
                        }
                    }
                }

            }
        }

    }

}
