package recorder.service;

/**
 * Receives record and playback events. Only onFlagChanged has a default, and it does nothing.
 */
public interface RecordEventListener {
    default void onFlagChanged(boolean z) {}

    void onLevelChanged(int index, short left, short right);

    void onLevelChanged(short left, short right);

    void onMessageReceived(String message);

    void onPeakChanged(short left, short right);

    void onPlaybackCompleted();

    void onProgressChanged(boolean isPlaying, boolean isRecording);

    void onStopped();

    void onToggled(boolean z);
}
