/*
 * Holds the state of one temporary audio file: its path, an open stream, timing values, a worker
 * thread with a volatile stop flag and a progress callback. deleteTempFiles releases the stream
 * and removes the file together with its ".wfm" companion.
 */
package app.audio.processing;

import java.io.File;

import app.helpers.IntentFactory;
import app.clipzip.ClipZipContext;

public final class TempAudioFiles {
    public String name;
    public String filePath;
    public ClipZipContext stream;
    public boolean dirty;
    public long startTime;
    public long length;
    public long offset;
    public Thread worker;
    public volatile boolean stopped;
    public TaskProgressCallback task;

    // Releases the open stream, then removes the audio file and its ".wfm" companion.
    public static void deleteTempFiles(TempAudioFiles ctx) {
        if (ctx.stream != null) {
            ctx.stream.release();
            // Clearing the reference lets a second call skip the release.
            ctx.stream = null;
        }
        if (ctx.filePath != null) {
            File f = new File(ctx.filePath);
            if (f.exists()) {
                f.delete();
            }
            File wfm = new File(IntentFactory.concat(new StringBuilder(), ctx.filePath, ".wfm"));
            if (wfm.exists()) {
                wfm.delete();
            }
        }
    }
}
