/*
 * Press, release and scroll-lock callbacks a track view sends its delegate.
 */
package app.editor;

public interface TrackEventListener {
    void onPress();
    void onRelease();

    void setScrollLock(boolean locked);
}
