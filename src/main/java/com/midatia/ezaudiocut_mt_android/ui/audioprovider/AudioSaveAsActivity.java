/*
 * Holds counters for a batch save that are updated elsewhere. a() checks whether d has reached
 * total and, if so, shows the saved and failed counts in a toast and closes the screen.
 */
package com.midatia.ezaudiocut_mt_android.ui.audioprovider;

import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

/**
 * Saves a batch of audio files under new names. Each finished file counts as saved (e) or failed
 * (f) and as done (d); h is set while a file is being written. a() closes the screen with a
 * summary once every file of the batch (total) is done.
 */
public class AudioSaveAsActivity extends BaseActivity {
    public boolean h;
    public int d;
    public int e;
    public int f;
    public int total;

    public void a() {
        // Returns while any file is still pending. With total at 0, the first call closes the
        // screen at once.
        if (d < total) {
            return;
        }
        Toast.makeText(this, "已保存 " + e + "，失败 " + f, Toast.LENGTH_SHORT).show();
        finish();
    }
}
