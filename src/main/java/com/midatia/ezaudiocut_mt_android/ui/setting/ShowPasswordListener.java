/*
 * One click listener serves two uses, chosen by the constructor. Without a recorder, it only
 * toggles the clicked view's selected state. With a recorder, indexes 2 and 3 route to the
 * recorder. The lock check runs first and, when a recorder is set, applies to every index,
 * including the plain toggle.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.recorder.ServerRecorderActivity;

/**
 * The eye icon of password field index (0 or 1): each tap flips the icon between its shown and
 * hidden look. On the recorder screen, index 2 is the record button, which starts the take and then
 * pauses or resumes it, and index 3 the complete button, which ends the take and closes the screen;
 * both do nothing while the screen is locked.
 */
public final class ShowPasswordListener implements View.OnClickListener {
    public final int index;
    /**
     * Null when built with the one-argument constructor, in which case the lock check and the
     * recorder branches are skipped.
     */
    public final ServerRecorderActivity recorder;

    public ShowPasswordListener(int index) {
        this.index = index;
        this.recorder = null;
    }

    public ShowPasswordListener(ServerRecorderActivity recorder, int index) {
        this.index = index;
        this.recorder = recorder;
    }

    @Override
    public final void onClick(View view) {
        // Boolean.TRUE.equals treats a null isLocked as unlocked.
        if (recorder != null && Boolean.TRUE.equals(recorder.isLocked)) {
            return;
        }
        if (index == 2 && recorder != null) {
            recorder.toggleRecord(view);
            return;
        }
        if (index == 3 && recorder != null) {
            // completeRecording runs before finish, so the screen closes only after the take is
            // ended.
            recorder.completeRecording();
            recorder.finish();
            return;
        }
        // Reached for indexes other than 2 and 3, and for 2 and 3 without a recorder.
        view.setSelected(!view.isSelected());
    }
}
