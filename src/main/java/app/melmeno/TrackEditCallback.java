/*
 * Callbacks a track editor uses to report edits, results, resets, centering and teardown.
 */
package app.melmeno;

import app.audio.ui.TaskDispatcher;

public interface TrackEditCallback {
    void destroy();

    void onLengthChanged(long l);

    void onOperateEnd();

    void onReset();

    void onResult(int i, TaskDispatcher taskDispatcher);

    void centerOnSample(long l);
}
