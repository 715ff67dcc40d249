/*
 * Immutable pair of a player and a row holder; the holder is an Object, so any row type fits.
 */
package playback;

import com.midatia.core.AudioPlayer;

/** Links a stem's player to the row that shows it, so the row can follow the playback. */
public final class AudioPlaybackBinding {
    public final AudioPlayer player;
    public final Object holder;

    public AudioPlaybackBinding(AudioPlayer player, Object holder) {
        this.player = player;
        this.holder = holder;
    }
}
