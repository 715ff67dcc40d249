/*
 * Keeps only a final reference to its AudioImportActivity, set once in the constructor, and does
 * nothing else itself.
 */
package app.audioimport;

import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;

/** Row holder of the external import list, linked to its screen. */
public final class AudioImportHolder {
    public final AudioImportActivity activity;

    public AudioImportHolder(AudioImportActivity activity) {
        this.activity = activity;
    }
}
