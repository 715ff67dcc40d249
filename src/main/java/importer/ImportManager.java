/*
 * Process-wide singleton that queues project archive imports and reports to registered listeners.
 * importArchive raises pendingCount, tells every listener, opens the uri and hands the descriptor
 * to one background thread. Progress and results reach listeners as posts on the main looper. The
 * fields are typed Object and cast at each use, so their initializers fix the real types.
 */
package importer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.tasks.TaskRunnable;
import cliptasks.TaskResult;
import requests.ImportRequest;

/**
 * Imports shared project archives one at a time (TaskRunnable 26) and tells the registered
 * ImportClipActivity listeners the pending count (27) and each result (28).
 */
public final class ImportManager {
    public static ImportManager instance;

    public final Object context;
    public final Object handler = new Handler(Looper.getMainLooper());
    public final Object listeners = new CopyOnWriteArraySet<ImportListener>();
    public final Object pendingCount = new AtomicInteger();
    public final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "RMProjectImport");
        t.setDaemon(true);
        return t;
    });

    public ImportManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot create two managers; only the first caller's context is
     * kept.
     */
    public static synchronized ImportManager get(Context context) {
        if (instance == null) {
            instance = new ImportManager(context);
        }
        return instance;
    }

    /**
     * A newly added listener gets the current count right away, through a post rather than inline.
     */
    public void addListener(ImportListener listener) {
        ((CopyOnWriteArraySet<ImportListener>) listeners).add(listener);
        ((Handler) handler).post(new TaskRunnable(this, 27, listener));
    }

    public void removeListener(ImportListener listener) {
        ((CopyOnWriteArraySet<ImportListener>) listeners).remove(listener);
    }

    /** Queues the archive at uri; a uri that cannot be opened reports a failed import. */
    public void importArchive(Uri uri) {
        // The count rises before the open attempt, so listeners see the import as pending while
        // the uri is opened.
        Context ctx = (Context) context;
        ((AtomicInteger) pendingCount).incrementAndGet();
        for (ImportListener listener : (CopyOnWriteArraySet<ImportListener>) listeners) {
            ((Handler) handler).post(new TaskRunnable(this, 27, listener));
        }
        ParcelFileDescriptor descriptor;
        try {
            descriptor = ctx.getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException | SecurityException e) {
            Log.e("RMProjectImport", "Unable to open " + uri, e);
            descriptor = null;
        }
        // On failure the count is lowered again and a failed TaskResult is posted; no task reaches
        // the executor.
        if (descriptor == null) {
            ((AtomicInteger) pendingCount).decrementAndGet();
            ((Handler) handler).post(new TaskRunnable(this, 28, new TaskResult(false)));
            return;
        }
        // Task 26 gets the uri, the display name, which may be null, and the open descriptor.
        executor.execute(new TaskRunnable(this, 26, new ImportRequest(uri, displayNameOf(ctx, uri), descriptor)));
    }

    static String displayNameOf(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // Only the first row's display name is read; no row, a null cursor or a provider
            // exception gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.w("RMProjectImport", "No display name for " + uri, e);
        }
        return null;
    }

    public static void deleteFile(File file) {
        // The result of delete is ignored.
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /** Removes what is left in the temp folder, keeping the folder itself. */
    public static void cleanDirectory(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        // An unreadable folder lists as null and is left untouched.
        if (children != null) {
            for (File child : children) {
                fileutil.FileTools.deleteTree(child);
            }
        }
    }
}
