/*
 * items is final and starts empty; rangeMode is a boxed Boolean initialized to FALSE.
 */
package app.audio.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The tracks chosen for a per-clip export; rangeMode exports only the selected clips. */
public final class ClipInfos implements Serializable {
    public final ArrayList<ClipInfo> items = new ArrayList<>();
    public Boolean rangeMode = Boolean.FALSE;
}
