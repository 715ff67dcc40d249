/*
 * Maps a time in ms to a scroll-speed factor. Before the ramp-down the factor climbs from 0 to at
 * most 0.5; after it, the factor moves from 1 - scale towards 1.
 */
package app.scroll;

/**
 * Timing of an auto-scroll: ramps up over rampUp ms from startTime, and after endTime ramps down
 * over duration ms. scale is the value reached when the ramp-down began.
 */
public class FlingState {
    public long startTime;
    public long endTime = -1;
    public long lastTime;
    public float scale;
    public int duration = 500;
    public int rampUp = 500;
    public float multiplier = 1f;

    /**
     * Example with rampUp 500: 250 ms after startTime gives 0.5 * 0.5 = 0.25. After endTime with
     * scale 0.5 and duration 500, 250 ms in gives 0.5 + 0.5 * 0.5 = 0.75. Before startTime the
     * result is 0.
     */
    public float interpolate(long now) {
        if (now < startTime) {
            return 0f;
        }
        // endTime -1 means no end has been set, so the ramp-up curve applies for as long as it
        // stays unset.
        if (endTime < 0 || now < endTime) {
            return Math.min(1f, Math.max(0f, (now - startTime) / (float) rampUp)) * 0.5f;
        }
        return (1f - scale) + scale * Math.min(1f, Math.max(0f, (now - endTime) / (float) duration));
    }
}
