/*
 * Shows a transparent, focusable popup next to an anchor view and points the arrow of the
 * BubbleRelativeLayout in the bubble field toward that anchor. Calling show while the popup is up
 * dismisses it instead, so repeated calls toggle it. Both bubble and the content view are used
 * inside show, so both must be set before it is called.
 */
package app.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.midatia.ezaudiocut_mt_android.thirdparty.BubbleRelativeLayout;

public final class BubblePopup extends PopupWindow {
  public final Context context;
  public BubbleRelativeLayout bubble;

  public BubblePopup(Context context) {
    this.context = context;

    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setFocusable(true);
    setOutsideTouchable(false);
    // With clipping off, the popup can lie partly off screen, which can happen in the TOP and LEFT
    // cases where it is shifted up or left of the anchor.
    setClippingEnabled(false);
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  public final void show(View anchor, int gravity, float offset) {
    if (isShowing()) {
      dismiss();
      return;
    }
    // arrow direction code understood by BubbleRelativeLayout
    int direction;
    // A gravity other than these four, including a combined value such as TOP|LEFT, gets direction
    // 2 here. It then matches no case in the placement switch below, so the bubble is updated but
    // nothing is shown.
    switch (gravity) {
      case Gravity.TOP:
        direction = 4;
        break;
      case Gravity.BOTTOM:
        direction = 1;
        break;
      case Gravity.LEFT:
        direction = 3;
        break;
      case Gravity.RIGHT:
        direction = 2;
        break;
      default:
        direction = 2;
    }
    bubble.arrowOffset = offset;
    bubble.arrowDirection = direction;
    // The shape is rebuilt and redrawn with the new arrow settings before placement, so the popup
    // never appears with a stale arrow.
    bubble.updateShape(bubble.getWidth(), bubble.getHeight());
    bubble.invalidateOutline();
    bubble.invalidate();

    final int[] locs = new int[2];
    anchor.getLocationOnScreen(locs);
    final int x = locs[0];
    final int y = locs[1];

    switch (gravity) {
      case Gravity.TOP: {
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural height. The
        // popup's bottom then sits on the anchor's top edge.
        getContentView().measure(0, 0);
        final int h = getContentView().getMeasuredHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y - h);
        break;
      }
      case Gravity.BOTTOM:
        showAsDropDown(anchor);
        break;
      case Gravity.LEFT: {
        getContentView().measure(0, 0);
        final int w = getContentView().getMeasuredWidth();
        // Half the anchor height is subtracted from the anchor's top. For example, a 100 px anchor
        // at y=400 puts the popup top at y=350.
        final int h = anchor.getHeight() >> 1;
        showAtLocation(anchor, Gravity.NO_GRAVITY, x - w, y - h);
        break;
      }
      case Gravity.RIGHT: {
        // The popup's left edge starts at the anchor's right edge.
        final int sx = x + anchor.getWidth();
        final int h = anchor.getHeight() >> 1;
        showAtLocation(anchor, Gravity.NO_GRAVITY, sx, y - h);
        break;
      }
    }
  }
}
