/*
 * Master-bus strip that inflates pan_mater_control and sets up its mute and solo round buttons.
 * Each button gets a one-letter label ("M" or "S"), the shared default background color, and its
 * own selected color.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.midatia.ezaudiocut_mt_android.ui.common.TitleCircleBtn;
import com.midatia.newstudio_android_cn.R;

public class MasterPan extends LinearLayout {
    public TitleCircleBtn muteButton;
    public TitleCircleBtn soloButton;

    public MasterPan(Context context) {
        super(context);
        init(context);
    }

    public MasterPan(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MasterPan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MasterPan(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pan_mater_control, this, true);

        // Both ids must exist in the inflated layout, because the calls below use the buttons
        // without a null check.
        muteButton        = findViewById(R.id.muteID);
        soloButton        = findViewById(R.id.soloID);

        muteButton.setText("M");
        // The background color is the idle look, and the selected color is shown when the button
        // is toggled on.
        muteButton.setBGColor(ContextCompat.getColor(getContext(),R.color.RMSTUDIO_PAN_DEF));
        muteButton.setSelColor(ContextCompat.getColor(getContext(),R.color.RMSTUDIO_PAN_MUTE));
        soloButton.setText("S");
        soloButton.setBGColor(ContextCompat.getColor(getContext(),R.color.RMSTUDIO_PAN_DEF));
        soloButton.setSelColor(ContextCompat.getColor(getContext(),R.color.RMSTUDIO_PAN_SOLO));
    }
}
