/*
 * Wraps a BaseActivity as an ActivityCallback and exposes it through the public activity field.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import app.projectopen.ActivityCallback;

public final class ActivityCallbackHolder implements ActivityCallback {

	public final BaseActivity activity;

	public ActivityCallbackHolder(BaseActivity activity) {
		this.activity = activity;
	}

}
