/*
 * One callback per slider movement. Several sliders can share a listener and be told apart by id.
 */
package controls;

/**
 * Told when a gain slider moves: id is the slider's tag and progress its position, 0..1.
 */
public interface VolumeChangeListener {
    void onGainChanged(int id, float progress);
}
