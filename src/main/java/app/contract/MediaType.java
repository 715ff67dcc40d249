/*
 * Each constant fixes its mime filter when constructed. IMAGE_AND_VIDEO leaves it null, so no
 * single type limits the picker.
 */
package app.contract;

/** What a photo-picker request may return. */
public enum MediaType {
    IMAGE_ONLY("image/*"),
    VIDEO_ONLY("video/*"),
    IMAGE_AND_VIDEO(null);

    /** Mime type for the picker, or null for images and videos. */
    public final String mimeType;

    MediaType(String mimeType) {
        this.mimeType = mimeType;
    }
}
