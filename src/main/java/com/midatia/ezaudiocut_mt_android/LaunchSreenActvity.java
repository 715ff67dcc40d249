package com.midatia.ezaudiocut_mt_android;

import app.tasks.TaskRunnable;

import app.task.TaskRunner;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.d_2;
import androidx.appcompat.app.AppCompatActivity;

import com.midatia.newstudio_android_cn.R;

import app.audio.processing.NoiseProfileStore;

/**
 * Splash activity that picks an immediate or a delayed start based on the application's ready
 * flag.
 */
public class LaunchSreenActvity extends AppCompatActivity {
    public static final int INITIAL_STATE = 0;

    public boolean pending;

    // A Handler is used to schedule tasks on the main (UI) thread
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // This Runnable will be posted to the mainHandler to be executed later
    public final TaskRunner launchRunnable = new TaskRunner(16, this);

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Get the root view of the activity from the hierarchy
        View rootView = this.findViewById(android.R.id.content);
        if(rootView == null) {
            return; // If the root view doesn't exist, exit the function
        } else {
            // Request a layout re-measure of the root view
            rootView.requestLayout();

            // Invalidate the root view, forcing it to redraw
            rootView.invalidate();

            // Post a new runnable task to ensure the UI updates
            rootView.post(new TaskRunnable(this, 7, rootView));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView; MainActivity keeps the same order.
        NoiseProfileStore.applyTo(this);

        // Call the superclass's onCreate method to initialize the activity
        super.onCreate(savedInstanceState);

        // Set the layout for the activity (splash screen layout)
        this.setContentView(R.layout.activity_launch_screen_activity_new);

        // Retrieve the application instance if it is an EZAudioCutMTAPP
        Application application = this.getApplication();
        // Stays null when the Application is of another type, which sends startup down the
        // immediate launchRunnable path.
        EZAudioCutMTAPP myApp = null;
        if(application instanceof EZAudioCutMTAPP) {
            myApp = (EZAudioCutMTAPP) this.getApplication();
        }

        // If the application flagged that its service setup was skipped, post a delayed task
        if(myApp != null && myApp.ready) {
            // Post a task to be executed after a delay of 500 milliseconds
            this.mainHandler.postDelayed(new d_2(9, this), 500);
        } else {
            // Otherwise post the launchRunnable to execute immediately
            this.mainHandler.post(this.launchRunnable);
        }
    }

    /**
     * Clears both the delayed task and launchRunnable, so neither one runs after the activity is
     * destroyed.
     */
    @Override
    public final void onDestroy() {
        // Remove all pending Runnables and Messages from the main handler
        this.mainHandler.removeCallbacksAndMessages(null);

        // Call the superclass's onDestroy method to finish cleanup
        super.onDestroy();
    }
}
