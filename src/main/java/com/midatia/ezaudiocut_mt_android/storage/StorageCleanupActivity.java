/*
 * When the screen is created, it asks StorageSpaceManager for a fresh free-space reading and
 * passes an ActivityResultAdapter as the callback target. It also starts a background scan through
 * reloadEntries. The scan walks the internal and external cache folders on its own thread. It then
 * posts the file list and byte total back to the main thread, which replaces the shared fields
 * temporaryFiles and temporaryBytes and runs a ScanUiUpdater with a status code. showScanResults
 * reads those two fields, so its text only reflects a finished scan. The three buttons share one
 * listener class and are told apart by an index.
 */
package com.midatia.ezaudiocut_mt_android.storage;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.common.ActivityResultAdapter;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.newstudio_android_cn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.compat.ContentHolder;
import app.storage.CleanupButtonListener;
import app.storage.ProjectState;
import app.storage.ScanUiUpdater;
import app.storage.StorageSpaceManager;

/**
 * Shows how much storage is free, lists the app's temporary files (everything in its cache
 * folders) and offers to delete them, to open the system storage settings, and to open the
 * recycle bin.
 */
public class StorageCleanupActivity extends BaseActivity {
    /** At most this many temporary files are kept in the list; the rest wait for the next scan. */
    public static final int maxTemporaryListItems = 10000;

    /**
     * Replaced as a whole on the main thread after each scan. The scanning thread fills its own
     * list and never touches this one.
     */
    public final List<File> temporaryFiles = new ArrayList<>();
    /**
     * Sum of the lengths of the files in temporaryFiles only. Files past the list cap are not
     * counted.
     */
    public long temporaryBytes;
    public Dialog progressDialog;
    public ProgressBar scanProgress;
    public TextView statusText;
    public TextView temporaryText;
    public Button clearTemporaryButton;
    /**
     * Bound to the main looper so the scan thread can hand its results back to the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3_activity_storage_cleanup);
        if (titleTextView != null) {
            titleTextView.setText(R.string.storage_cleanup_title);
        }
        scanProgress = findViewById(R.id.progress_bar);
        statusText = findViewById(R.id.statusTextID);
        temporaryText = findViewById(R.id.detailID);
        // Disabled while a scan runs and re-enabled by showScanResults when files were found.
        clearTemporaryButton = findViewById(R.id.okBtnID);
        // All three buttons use CleanupButtonListener, and the second argument (0, 1 or 2) selects
        // which action the shared listener runs.
        findViewById(R.id.settingID).setOnClickListener(new CleanupButtonListener(this, 0));
        clearTemporaryButton.setOnClickListener(new CleanupButtonListener(this, 1));
        findViewById(R.id.deleteID).setOnClickListener(new CleanupButtonListener(this, 2));
        StorageSpaceManager.getInstance(this).refresh(true, new ActivityResultAdapter(this, 1));
        // The views must be looked up before this call, because reloadEntries uses scanProgress
        // and clearTemporaryButton straight away.
        reloadEntries();
    }

    /** Shows the free space measured for this screen. */
    public final void onCleanupResult(ProjectState state) {
        // The reading can arrive after the screen has started closing. In that case it is dropped,
        // as is a null state.
        if (isFinishing() || isDestroyed() || state == null) {
            return;
        }
        // A negative availableBytes marks a failed measurement, and a banner replaces the
        // free/total figures.
        if (state.availableBytes < 0) {
            statusText.setText(R.string.storage_unavailable_banner);
        } else {
            statusText.setText(getString(R.string.a3_storage_status,
                    Formatter.formatFileSize(this, state.availableBytes),
                    Formatter.formatFileSize(this, state.totalBytes)));
        }
    }

    /** Scans the cache folders again on a worker thread. */
    public final void reloadEntries() {
        scanProgress.setVisibility(View.VISIBLE);
        // Kept disabled during the scan so the list cannot be cleared while a new one is being
        // built.
        clearTemporaryButton.setEnabled(false);
        // Built on the main thread before the worker starts, then captured by the posted callback
        // for ScanUiUpdater.
        final ContentHolder holder = new ContentHolder(0, this);
        new Thread(() -> {
            ArrayList<File> files = new ArrayList<>();
            long bytes = 0;
            // A SecurityException from either root ends the whole loop. Files already collected
            // are still posted, but success becomes false, so ScanUiUpdater receives 1 instead of
            // 0.
            boolean ok = true;
            try {
                // getExternalCacheDir returns null when shared storage is unavailable, and the
                // null check below skips it.
                File[] roots = {getCacheDir(), getExternalCacheDir()};
                for (File root : roots) {
                    if (root != null) {
                        bytes += collect(root, files);
                    }
                }
            } catch (SecurityException e) {
                ok = false;
            }
            // Copied into final locals because the lambda cannot capture the reassigned bytes and
            // ok.
            final long total = bytes;
            final boolean success = ok;
            mainHandler.post(() -> {
                // Clearing and refilling here, on the main thread, keeps temporaryFiles on a
                // single thread.
                temporaryFiles.clear();
                temporaryFiles.addAll(files);
                temporaryBytes = total;
                new ScanUiUpdater(holder, success ? 0 : 1).run();
            });
        }, "storage-scan").start();
    }

    /**
     * Recursively sums file lengths under dir and appends files to out until it holds
     * maxTemporaryListItems. Directories are still descended after the cap is reached, but later
     * files are neither listed nor counted. For example, with 10000 files already listed, a
     * further 5 MB file adds 0 bytes. An unreadable directory, where listFiles returns null,
     * contributes 0.
     */
    private static long collect(File dir, List<File> out) {
        long bytes = 0;
        File[] children = dir.listFiles();
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                bytes += collect(child, out);
            } else if (out.size() < maxTemporaryListItems) {
                out.add(child);
                bytes += child.length();
            }
        }
        return bytes;
    }

    /** Shows the scanned temporary files and enables clearing when there are any. */
    public final void showScanResults() {
        // With 3 files totalling 2048 bytes, the format string receives 3 and the locale-formatted
        // size of 2048 bytes.
        temporaryText.setText(getString(R.string.a3_temporary_files, temporaryFiles.size(),
                Formatter.formatFileSize(this, temporaryBytes)));
        // An empty scan leaves clearing disabled, including one cut short by a SecurityException
        // before any file was found.
        clearTemporaryButton.setEnabled(!temporaryFiles.isEmpty());
    }
}
