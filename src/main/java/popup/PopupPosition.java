/*
 * Mutable anchor x plus a final Rect that stays the same object, so it is refilled in place.
 */
package popup;

import android.graphics.Rect;

/**
 * Where a popup's anchor sits: its x on screen and the visible part of its window.
 */
public final class PopupPosition {
    public int anchorX;
    public final Rect visibleFrame = new Rect();
}
