/*
 * Holds the settings and working state of one clip job: the source path, level bounds and step,
 * the output base path, a waveform writer, an engine, a worker and a callback. releaseResources
 * closes the engine and writer and deletes the output file together with its .wfm sidecar.
 */
package app.audio.processing;

import app.audio.AudioEncoder;
import app.helpers.IntentFactory;

import com.midatia.core.RMEny;

import java.io.File;

public final class ClipTask {
    public final String sourcePath;
    public final double minLevel;
    public final double maxLevel;
    public final double step;
    public String label;
    public String basePath;
    public AudioEncoder waveformWriter;
    public TaskProgressCallback callback;
    public Thread worker;
    public long startTime = 0L;
    public RMEny engine = null;
    public boolean finished = false;
    /**
     * Volatile, so a worker thread sees a stop set by another thread.
     */
    public volatile boolean stopped = false;

    /**
     * frameCount is stored as startTime, and lufsValue as maxLevel.
     */
    public ClipTask(String sourcePath, long frameCount, double minLevel, double lufsValue, double step) {
        this.sourcePath = sourcePath;
        this.startTime = frameCount;
        this.minLevel = minLevel;
        this.maxLevel = lufsValue;
        this.step = step;
    }

    // Releases the engine and writer and deletes the output file with its waveform file.
    public static void releaseResources(ClipTask task) {
        // Each resource is nulled after release, so a repeated call skips it.
        if (task.engine != null) {
            task.engine.close();
            task.engine = null;
        }

        File file = new File(IntentFactory.concat(new StringBuilder(), task.basePath, ".wfm"));
        if (file.exists()) {
            file.delete();
        }

        if (task.waveformWriter != null) {
            task.waveformWriter.release();
            task.waveformWriter = null;
        }

        file = new File(task.basePath);
        if (file.exists()) {
            file.delete();
        }

    }

}
