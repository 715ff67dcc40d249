/*
 * Callbacks for recording events such as levels, peaks, messages, state and stop. onFlagChanged
 * has an empty default, so implementers may skip it.
 */
package recorder.service;

public interface RecordEventListener {
    default void onFlagChanged(boolean z) {}

    void onLevelUpdate(int index, short left, short right);

    void onLevelChanged(short left, short right);

    void onMessage(String message);

    void onPeakChanged(short left, short right);

    void onPlaybackDone();

    void onRecordingState(boolean canPlay, boolean notRecording);

    void onStopped();

    void onToggled(boolean z);
}
