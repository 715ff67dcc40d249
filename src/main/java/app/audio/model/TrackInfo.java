/*
 * ranges starts empty. fillEmpty is boxed and starts FALSE, so each range keeps its own begin
 * unless it is set.
 */
package app.audio.model;

import java.io.Serializable;
import java.util.ArrayList;

/** Tracks chosen for a per-track export; fillEmpty starts each one at the project start. */
public final class TrackInfo implements Serializable {
    public ArrayList<AudioRange> ranges = new ArrayList<>();
    public Boolean fillEmpty = Boolean.FALSE;
}
