/*
 * Each method takes the same track index and opens a different effect editor.
 */
package trackfilter;

/**
 * Opens the editor of one effect (EQ, delay, reverb) for the track at index.
 */
public interface TrackFilterDelegate {
    void showEqEditor(int index);

    void showDelayEditor(int index);

    void showReverbEditor(int index);
}
