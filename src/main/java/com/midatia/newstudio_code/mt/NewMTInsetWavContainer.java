/*
 * A FrameLayout that adds no behaviour: its three constructors pass their arguments straight to
 * the superclass.
 */
package com.midatia.newstudio_code.mt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NewMTInsetWavContainer extends FrameLayout {
    public NewMTInsetWavContainer(Context context) {
        super(context);
    }

    public NewMTInsetWavContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewMTInsetWavContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
