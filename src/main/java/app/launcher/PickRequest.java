/*
 * Carries the picker's media filter, which is images and videos unless changed.
 */
package app.launcher;

import app.contract.MediaType;

/** Input of a photo-picker launch. */
public final class PickRequest {
    public MediaType mediaType = MediaType.IMAGE_AND_VIDEO;
}
