package solraren;

import android.os.Bundle;
import android.webkit.MimeTypeMap;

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
        // The page lists the files whose MIME type is that of one of the type's extensions. An
        // extension with no known type gives "null", which matches no file.
        if (fileTypeInfo != null) {
            mimeTypes = new String[fileTypeInfo.extensions.length];
            for (int i = 0; i < mimeTypes.length; i++) {
                mimeTypes[i] = String.valueOf(MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileTypeInfo.extensions[i]));
            }
        }
    }
}
