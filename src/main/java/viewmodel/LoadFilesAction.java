/*
 * Runs on PickerViewModel's executor. It reads the DATA path of every row in the external files
 * table, keeps the paths whose extension matches one of the given types, and posts the list to
 * documents, so observers always receive a list.
 */
package viewmodel;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import models.FileTypeInfo;

/**
 * Queries the media store for files whose extension belongs to one of the file types and posts
 * their paths to the view model.
 */
public class LoadFilesAction implements Runnable {
    public final PickerViewModel viewModel;
    public final List<FileTypeInfo> fileTypes;
    public final Object continuation;

    public LoadFilesAction(PickerViewModel viewModel, List<FileTypeInfo> fileTypes, Object continuation) {
        this.viewModel = viewModel;
        this.fileTypes = fileTypes;
        this.continuation = continuation;
    }

    @Override
    public void run() {
        ArrayList<String> paths = new ArrayList<>();
        ContentResolver resolver = viewModel.getApplication().getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        // A null cursor ends the loop at once, and try-with-resources skips closing a null
        // resource.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Files.FileColumns.DATA}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && matches(path)) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            // no media store access: nothing to list
        }
        // Paths found before a failure are still posted. postValue is allowed off the main thread.
        viewModel.documents.postValue(paths);
    }

    boolean matches(String path) {
        String lower = path.toLowerCase(Locale.US);
        for (FileTypeInfo type : fileTypes) {
            for (String ext : type.extensions) {
                // Case is ignored on both sides: "/m/Song.MP3" ends with ".mp3" for the extension
                // "mp3", while "/m/mp3" has no dot before it and does not match.
                if (lower.endsWith("." + ext.toLowerCase(Locale.US))) {
                    return true;
                }
            }
        }
        return false;
    }
}
