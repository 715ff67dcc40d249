/*
 * Holds the state of one folder-zip run that is shared between threads: atomic cancel and started
 * flags, the worker thread and a current index. Helpers pick a free zip name, delete a failed zip
 * and post results to the main thread through a Handler bound to the main looper.
 */
package app.share;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.clipzip.ClipZipContext;
import com.midatia.ezaudiocut_mt_android.ui.common.ShareRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FolderZipProcess {
    private static final String TAG = "RMFolderZipProcess";
    public final AtomicBoolean cancelRequested;
    public int currentIndex;
    public final Handler mainHandler;
    public final AtomicBoolean started;
    public volatile Thread worker;

    public FolderZipProcess() {
        this.cancelRequested = new AtomicBoolean(false);
        this.started = new AtomicBoolean(false);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.currentIndex = -1;
    }

    public static File uniqueZipFile(File file, String str) {
        String baseName;
        if (str == null) {
            baseName = "";
        } else {
            // Characters not allowed in file names become underscores, and a null or blank name
            // falls back to "clip"; e.g. "a/b" gives "a_b.zip", then "a_b (1).zip" and "a_b
            // (2).zip" while earlier names exist.
            baseName = str.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
        }
        if (baseName.isEmpty()) {
            baseName = "clip";
        }
        File zipFile = new File(file, baseName.concat(".zip"));
        int counter = 1;
        while (zipFile.exists()) {
            zipFile = new File(file, baseName + " (" + counter + ").zip");
            counter++;
        }
        return zipFile;
    }

    public static void deleteFailedZip(String str) {
        File file = new File(str);
        if (file.exists() && !file.delete()) {
            Log.w(TAG, "Unable to delete failed zip: " + str);
        }
    }

    public final boolean isCancelled() {
        // True once the flag is set or when the calling thread has been interrupted, so either way
        // of stopping is seen.
        return this.cancelRequested.get() || Thread.currentThread().isInterrupted();
    }

    public final void postToMain(ClipZipContext owner, boolean success, ArrayList arrayList) {
        // The list is copied so the main-thread runnable works on a snapshot that later changes by
        // the caller can't alter.
        ArrayList arrayList2 = new ArrayList(arrayList);
        ShareRunnable shareRunnable = new ShareRunnable(owner, success, arrayList2, 2);
        this.mainHandler.post(shareRunnable);
    }
}
