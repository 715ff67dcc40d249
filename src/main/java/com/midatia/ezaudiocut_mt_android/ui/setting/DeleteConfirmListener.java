/*
 * Handles the positive button of the warning about an unexpired advanced version. It moves the
 * delete-account screen to its verification page, making the same switch DeleteUserClickListener
 * makes directly when no warning is needed.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.DialogInterface;
import android.view.View;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final DeleteUserActivity activity;

    public DeleteConfirmListener(DeleteUserActivity deleteUserActivity) {
        activity = deleteUserActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.currentPage = 1;
        activity.page1Layout.setVisibility(View.GONE);
        activity.verifyPage.setVisibility(View.VISIBLE);
    }
}
