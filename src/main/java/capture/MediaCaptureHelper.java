/*
 * A capture starts with prepare, which inserts a new JPEG image row into the shared media store.
 * It keeps that row's URI in uri, so the caller can find the picture through the same field after
 * the capture.
 */
package capture;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/** Makes a media-store entry for a camera capture and the intent that fills it. */
public class MediaCaptureHelper {
    public final Context context;
    public Uri uri;

    public MediaCaptureHelper(Context context) {
        this.context = context;
    }

    /** Creates the target entry and returns the capture intent writing into it (null if none). */
    public Intent prepare() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The URI is stored before the null check, so a failed insert also clears any URI left
        // from an earlier call.
        uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full image to this URI instead of returning
        // a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }
}
