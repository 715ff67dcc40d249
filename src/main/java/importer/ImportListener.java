/*
 * Registers one ImportClipActivity with ImportManager so it receives pending counts and import
 * results.
 */
package importer;

import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;

/** Registers an ImportClipActivity for import progress and results. */
public class ImportListener {
    public final ImportClipActivity activity;

    public ImportListener(ImportClipActivity activity) {
        this.activity = activity;
    }
}
