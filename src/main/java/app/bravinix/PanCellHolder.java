package app.bravinix;

/**
 * Holder for the per-track pan cell in {@link PanAdapter}.
 */
public final class PanCellHolder {
    /** {@link com.midatia.ezaudiocut_mt_android.ui.bravinix.TrackPan} bound to this row. */
    public com.midatia.ezaudiocut_mt_android.ui.bravinix.TrackPan pan;
}
