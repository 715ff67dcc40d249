package app.melmeno;

/**
 * The overview strip's link to the track control it pages (see DispatchAdapter kind 5).
 */
public interface TrackControlDelegate {
}
