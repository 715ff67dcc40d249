/*
 * Forwards a storage-state result to the activity it was built with, and the mode given at
 * construction picks which method receives it.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import app.storage.ProjectState;
import app.storage.StorageStateListener;
import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;

public final class ActivityResultAdapter implements StorageStateListener {

	public final int mode;

	public final BaseActivity activity;

	public ActivityResultAdapter(BaseActivity activity, int callbackMode) {
		this.mode = callbackMode;
		this.activity = activity;
	}

	@Override
	public final void onStorageState(ProjectState error) {
		// Mode 0 goes to the static BaseActivity.onStorageCallback. Any other mode casts to
		// StorageCleanupActivity, so the activity must be one or a ClassCastException is thrown.
		switch (this.mode) {
			case 0:
				BaseActivity.onStorageCallback(activity, error);
				return;

			default:
				StorageCleanupActivity cleanupActivity = (StorageCleanupActivity) activity;
				cleanupActivity.onCleanupResult(error);
				return;
		}
	}

}
