/*
 * A FrameLayout that adds no behaviour: its three constructors pass their arguments straight to
 * the superclass.
 */
package com.midatia.newstudio_code.mt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MTExportSettingDialog extends FrameLayout {

    public MTExportSettingDialog(Context context) {
        super(context);
    }

    public MTExportSettingDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTExportSettingDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }




}
