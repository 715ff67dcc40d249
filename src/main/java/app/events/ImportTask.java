/*
 * Works in two roles, keyed by kind and target. As a dialog click listener it stops a running job,
 * each kind casting target to its own type. As a Runnable it opens the import screen for path.
 * Exports set the aborted flag and cancel the current worker. The zip share sets its flag and
 * interrupts its thread. Noise reduction only sets a stop flag.
 */
package app.events;

import android.content.DialogInterface;

import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.newstudio_code.mt.BelvaTecActivity;

import app.audio.task.ExportDelegate;
import app.melmeno.NoiseReductionSession;
import app.melmeno.ResampleExporter;
import app.share.FolderZipProcess;
import app.util.ToastUtil;

/**
 * The cancel button of a progress dialog, by kind: 1 the URL download of the import screen,
 * 5 an export, 6 a project zip share, 7 a noise reduction run. As a Runnable (kind 6 with a path)
 * it asks the editor to insert a file through the import screen.
 */
public final class ImportTask implements DialogInterface.OnClickListener, Runnable {
    public final int kind;
    public final Object target;
    public final String path;
    public final String markName;

    /**
     * Used for the dialog listener; path stays null, so run() does nothing for an object built
     * this way.
     */
    public ImportTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.path = null;
        this.markName = null;
    }

    public ImportTask(Object target, String path, String markName, int kind) {
        this.kind = kind;
        this.target = target;
        this.path = path;
        this.markName = markName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1: {
                ImportAudioActivity activity = (ImportAudioActivity) target;
                // Bumping the counter makes late callbacks of this download stale.
                activity.teardownCounter++;
                // The id is cleared before the toast is cancelled, so a second tap finds 0 and
                // cancels nothing.
                int id = activity.downloadId;
                activity.downloadId = 0;
                if (id != 0) {
                    ToastUtil.cancel(id);
                }
                activity.dismissDownloadDialog(activity.downloadDialog);
                return;
            }
            case 5: {
                ExportDelegate delegate = (ExportDelegate) target;
                // The flag is set before the worker is cancelled. The worker is read once into a
                // local, so the null check and the call see the same object.
                delegate.aborted = true;
                ResampleExporter worker = delegate.currentWorker;
                if (worker != null) {
                    worker.cancel();
                }
                delegate.dismissProgressDialog();
                return;
            }
            case 6: {
                FolderZipProcess process = (FolderZipProcess) target;
                // The flag is set before the interrupt, so a worker that is not blocked, and so
                // misses the interrupt, can still see the flag at its next check.
                process.cancelRequested.set(true);
                Thread worker = process.worker;
                if (worker != null) {
                    worker.interrupt();
                }
                return;
            }
            // Kind 7 and any unlisted kind end here; this only sets the flag and does not wait for
            // the session to stop.
            default: {
                NoiseReductionSession session = (NoiseReductionSession) target;
                session.stopRequested = true;
                return;
            }
        }
    }

    @Override
    public void run() {
        BelvaTecActivity activity = (BelvaTecActivity) target;
        // Skips an activity that is finishing or destroyed, since the Runnable may run after the
        // screen has gone.
        if (path != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.openImportAudio(path, markName, true);
        }
    }
}
