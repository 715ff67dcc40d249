/*
 * Three callbacks, each receiving a single int when its value changes.
 */
package l4;

/**
 * Position, state and error code of the audio that plays.
 */
public interface PlaybackStateListener {
    void onProgressStateChanged(int progress);

    void onStatusChanged(int status);

    void onErrorCodeChanged(int errorCode);
}
