/*
 * A Fragment subclass whose four public fields keep Java defaults, null and 0, until something
 * assigns them; it adds no lifecycle code.
 */
package solraren;

import androidx.fragment.app.Fragment;

import capture.MediaCaptureHelper;

/** The media picker page: what it shows (fileType) and the size limits of images and videos. */
public class MediaPickerState extends Fragment {
    public MediaCaptureHelper captureHelper;
    public int fileType;
    public int imageFileSize;
    public int videoFileSize;
}
