/*
 * The int returned by importAudio is the only value handed from the worker side to onSaveResult.
 */
package app.callbacks;

/**
 * Work for app.share.BackgroundJob: importAudio() runs on the worker thread and returns a result
 * code, onSaveResult() gets that code on the main thread.
 */
public interface BackgroundJob {
    int importAudio();

    void onSaveResult(int result);
}
