/*
 * Each job fills only its own group of fields, through a constructor or by direct writes, and the
 * rest stay null, false or zero. onDownloadComplete serves the download group. commitAppend, flush
 * and release serve the silence-removal group: commitAppend may be called again and again, and
 * release must come last because it nulls the encoder, resource and remover that commitAppend
 * needs. onReferenceCleared only forwards to the reference it is given.
 */
package app.clipzip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;

import com.midatia.core.RMAudioLib.RMMuteRemover;
import com.midatia.core.RMEny;
import com.midatia.ezaudiocut_mt_android.db.AudioLibrarySaver;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import app.audio.AudioEncoder;
import app.util.ActivityUtils;
import app.ref.CleanupRef;

/**
 * Context object handed to one background job. Which fields are set depends on the job:
 * <ul>
 * <li>project zip share: fragment, process (the zip task), title and dialog;</li>
 * <li>pasted-URL download: activity, dialog, dir and fileName (told when the file is complete);</li>
 * <li>silence removal: buffer, encoder, resource (the waveform writer) and muteRemover;</li>
 * <li>storage clean-up: mainHandler, executor, directories and context;</li>
 * <li>event upload: store and scheduler (nothing is sent in this build);</li>
 * <li>emoji font: typeface and metadata.</li>
 * </ul>
 */
public final class ClipZipContext {
    public Object fragment;
    public Object process;
    public Object title;
    public Object dialog;

    public ImportAudioActivity activity;
    public String dir;
    public String fileName;

    public byte[] buffer;
    public AudioEncoder encoder;
    public Object resource;
    public Object muteRemover;

    public Handler mainHandler;
    public Object executor;
    public Object directories;
    public Context context;

    public Object store;
    public Object scheduler;
    public Object executorProvider;
    public Object guardProvider;
    public boolean flag;
    public Object processState;

    public Typeface typeface;
    public Object metadata;

    public ClipZipContext() {
    }

    /** Project zip share. */
    public ClipZipContext(Object fragment, Object process, String title, Object dialog) {
        this.fragment = fragment;
        this.process = process;
        this.title = title;
        this.dialog = dialog;
    }

    /** Pasted-URL download into dir/fileName. */
    public ClipZipContext(ImportAudioActivity activity, ProgressDialog2 dialog, String dir, String fileName) {
        this.activity = activity;
        this.dialog = dialog;
        this.dir = dir;
        this.fileName = fileName;
    }

    /** Event upload. */
    public ClipZipContext(Object executorProvider, Object store, Object scheduler, Object guardProvider, boolean flag) {
        this.executorProvider = executorProvider;
        this.store = store;
        this.scheduler = scheduler;
        this.guardProvider = guardProvider;
        this.flag = flag;
    }

    /** Emoji font. */
    public ClipZipContext(Typeface typeface, Object metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }

    /**
     * The download is complete: the screen imports the file like a local one, and a copy of it
     * (saveDownload removes the file it is given) becomes a Download row of the audio library.
     */
    public void onDownloadComplete() {
        ImportAudioActivity host = this.activity;
        // Without an activity, this context was not built for a download and nothing happens.
        if (host == null) return;
        // The dialog is dismissed before the liveness check, so it closes even when the screen has
        // already gone.
        host.dismissDownloadDialog((ProgressDialog2) this.dialog);
        if (!host.isAlive()) return;
        host.downloadId = 0;
        // dir is joined without a separator, so it must end with one. For dir /d/ and fileName
        // a.mp3, the path is /d/a.mp3 and the copy is /d/library-a.mp3.
        String path = this.dir + this.fileName, copy = this.dir + "library-" + this.fileName, name = this.fileName;
        // The screen imports the original file on the main thread while the copy and the library
        // save run on a separate thread. Because saveDownload removes only the copy, the import
        // keeps its file.
        host.importLocalAudio(path, null);
        new Thread(() -> {
            // The broadcast is sent only when the copy succeeds and saveDownload returns 0. A
            // failed copy or save reports nothing.
            if (ActivityUtils.copyFile(path, copy) && AudioLibrarySaver.saveDownload(host, copy, name) == 0) {
                host.getApplicationContext().sendBroadcast(new Intent("Notice_Insert_AudioFile"));
            }
        }, "download-to-library").start();
    }

    /**
     * Moves what the silence remover has produced so far into the FLAC writer and the waveform
     * file. False when the remover or writer fails.
     */
    public boolean commitAppend() {
        RMMuteRemover remover = (RMMuteRemover) this.muteRemover;
        // Returns false without reading when the remover was never opened or is already closed
        // (handle 0), or when no encoder is set.
        if (remover == null || remover.handle == 0L || this.encoder == null) return false;
        byte[] buf = this.buffer;
        // Drains the remover in a loop. Each getPCM16 call fills at most buf.length, a positive
        // count goes to both outputs, 0 means nothing more is ready and ends with true, and a
        // negative count is an error.
        while (true) {
            int n = RMMuteRemover.getPCM16(remover.handle, buf, buf.length);
            if (n < 0) return false;
            if (n == 0) return true;
            this.encoder.write(0, buf, n);
            // Waveform data is written only when resource is an RMEny. Any other object is
            // skipped, and the PCM still goes to the encoder.
            if (this.resource instanceof RMEny) {
                ((RMEny) this.resource).appendPCM(buf, 0, n, 2);
            }
        }
    }

    /** Finishes the output files of the silence remover. */
    public void flush() {
        // Does nothing beyond release, so after a flush this context can no longer append.
        release();
    }

    /**
     * Closes the writers (which finishes their files, as AudioEncoder.release does) and the
     * remover.
     */
    public void release() {
        // Each part is nulled or its handle zeroed once it is closed, so a second release finds
        // nothing to close again.
        if (this.encoder != null) {
            this.encoder.release();
            this.encoder = null;
        }
        if (this.resource instanceof RMEny) {
            ((RMEny) this.resource).close();
        }
        this.resource = null;
        RMMuteRemover remover = (RMMuteRemover) this.muteRemover;
        if (remover != null && remover.handle != 0L) {
            RMMuteRemover.close(remover.handle);
            remover.handle = 0L;
        }
        this.muteRemover = null;
    }

    /** Called for each reference the cleanup queue hands back. */
    public void onReferenceCleared(CleanupRef ref) {
        // Null references are ignored.
        if (ref != null) ref.cleanup();
    }
}
