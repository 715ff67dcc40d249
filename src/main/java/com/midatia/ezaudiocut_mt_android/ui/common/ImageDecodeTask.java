/*
 * Runs once per request. The decode itself uses only this task's final fields. The loader's state
 * (generation, sourcePath, previousBitmap) is read and written only in the block posted to the
 * main thread.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Decodes the image at path for a target size off the main thread: sampled down by powers of two
 * while still covering the target, cropped to the target's aspect (top-left, as ImageViewLoader
 * draws it). The result is handed to the loader on the main thread only if no newer request came.
 */
public final class ImageDecodeTask implements Runnable {
    public final String path;
    public final int targetW;
    public final int targetH;
    public final WeakReference<ImageViewLoader> loaderRef;
    public final long generation;

    public ImageDecodeTask(String path, int targetW, int targetH, WeakReference<ImageViewLoader> loaderRef, long generation) {
        this.path = path;
        this.targetW = targetW;
        this.targetH = targetH;
        this.loaderRef = loaderRef;
        this.generation = generation;
    }

    @Override
    public void run() {
        // Read before decoding, so the recorded time belongs to the file as it was when decoding
        // started.
        long modified = new File(path).lastModified();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the image size. A file that cannot be decoded gives 0 here, which leads to a
        // null result.
        BitmapFactory.decodeFile(path, bounds);
        Bitmap result = null;
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int sample = 1;
            // Doubles the sample while the halved image still covers the target. For 4000×3000 and
            // a 500×400 target: 2 gives 2000×1500, 4 gives 1000×750, and 8 would give a height of
            // 375 < 400, so 4 is used.
            while (bounds.outWidth / (sample * 2) >= targetW && bounds.outHeight / (sample * 2) >= targetH) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            Bitmap decoded = BitmapFactory.decodeFile(path, options);
            if (decoded != null) {
                Rect crop = ImageViewLoader.fitRect(decoded.getWidth(), decoded.getHeight(), targetW, targetH);
                // When no crop is needed, the decoded bitmap is used as it is.
                if (crop.width() == decoded.getWidth() && crop.height() == decoded.getHeight()) {
                    result = decoded;
                } else {
                    result = Bitmap.createBitmap(decoded, crop.left, crop.top, crop.width(), crop.height());
                    // createBitmap can return its source bitmap, which must not be recycled in
                    // that case.
                    if (result != decoded) {
                        decoded.recycle();
                    }
                }
            }
        }
        final Bitmap bitmap = result;
        ImageViewLoader.MAIN_HANDLER.post(() -> {
            ImageViewLoader loader = loaderRef.get();
            // A stale result (loader collected, a newer generation, or a different path) is
            // recycled here, and the decoding flag is left for the newer request.
            if (loader == null || loader.generation != generation || !path.equals(loader.sourcePath)) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                return;
            }
            loader.decoding = false;
            if (bitmap == null) {
                return;
            }
            Bitmap old = loader.previousBitmap;
            loader.previousBitmap = bitmap;
            loader.lastModified = modified;
            // For example, a 500×400 target gives 1.25.
            loader.aspectRatio = (double) targetW / targetH;
            // True only when the bitmap covers the target in both directions.
            loader.fitApplied = bitmap.getWidth() >= targetW && bitmap.getHeight() >= targetH;
            loader.imageView.setImageBitmap(bitmap);
            loader.applyScale(bitmap);
            // The replaced bitmap is handed on only after the new one is set on the view, rather
            // than being recycled at once.
            loader.recycleLater(old);
        });
    }
}
