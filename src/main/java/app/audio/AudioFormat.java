/*
 * Because ordinals are persisted, reordering these constants changes saved choices.
 */
package app.audio;

/** Output and record file formats. Ordinals are stored in preferences (export default 3 = FLAC, record default 2 = MP3). */
public enum AudioFormat {
    AAC,
    WAV,
    MP3,
    FLAC
}
