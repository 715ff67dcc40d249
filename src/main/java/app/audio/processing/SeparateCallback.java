/*
 * Receives progress and completion from a separator run. Progress is scaled into the first tenth
 * of the range and forwarded only when it moves. A successful, uncancelled completion stores a
 * fresh Spleeter in the session and starts a SeparateTask on a new thread.
 */
package app.audio.processing;

import android.content.Context;

import androidx.lifecycle.i_2;

import separation.SeparatorCallback;
import separation.Spleeter;

public final class SeparateCallback implements SeparatorCallback {
    public final float[] progressBuf;
    public final float[] lastProgress;
    public final i_2 holder;
    public final Context context;
    public final String outputDir;

    public final SeparationSession session;

    public SeparateCallback(SeparationSession session, float[] progressBuf, float[] lastProgress, i_2 holder, Context context, String outputDir) {
        this.progressBuf = progressBuf;
        this.lastProgress = lastProgress;
        this.holder = holder;
        this.context = context;
        this.outputDir = outputDir;
        this.session = session;
    }

    @Override
    public final void onProgress(float progress) {
        this.progressBuf[0] = 0.1F * progress;
        // Changes of 0.001 or less are dropped; raw progress 0.5 becomes 0.05, which is skipped if
        // the last forwarded value was 0.0495.
        if (Math.abs(this.progressBuf[0] - this.lastProgress[0]) > 0.001F) {
            this.lastProgress[0] = this.progressBuf[0];
            this.holder.a(this.lastProgress[0]);
        }
    }

    @Override
    public final void onComplete(Boolean success, String[] paths, String[] gains) {
        if (success && !this.session.cancelled) {
            Spleeter separator = new Spleeter();
            separator.cancelled = false;
            // Storing the engine in the session lets SeparationSession.cancel set its cancelled
            // flag while the task runs.
            session.separator = separator;
            new Thread(new SeparateTask(this, paths, this.context, this.outputDir, this.holder, this.progressBuf, this.lastProgress)).start();
        } else {
            this.holder.b(Boolean.FALSE, (String[])null, (String[])null);
            session.separator = null;
        }
    }
}
