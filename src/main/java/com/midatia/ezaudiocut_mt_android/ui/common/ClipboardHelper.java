/*
 * Two static helpers with no shared state: one reads the clipboard as plain text, the other
 * renders a view into a bitmap.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** The system clipboard's text, and pictures of views. */
public final class ClipboardHelper {

    /** Text on the clipboard, or "" when there is none. */
    public static String getClipboardText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Every missing step (no service, no clip, no items, no text) returns "" and never null.
        if (manager == null || !manager.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // Only the first item is read. coerceToText also turns URI or intent items into text.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    /** Draws {@code view} as it is on screen into a new bitmap; null when it has no size. */
    public static Bitmap snapshot(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been laid out yet has size 0, which Bitmap.createBitmap would
        // reject.
        if (width <= 0 || height <= 0) {
            return null;
        }
        // ARGB_8888 uses 4 bytes per pixel, so a 1080×200 view takes 864,000 bytes. The caller
        // owns the returned bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
