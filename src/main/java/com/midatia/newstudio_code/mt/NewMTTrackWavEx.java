/*
 * A RM64UIScrollView subclass whose two constructors pass their arguments straight to the
 * superclass and add nothing.
 */
package com.midatia.newstudio_code.mt;

import android.content.Context;
import android.util.AttributeSet;

import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;

public class NewMTTrackWavEx extends RM64UIScrollView {
    public NewMTTrackWavEx(Context context) {
        super(context);
    }

    public NewMTTrackWavEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
