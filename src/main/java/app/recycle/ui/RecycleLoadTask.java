/*
 * Runs on a background thread and returns the list from one of two DAO queries, picked by kind,
 * without changes; any kind other than 0 queries clips.
 */
package app.recycle.ui;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Loads the recycle bin off the main thread: kind 0 the recycled audio, kind 1 the recycled clips,
 * newest first. The result may be null when the query fails.
 */
public final class RecycleLoadTask implements Callable<ArrayList> {
    public final int kind;

    public RecycleLoadTask(int kind) {
        this.kind = kind;
    }

    @Override
    public ArrayList call() {
        // Reads the application-wide instance, which has to be set before the task runs.
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        return kind == 0 ? app.getAudioListDAO().allModelWithInRecycle() : app.getClipsListDAO().allModelWithInRecycle();
    }
}
