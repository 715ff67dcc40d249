package com.bumptech.glide;

/**
 * Stand-in for Glide's RequestManager (Glide is not served). The document picker only hands it on
 * to its adapter; thumbnails are not loaded through it here.
 */
public class RequestManager {
}
