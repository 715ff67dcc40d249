/*
 * Runs the positive-button work of several storage dialogs, choosing what to do by the action code
 * and casting target to the type that action needs. Action 0 opens the cleanup screen, but only
 * from an activity that is still active. Action 1 shows a blocking progress dialog, collects the
 * app's storage directories and hands a copy of the temporary file list, with a callback, to a new
 * single-thread executor. Any other code marks a NoiseProfileTask cancelled and interrupts its
 * worker thread.
 */
package app.storage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.audio.ui.TaskDispatcher;
import app.clipzip.ClipZipContext;
import app.melmeno.NoiseProfileTask;

import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;
import com.midatia.newstudio_android_cn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DialogAction implements DialogInterface.OnClickListener {
    public final int action;
    /**
     * Its runtime type must match action: a FragmentActivity for 0, a StorageCleanupActivity for 1
     * and a NoiseProfileTask otherwise. A mismatch throws ClassCastException in onClick.
     */
    public final Object target;

    public DialogAction(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface d, int w) {
        switch (action) {
            case 0: {
                FragmentActivity activity =
                        (FragmentActivity) target;
                // The click can arrive while the activity is finishing or no longer started; in
                // that case no new screen is opened.
                if (StorageDialogs.isActivityActive(activity)) {
                    activity.startActivity(new Intent(activity, StorageCleanupActivity.class));
                }
                break;
            }
            case 1: {
                StorageCleanupActivity activity =
                        (StorageCleanupActivity) target;
                // The list is copied here and again into items2. The submitted task works on its
                // own list, so later changes to temporaryFiles do not alter what was handed over.
                List<Object> items =
                        new ArrayList<Object>(activity.temporaryFiles);
                // The dialog is indeterminate and not cancelable (the last two arguments are true
                // and false). It is kept in the activity's progressDialog field; nothing in this
                // method dismisses it.
                activity.progressDialog = ProgressDialog.show(activity, null,
                        activity.getString(R.string.storage_delete_progress), true, false);
                ClipZipContext context = new ClipZipContext();
                context.mainHandler = new Handler(Looper.getMainLooper());
                context.executor = Executors.newSingleThreadExecutor();
                ArrayList<File> directories = new ArrayList<File>();
                context.directories = directories;
                Context appContext = activity.getApplicationContext();
                context.context = appContext;

                // Directories are added in a fixed order: internal files, internal cache, external
                // files, external cache. Any the system returns as null is skipped; the external
                // ones are null when shared storage is unavailable.
                File externalRoot = appContext.getFilesDir();
                if (externalRoot != null) {
                    directories.add(externalRoot);
                }
                externalRoot = appContext.getCacheDir();
                if (externalRoot != null) {
                    directories.add(externalRoot);
                }
                externalRoot = appContext.getExternalFilesDir(null);
                if (externalRoot != null) {
                    directories.add(externalRoot);
                }
                externalRoot = appContext.getExternalCacheDir();
                if (externalRoot != null) {
                    directories.add(externalRoot);
                }
                TaskDispatcher callback =
                        new TaskDispatcher(8, activity);
                ArrayList<Object> items2 = new ArrayList<Object>(items);
                ((ExecutorService) context.executor).execute(
                        new androidx.fragment.app.j_2(context, items2, callback, 6));
                break;
            }
            default: {
                NoiseProfileTask p = (NoiseProfileTask) target;
                // Setting the flag comes before the interrupt. A null worker means there is no
                // thread to wake, so only the flag is set.
                p.cancelled = true;
                Thread worker = p.worker;
                if (worker != null) {
                    worker.interrupt();
                }
                break;
            }

        }



    }
}
