/*
 * Plain holder for the mute flag and the two channel volumes that BpmDetector saves and restores.
 */
package app.audio.processing;

public final class MixState {
    public boolean muted;
    public float volume;
    public float pan;
}
