/*
 * Two plain flags, not serializable, held in memory only.
 */
package app.audio.model;

/** Solo and mute of one track, saved before an export isolates tracks and restored after. */
public final class TrackState {
    public boolean solo;
    public boolean mute;
}
