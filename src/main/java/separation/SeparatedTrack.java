package separation;

import java.io.Serializable;

/**
 * One separated stem: its PCM file, the file it is saved to, its length in samples at 44.1 kHz
 * and whether it is selected for saving.
 */
public final class SeparatedTrack implements Serializable {
    public String pcmPath;
    public String outputPath;
    public long sampleCount;
    public boolean enabled;
}
