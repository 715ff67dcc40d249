package separation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The stems a separation produced, in order, handed to the results screen.
 */
public final class SeparationResult implements Serializable {
    public ArrayList<SeparatedTrack> tracks;
}
