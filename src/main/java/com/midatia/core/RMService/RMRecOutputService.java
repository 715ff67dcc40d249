/*
 * Hosts the recording engine as an Android service. onCreate builds a main-thread Handler and one
 * RecordServiceBinder, and every bind gets that same binder. serviceState is a static that other
 * code can read without binding: onCreate sets it to 1, onStartCommand to 2 and onDestroy to 0.
 * When the app's task is removed, the exiting flag lets only one exit save be requested.
 */
package com.midatia.core.RMService;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import recorder.service.ExitSaveLauncher;
import recorder.service.RecordServiceBinder;

/**
 * The recording and playback service of the editors. Its binder is the engine
 * (RecordServiceBinder); when the app's task is removed the open project is saved and closed on a
 * thread of its own before the service stops.
 */
public class RMRecOutputService extends Service {
    /** 0 not created, 1 created (bound), 2 started in the foreground. */
    public static volatile int serviceState;

    /**
     * Made once in onCreate and returned by onBind; it is null only before onCreate runs, which
     * onTaskRemoved checks.
     */
    public RecordServiceBinder engine;
    public final AtomicBoolean exiting = new AtomicBoolean(false);
    /** Scratch for the per-track level read-out: {left, right}. */
    public final int[] levels = new int[2];
    public Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        engine = new RecordServiceBinder(this);
        serviceState = 1;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceState = 2;
        // START_NOT_STICKY means the system does not recreate the service on its own after killing
        // the process.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return engine;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // compareAndSet lets only the first removal start the exit save; any later call finds the
        // flag already true and does nothing.
        if (engine != null && exiting.compareAndSet(false, true)) {
            // Stops play or record (a recording is kept), then saves and closes the project.
            engine.requestRecord(true, true, new ExitSaveLauncher(this));
        }
    }

    @Override
    public void onDestroy() {
        serviceState = 0;
        super.onDestroy();
    }
}
