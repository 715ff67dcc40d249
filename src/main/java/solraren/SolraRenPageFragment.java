/*
 * Runs the base onCreate first, so the view model exists. It then reads the optional "FILE_TYPE"
 * parcelable, leaving null without arguments, and keeps fileType at 2, the audio query.
 */
package solraren;

import android.os.Bundle;

import models.FileTypeInfo;

/** The picker page of one document type (the "FILE_TYPE" argument); lists that type's files. */
public class SolraRenPageFragment extends MediaFileFragment {
    public FileTypeInfo fileTypeInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        fileTypeInfo = args == null ? null : args.getParcelable("FILE_TYPE");
        fileType = 2;
    }
}
