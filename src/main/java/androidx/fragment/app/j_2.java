/*
 * Each instance holds three untyped slots and a kind, and run dispatches on the kind, casting the
 * slots to fixed types. A wrong type fails with ClassCastException, and kinds without a case, such
 * as 4 and 8, do nothing. Kinds 5 and 6 are the long file jobs: they run on whatever thread
 * executes this and report back through a main-thread post. Kinds 1, 2, 7 and 9 first check that
 * their receiver is still current or alive and drop the work otherwise.
 */
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.ProcessState;
import com.midatia.core.RMRecordInfo.SaveExitCallback;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecovery;
import com.midatia.newstudio_android_cn.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.audio.processing.ClipProcessDelegate;
import app.clipzip.ClipZipContext;
import app.share.BackgroundJob;
import app.share.DialogUtils;
import app.share.FolderZipProcess;
import app.tasks.TaskRunnable;
import app.util.ActivityUtils;
import scanui.ScanListener;
import storagescan.DeleteResult;

/**
 * One Runnable for several posted jobs; kind picks how a, b and c are read.
 * 1: deliver a recording-recovery result (a ProcessState, b RecordRecovery, c the result).
 * 2: show a message dialog (a Activity, b title, c message).
 * 3: the emoji metadata load (a loader, b its callback, c the executor).
 * 5: zip the clips to share (a FolderZipProcess, b clip list, c ClipZipContext).
 * 6: delete cleanup files (a ClipZipContext, b the files, c the callback).
 * 7: hand storage scan entries to a listener (a BackgroundJob, b ScanListener, c entries).
 * 9: run an action while a process delegate's activity is alive (a delegate, b activity, c action).
 */
public final class j_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;

    public j_2(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                ProcessState state = (ProcessState) a;
                RecordRecovery recovery = (RecordRecovery) b;
                // A result replaced by a newer run, or a recovery no longer attached, is dropped.
                synchronized (state.lock) {
                    if (state.callback != recovery || state.running || state.result != c) {
                        return;
                    }
                    // Clearing result under the lock means a second post of the same result finds
                    // result != c and returns, so the dialog dismissal and the toast happen at
                    // most once.
                    state.result = null;
                }
                recovery.dismissDialog();
                Activity activity = recovery.getActivity();
                // Only a SaveExitCallback whose success is exactly Boolean.TRUE counts as success;
                // a null success or any other result type shows the failure toast.
                boolean success = c instanceof SaveExitCallback && Boolean.TRUE.equals(((SaveExitCallback) c).success);
                // With the activity gone, the dialog is still dismissed but no toast is shown.
                if (activity != null && !success) {
                    Toast.makeText(activity, R.string.record_recover_failed, Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 2: {
                Activity activity = (Activity) a;
                // Showing a dialog on a finishing or destroyed activity can fail, so in that case
                // the message is dropped.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    DialogUtils.showAlert(activity, (String) b, (String) c);
                }
                return;
            }
            case 3: {
                // No emoji font provider exists on this host, so there is no metadata to load; the
                // single-thread pool's idle worker times out by itself.
                return;
            }
            case 5:
                zipClips();
                return;
            case 6:
                deleteFiles();
                return;
            case 7: {
                BackgroundJob scanner = (BackgroundJob) a;
                // Entries from a scan that was cancelled after this was posted never reach the
                // listener.
                if (!scanner.cancelled.get()) {
                    ((ScanListener) b).onEntries((ArrayList) c);
                }
                return;
            }
            case 9: {
                // When the delegate has no activity, the action is skipped entirely.
                if (((ClipProcessDelegate) a).getActivity() != null) {
                    ((Runnable) c).run();
                }
                return;
            }
            default:
                return;
        }
    }

    /** Zips each clip's project folder into the share folder, then reports the zip paths. */
    private void zipClips() {
        FolderZipProcess process = (FolderZipProcess) a;
        List<RMClipListModel> clips = (List<RMClipListModel>) b;
        ClipZipContext owner = (ClipZipContext) c;
        ArrayList<String> paths = new ArrayList<>();
        boolean success = true;
        // All share zips go into one cache subfolder, created on first use; if it cannot be
        // created, the job reports failure with an empty path list.
        File shareDir = new File(EZAudioCutMTAPP.instance.getCacheDir(), "share_clips");
        if (!shareDir.isDirectory() && !shareDir.mkdirs()) {
            process.postToMain(owner, false, paths);
            return;
        }
        for (int i = 0; i < clips.size(); i++) {
            // Cancellation is checked before each clip, inside addToZip for each file, and again
            // after each zip; any of these checks ends the loop with success false.
            if (process.isCancelled()) {
                success = false;
                break;
            }
            // Records on the process object which clip is being zipped.
            process.currentIndex = i;
            RMClipListModel clip = clips.get(i);
            File projectDir = RMPrj.getProjectDir(clip.getUuid());
            // A clip without a project folder fails the whole batch, not just that clip; zips
            // finished earlier stay in paths.
            if (projectDir == null || !projectDir.isDirectory()) {
                success = false;
                break;
            }
            File zip = FolderZipProcess.uniqueZipFile(shareDir, clip.getFileName());
            // Try-with-resources closes the stream, which finishes the zip file, before the cancel
            // check below.
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                // An empty prefix keeps entry names relative to the project folder, for example
                // "audio/a.wav" rather than an absolute path.
                addToZip(out, projectDir, "", process);
            } catch (IOException e) {
                Log.e("NewClipListFragment", "Unable to zip clip " + clip.getUuid(), e);
                // A half-written zip is removed before the loop stops.
                FolderZipProcess.deleteFailedZip(zip.getAbsolutePath());
                success = false;
                break;
            }
            // addToZip returns quietly on cancel and leaves a partial zip, so cancellation is
            // checked here and the zip is deleted.
            if (process.isCancelled()) {
                FolderZipProcess.deleteFailedZip(zip.getAbsolutePath());
                success = false;
                break;
            }
            // Only zips that were fully written and not cancelled are reported.
            paths.add(zip.getAbsolutePath());
        }
        // On failure, paths still holds the zips finished before the failing clip.
        process.postToMain(owner, success, paths);
    }

    /**
     * Walks a folder depth first, writing a directory entry with a trailing slash before its
     * contents so empty folders survive; prefix grows by one level per call, for example "" then
     * "stems/" then "stems/vocals/".
     */
    static void addToZip(ZipOutputStream out, File file, String prefix, FolderZipProcess process) throws IOException {
        File[] children = file.listFiles();
        // listFiles gives null for a non-directory or an unreadable folder, and that subtree is
        // then skipped without error.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (process.isCancelled()) {
                return;
            }
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                out.putNextEntry(new ZipEntry(name + "/"));
                out.closeEntry();
                addToZip(out, child, name + "/", process);
            } else {
                out.putNextEntry(new ZipEntry(name));
                // Each file's input stream is closed after copying, even when the copy throws; the
                // IOException then goes up to zipClips.
                try (InputStream in = new FileInputStream(child)) {
                    ActivityUtils.copyStream(in, out);
                }
                out.closeEntry();
            }
        }
    }

    /**
     * Deletes the listed files that lie inside one of the app's storage roots, then posts how many
     * bytes and files went (TaskRunnable kind 13) and shuts the executor down.
     */
    private void deleteFiles() {
        ClipZipContext context = (ClipZipContext) a;
        List<Object> items = (List<Object>) b;
        List<File> roots = (List<File>) context.directories;
        long bytes = 0L;
        int count = 0;
        // Items that are not Files are skipped and not counted.
        for (Object item : items) {
            if (!(item instanceof File)) {
                continue;
            }
            File file = (File) item;
            // A file is deleted only when its canonical path lies strictly below some root and it
            // is a regular file, so directories and the roots themselves are never removed.
            if (!inside(file, roots) || !file.isFile()) {
                continue;
            }
            // Length is read before deleting, because a deleted file reports 0; bytes counts only
            // files whose delete succeeded.
            long length = file.length();
            if (file.delete()) {
                bytes += length;
                count++;
            }
        }
        ((Handler) context.mainHandler).post(new TaskRunnable(this.c, 13, new DeleteResult(bytes, count)));
        ((ExecutorService) context.executor).shutdown();
    }

    /**
     * Compares canonical paths, so symlinks and ".." segments are resolved before the prefix test.
     * Any IOException reports the file as outside, so it is kept.
     */
    static boolean inside(File file, List<File> roots) {
        try {
            String path = file.getCanonicalPath();
            for (File root : roots) {
                // The separator suffix stops a sibling from matching: root /data/files does not
                // accept /data/files2/x, but it does accept /data/files/x.
                if (path.startsWith(root.getCanonicalPath() + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }
}
