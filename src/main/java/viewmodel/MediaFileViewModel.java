/*
 * loadMedia starts a new thread named "media-load" on each call, queries the chosen MediaStore
 * table, filters the rows by MIME type and posts their paths to files. Concurrent calls each post
 * their own list, and the last one to finish is what observers keep.
 */
package viewmodel;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

/** Loads the media files of one type (1 images, 3 video, else audio) in a bucket. */
public class MediaFileViewModel extends AndroidViewModel {
    public final MutableLiveData<List<String>> files = new MutableLiveData<>();

    public MediaFileViewModel(Application application) {
        super(application);
    }

    public static void loadMedia(MediaFileViewModel viewModel, int fileType, String bucketId, String[] mimeTypes) {
        new Thread(() -> {
            // 1 gives images and 3 video; any other value, such as the picker's 2, gives the audio
            // table.
            Uri uri = fileType == 1 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : fileType == 3 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // With a bucket, the query is narrowed by a bound BUCKET_ID argument; without one, all
            // rows of the table come back.
            String selection = bucketId == null ? null : MediaStore.MediaColumns.BUCKET_ID + "=?";
            String[] args = bucketId == null ? null : new String[]{bucketId};
            ArrayList<String> paths = new ArrayList<>();
            try (Cursor cursor = viewModel.getApplication().getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE}, selection, args, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    String mime = cursor.getString(1);
                    // A null or empty mimeTypes keeps every row. Otherwise a row is kept only when
                    // column 1 matches an entry exactly, case included.
                    if (mimeTypes == null || mimeTypes.length == 0 || contains(mimeTypes, mime)) {
                        paths.add(cursor.getString(0));
                    }
                }
            } catch (RuntimeException e) {
                // no media store access: nothing to list
            }
            // Posted even after a failure, holding the rows read up to that point.
            viewModel.files.postValue(paths);
        }, "media-load").start();
    }

    /**
     * A null MIME value from the cursor matches no entry.
     */
    static boolean contains(String[] values, String value) {
        for (String v : values) {
            if (v.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
