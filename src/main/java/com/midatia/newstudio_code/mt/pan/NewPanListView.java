/*
 * A ListView whose only change is that it refuses to intercept touch events; the four constructors
 * just forward to ListView.
 */
package com.midatia.newstudio_code.mt.pan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class NewPanListView extends ListView {
    public NewPanListView(Context context) {
        super(context);
    }

    public NewPanListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewPanListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewPanListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Never intercepts, so touches always reach the child views
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass still processes the event and only its return value is discarded, so the
        // list never takes a gesture away from a child through interception.
        super.onInterceptTouchEvent(ev);
        return false;
    }
}
