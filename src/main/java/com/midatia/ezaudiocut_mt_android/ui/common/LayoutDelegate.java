/*
 * Holds the activity it was made for; the reference is final and set only in the constructor.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Activity;

/** Layout work done on behalf of an activity (TaskRunnable kind 4 relays out its header). */
public class LayoutDelegate {
    public final Activity activity;

    public LayoutDelegate(Activity activity) {
        this.activity = activity;
    }
}
