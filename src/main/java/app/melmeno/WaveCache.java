/*
 * Holds two engines, their file paths, encoder caches and worker state for one cached pair.
 * deleteFiles tears them down in order: it closes any open engine, deletes each path's .wfm
 * companion, releases and nulls both caches, then deletes both data files.
 */
package app.melmeno;

import com.midatia.core.RMEny;

import app.audio.AudioEncoder;
import app.audio.processing.SeparateSaveTask;
import app.helpers.IntentFactory;

import java.io.File;

public final class WaveCache {
    public String name, tag;
    public RMEny primaryEngine;
    public RMEny secondaryEngine;
    public String primaryPath, secondaryPath;
    public AudioEncoder primaryCache, secondaryCache;
    public long startTime, endTime;
    public volatile boolean cancelled;
    public boolean closed;
    public SeparateSaveTask saveTask;
    public Thread worker;

    /**
     * Both engines and both paths must be non-null, or this throws NullPointerException.
     */
    public final void deleteFiles() {
        if (primaryEngine.isOpen()) primaryEngine.close();
        if (secondaryEngine.isOpen()) secondaryEngine.close();

        // 删除波形图
        String path = IntentFactory.concat(new StringBuilder(), primaryPath, ".wfm");
        File file = new File(path);
        if (file.exists()) file.delete();

        path = IntentFactory.concat(new StringBuilder(), secondaryPath, ".wfm");
        file = new File(path);
        if (file.exists()) file.delete();

        // The caches are released and nulled, so a repeated call skips them. The engines and paths
        // are not cleared.
        if (null != primaryCache) {
            primaryCache.release();
            primaryCache = null;
        }
        if (null != secondaryCache) {
            secondaryCache.release();
            secondaryCache = null;
        }

        file = new File(primaryPath);
        if (file.exists()) file.delete();
        file = new File(secondaryPath);
        if (file.exists()) file.delete();
    }
}
