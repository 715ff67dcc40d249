/*
 * An implementer needs only onDetectBpm, which takes no arguments and returns nothing.
 */
package app.callbacks;

/** The single-track editor's callback: asked to detect the tempo of the clip. */
public interface EditorCallback {
    void onDetectBpm();
}
