/*
 * Holds the state of one center-cut run: the output names, duration, stop and cancel flags, legacy
 * engine, encoder, progress object and worker thread. Its two static methods tear down a run's
 * outputs. They close the engine, release the encoder and delete the files derived from basePath.
 */
package app.melmeno;

import com.midatia.core.RMEny;

import app.audio.AudioEncoder;
import app.helpers.IntentFactory;

import java.io.File;

public final class TaskState {
    public String basePath;
    public String outputName;
    public long duration;
    /**
     * Volatile, so a stop set on one thread is seen by another.
     */
    public volatile boolean stopped;
    public boolean cancelled;
    public RMEny engine;
    public AudioEncoder writer;
    public Object dialog;
    public Thread worker;

    /**
     * Closes and clears the engine, deletes basePath + ".wfm", releases the writer, then deletes
     * the file at basePath and basePath + ".pcm". Each delete is skipped when its file does not
     * exist, and basePath must be non-null for the File constructor.
     */
    public static void deleteOutput(TaskState task) {
        if (task.engine != null) {
            task.engine.close();
            task.engine = null;
        }

        String path = IntentFactory.concat(new StringBuilder(), task.basePath, ".wfm");
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        if (task.writer != null) {
            task.writer.release();
            task.writer = null;
        }

        file = new File(task.basePath);
        if (file.exists()) {
            file.delete();
        }

        path = IntentFactory.concat(new StringBuilder(), task.basePath, ".pcm");
        file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Runs the same teardown steps, in the same order, as deleteOutput.
     */
    public static void discardOutput(TaskState task) {
        if (task.engine != null) {
            task.engine.close();
            task.engine = null;
        }

        String path = IntentFactory.concat(new StringBuilder(), task.basePath,
                ".wfm");
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        if (task.writer != null) {
            task.writer.release();
            task.writer = null;
        }

        file = new File(task.basePath);
        if (file.exists()) {
            file.delete();
        }

        path = IntentFactory.concat(new StringBuilder(), task.basePath, ".pcm");
        file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
