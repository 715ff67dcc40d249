/*
 * Every obtain() builds a fresh ClipInfo, so no two callers ever hold the same object.
 */
package app.envelope;

/**
 * Hands out the ClipInfo geometry objects the track views fill while drawing and hit-testing.
 * A returned object is simply dropped.
 */
public final class ClipInfoFactory {
    private ClipInfoFactory() {
    }

    public static ClipInfo obtain() {
        return new ClipInfo();
    }

    public static void recycle(ClipInfo info) {
    }
}
