package app.bravinix;

/**
 * Single per-track model for the pan list in {@link PanAdapter}.
 */
public final class TrackPanItem {
    /**
     * This goes through AppLauncher.toProgress before it is shown on the volume bar.
     */
    public float volume;
    public boolean muted;
    public boolean soloed;
    public boolean recording;
    public boolean monitored;
}
