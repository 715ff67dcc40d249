/*
 * Two public fields without checks, serialized along with the export request.
 */
package app.audio.model;

import java.io.Serializable;

/** A mix-down export: the output title and its length in ms. */
public final class MixDownInfo implements Serializable {
    public String title;
    public long durationMS;
}
