/*
 * Shows a bitmap in an ImageView, scaled to cover its content area, and schedules background
 * decodes of the source file at the view's current content size. setImage and reset change the
 * source, requestDecode and decode start work on a shared two-thread pool, and layout changes
 * rescale the image and may start a new decode. A generation counter is bumped on every source
 * change and request, so a decode whose generation is stale gives up.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageViewLoader implements View.OnLayoutChangeListener {
    public final ImageView imageView;
    public Bitmap previousBitmap;
    public Bitmap currentBitmap;
    public String sourcePath;
    // Bumped on every reset and decode request so that stale requests are ignored.
    public long generation;
    public long lastModified;
    public int decodedWidth;
    public int decodedHeight;
    public double aspectRatio;
    public boolean decoding;
    public boolean fitApplied;
    public static final ExecutorService DECODE_EXECUTOR = Executors.newFixedThreadPool(2);
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public ImageViewLoader(ImageView imageView) {
        this.imageView = imageView;
        this.imageView.setScaleType(ImageView.ScaleType.MATRIX);
        this.imageView.addOnLayoutChangeListener(this);
    }

    public void setImage(String path, Bitmap bitmap, boolean checkModification) {
        // A new path discards all state from the previous source before the supplied bitmap is
        // shown; path must not be null, since equals is called on it.
        boolean sourceChanged = !path.equals(this.sourcePath);
        this.currentBitmap = bitmap;
        if (sourceChanged) {
            generation++;
            decoding = false;
            decodedWidth = 0;
            decodedHeight = 0;
            Bitmap oldBitmap = previousBitmap;
            previousBitmap = null;
            lastModified = 0;
            fitApplied = false;
            aspectRatio = 0;
            this.sourcePath = path;
            imageView.setImageBitmap(bitmap);
            applyScale(bitmap);
            recycleLater(oldBitmap);
        } else if (previousBitmap == null && !decoding) {
            imageView.setImageBitmap(bitmap);
            applyScale(bitmap);
        }

        if (path.isEmpty()) {
            return;
        }
        // With checkModification false, the decode is forced and skips the unchanged-file shortcut
        // in decode.
        if (sourceChanged || !checkModification) {
            requestDecode(!checkModification);
            return;
        }
        if (decoding && isDecodedSizeCurrent()) {
            return;
        }
        // File.lastModified returns 0 when the file is missing, and a 0 is not treated as a
        // change.
        long modified = new File(path).lastModified();
        if (!hasBitmap() || ((modified != 0 && modified != lastModified) || !isScaledToFit())) {
            requestDecode(false);
        }
    }

    public void reset() {
        generation++;
        sourcePath = "";
        decoding = false;
        decodedWidth = 0;
        decodedHeight = 0;
        Bitmap oldBitmap = previousBitmap;
        previousBitmap = null;
        lastModified = 0;
        fitApplied = false;
        aspectRatio = 0;
        imageView.setImageDrawable(null);
        recycleLater(oldBitmap);
    }

    public boolean hasBitmap() {
        return previousBitmap != null && !previousBitmap.isRecycled();
    }

    public boolean isScaledToFit() {
        // Passes when the recorded aspect ratio matches the content area and either fitApplied is
        // set or the bitmap is at least as large as the area in both dimensions. For example, a
        // 400x200 bitmap in a 200x100 area gives max(0.5, 0.5) = 0.5.
        if (!hasBitmap() || contentW() <= 0 || contentH() <= 0) return false;
        double containerRatio = (double) contentW() / contentH();
        if (!sameAspect(aspectRatio, containerRatio)) return false;
        if (fitApplied) return true;
        double minScale = Math.max((double) contentW() / previousBitmap.getWidth(),
                (double) contentH() / previousBitmap.getHeight());
        return minScale <= 1;
    }

    public boolean isDecodedSizeCurrent() {
        int targetW = contentW();
        int targetH = contentH();
        return targetW > 0 && targetH > 0 && decodedWidth > 0 && decodedHeight > 0
                && decodedWidth >= targetW && decodedHeight >= targetH
                && sameAspect((double) decodedWidth / decodedHeight, (double) targetW / targetH);
    }

    public void requestDecode(boolean allowImmediate) {
        long requestGeneration = ++generation;
        if (contentW() > 0 && contentH() > 0) {
            decode(requestGeneration, allowImmediate);
        } else {
            // Before layout the content size is zero, so the decode is retried from a task posted
            // to the view's queue, carrying this generation.
            imageView.post(new LayoutRetryTask(this, requestGeneration, allowImmediate));
        }
    }

    public void decode(long requestGeneration, boolean allowImmediate) {
        if (requestGeneration != generation || sourcePath == null || sourcePath.isEmpty()) return;
        int targetW = contentW();
        int targetH = contentH();
        if (targetW <= 0 || targetH <= 0) return;
        long modified = new File(sourcePath).lastModified();
        // Skips the work when the file is unchanged and the current bitmap already fits, unless
        // the caller allowed an immediate decode.
        if (!allowImmediate && hasBitmap() && (modified == 0 || modified == lastModified) && isScaledToFit()) {
            return;
        }
        decoding = true;
        decodedWidth = targetW;
        decodedHeight = targetH;
        String decodePath = sourcePath;
        // The task holds only a weak reference, so it does not keep the loader or its view
        // reachable.
        WeakReference<ImageViewLoader> weakLoader = new WeakReference<>(this);
        DECODE_EXECUTOR.execute(new ImageDecodeTask(decodePath, targetW, targetH, weakLoader, requestGeneration));
    }

    public void applyScale(Bitmap bitmap) {
        int targetW = contentW();
        int targetH = contentH();
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0
                || targetW <= 0 || targetH <= 0) return;
        // The larger ratio makes the bitmap cover the whole area, anchored at the top left, with
        // the overflow cut off. For example, a 100x100 bitmap in a 200x100 area is scaled by 2 to
        // 200x200.
        float scale = Math.max((float) targetW / bitmap.getWidth(), (float) targetH / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        imageView.setImageMatrix(matrix);
    }

    public void recycleLater(Bitmap bitmap) {
        if (bitmap == null || bitmap == currentBitmap || bitmap.isRecycled()) return;
        imageView.postOnAnimation(new androidx.activity.d_2(7, bitmap));
    }

    public int contentW() {
        return Math.max(0, imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight());
    }

    public int contentH() {
        return Math.max(0, imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom());
    }

    public static boolean sameAspect(double first, double second) {
        // Ratios that differ by at most 0.5% of the larger one count as equal. For example, 1.0
        // and 1.004 give 0.004 / 1.004 ≈ 0.004, which matches.
        if (first <= 0 || second <= 0) return false;
        return Math.abs(first - second) / Math.max(first, second) <= 0.005;
    }

    public static Rect fitRect(int sourceW, int sourceH, int targetW, int targetH) {
        // Returns a top-left crop of the source with the target's aspect ratio; invalid sizes give
        // the full source, at least 1x1. For example, 400x200 into 100x100 gives a width of
        // floor(200 * 1.0) = 200, so the result is (0, 0, 200, 200).
        if (sourceW <= 0 || sourceH <= 0 || targetW <= 0 || targetH <= 0) {
            return new Rect(0, 0, Math.max(1, sourceW), Math.max(1, sourceH));
        }
        double sourceRatio = (double) sourceW / sourceH;
        double targetRatio = (double) targetW / targetH;
        if (sourceRatio > targetRatio) {
            int w = Math.max(1, Math.min(sourceW, (int) Math.floor(sourceH * targetRatio)));
            return new Rect(0, 0, w, sourceH);
        }
        int h = Math.max(1, Math.min(sourceH, (int) Math.floor(sourceW / targetRatio)));
        return new Rect(0, 0, sourceW, h);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int newW = contentW();
        int newH = contentH();
        // Rescales whichever bitmap is showing: the decoded one if present, otherwise the one
        // supplied to setImage.
        applyScale(hasBitmap() ? previousBitmap : currentBitmap);
        // A new decode is needed only when there is a source and a laid-out area, the bitmap does
        // not fit that area, and no in-flight decode already targets this size.
        if (sourcePath != null && !sourcePath.isEmpty() && newW > 0 && newH > 0
                && (!hasBitmap() || !isScaledToFit())
                && (!decoding || !isDecodedSizeCurrent())) {
            requestDecode(false);
        }
    }
}
