/*
 * A LinearLayout that keeps a reference to the ScrollingTabContainerView passed when it was
 * created; the reference never changes afterwards.
 */
package app.widget;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.appcompat.widget.ScrollingTabContainerView;

/** One tab of a scrolling tab strip. */
public final class b2_2 extends LinearLayout {
    public final ScrollingTabContainerView parentContainer;

    public b2_2(ScrollingTabContainerView parentContainer, Context context) {
        super(context);
        this.parentContainer = parentContainer;
    }
}
