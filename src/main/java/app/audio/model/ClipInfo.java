/*
 * Both lists start empty, not null, so a new instance can be iterated at once.
 */
package app.audio.model;

import java.io.Serializable;
import java.util.ArrayList;

/** One track's clips for a per-clip export: all of them, and the selected ones. */
public final class ClipInfo implements Serializable {
    public ArrayList<CutRange> clips = new ArrayList<>();
    public ArrayList<CutRange> rangeClips = new ArrayList<>();
}
