/*
 * Immutable pair of a stem number and the file path of that separated audio.
 */
package app.spleeter;

/**
 * One separated track of a vocal-separation result: which stem it is and its audio file.
 */
public final class SpleeterTrack {
    public final int stem;
    public final String filePath;

    public SpleeterTrack(int stem, String filePath) {
        this.stem = stem;
        this.filePath = filePath;
    }
}
