package app.bravinix;

/**
 * Receives the scroll events of a track scroll view (set through setDelegate).
 */
public interface HScrollDelegate {
}
