package app.bravinix;

import android.widget.Button;

/**
 * Holder for the "Add Track / Delete Track" footer cell in {@link PanAdapter}.
 */
public final class NewTrackHolder {
    /**
     * Listeners are attached once, when PanAdapter inflates the footer row.
     */
    public Button newTrackButton;
    public Button deleteTrackButton;
}
