/*
 * Lets the track view lock scrolling and report presses and releases.
 */
package app.melmeno;

public interface TrackViewCallback {
    void setScrollLock(boolean lock);

    void onPress();

    void onRelease();
}
