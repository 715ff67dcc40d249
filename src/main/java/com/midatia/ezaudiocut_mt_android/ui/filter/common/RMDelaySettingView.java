/*
 * Adds a done button to the delay panel in its top end corner; callers attach its click handler
 * through the public field.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.fx.DelayFxView;

/** The delay panel with a done button, shown over a track in the older editor. */
public class RMDelaySettingView extends DelayFxView {
    public final Button doneButton;

    public RMDelaySettingView(Context context) {
        super(context);
        doneButton = new Button(context);
        doneButton.setText(R.string.done);
        // TOP | END follows layout direction, so in a right-to-left layout the button sits at the
        // top left.
        addView(doneButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }
}
