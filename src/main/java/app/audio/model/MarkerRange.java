/*
 * Serializable holder with public fields and no checks that begin precedes end.
 */
package app.audio.model;

import java.io.Serializable;

/** A span between two cut markers to export, with the name of the output. */
public final class MarkerRange implements Serializable {
    public String name;
    public long begin;
    public long end;
}
