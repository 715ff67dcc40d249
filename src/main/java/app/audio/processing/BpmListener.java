/*
 * Implementations receive both channels' tempos together in one call.
 */
package app.audio.processing;

/** Gets the tempo found in the left and right channel (0 when none was found). */
public interface BpmListener {
    void onBpmDetected(int leftBpm, int rightBpm);
}
