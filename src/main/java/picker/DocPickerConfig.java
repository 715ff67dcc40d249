/*
 * Static state shared process-wide: the two lists are never replaced, only changed in place, and
 * enableCamera starts false.
 */
package picker;

import java.util.ArrayList;

import models.FileTypeInfo;

/** The document picker's settings: the types shown as tabs, the paths picked, camera entry. */
public final class DocPickerConfig {
    public static final ArrayList<FileTypeInfo> fileTypes = new ArrayList<>();
    public static final ArrayList<String> selectedPaths = new ArrayList<>();
    public static boolean enableCamera;

    private DocPickerConfig() {
    }
}
