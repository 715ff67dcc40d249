package app.melmeno;

/**
 * State of one profile-based reduction run. worker and cancelled are volatile because they are read
 * across threads.
 */
public final class NoiseProfileTask {
    public final long lengthSamples;
    public final byte[] pcm;
    public volatile Thread worker;
    public volatile boolean cancelled;

    public NoiseProfileTask(String outputDir, long lengthSamples, byte[] pcm) {
        this.lengthSamples = lengthSamples;
        this.pcm = pcm;
    }
}
