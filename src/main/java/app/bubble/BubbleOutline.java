/*
 * Supplies a view's outline as a rounded rectangle inset 30 px from every edge, with 8 px corners
 * and 0.45 alpha.
 */
package app.bubble;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class BubbleOutline extends ViewOutlineProvider {
  @Override public final void getOutline(View view, Outline outline) {
    // rounded rect inset by 30 px on every side
    int width = view.getWidth();
    width = width - 30;
    int height = view.getHeight();
    height = height - 30;
    // Example: a 200x100 view gives the rectangle (30,30)-(170,70); a view 60 px or smaller in
    // either dimension leaves the outline unset.
    if (width > 30 && height > 30) {
      outline.setRoundRect(30, 30, width, height, 8.0f);
      outline.setAlpha(0.45f);
    }
  }
}
