// Stand-in for Material Components' BottomSheetDragHandleView (added in Material 1.7; the build
// uses Material 1.4). A plain view; b() is its "expand or collapse the sheet" action, which has
// no sheet to act on here and so reports false.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The Material class is an image view that expands or collapses its sheet when clicked.
 */
public class BottomSheetDragHandleView extends View {
    public BottomSheetDragHandleView(Context context) {
        super(context);
    }

    public BottomSheetDragHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean b() {
        return false;
    }
}
