/*
 * Bundles the verification-code page into one LinearLayout. It inflates its own layout and exposes
 * a title, the code field, a send-code button and an OK button as public fields for the owning
 * activity to wire up.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.newstudio_android_cn.R;
import com.optimus.edittextfield.EditTextField;

public class SendMMSCodeView extends LinearLayout {
    public TextView titleText;
    public EditTextField codeField;
    public Button sendCodeButton;
    public Button okButton;

    /**
     * All four constructors end in initViews, including the ones used for XML inflation, so the
     * fields are set however the view is created.
     */
    public SendMMSCodeView(Context context) {
        super(context);
        initViews(context);
    }

    public SendMMSCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SendMMSCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public SendMMSCodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public void initViews(Context context) {
        // Inflating with this as the root attaches the children to this layout, so the lookups
        // below succeed.
        LayoutInflater.from(context).inflate(R.layout.view_send_mmscode, this);

        titleText = findViewById(R.id.MMSCodeTitleID);
        codeField = findViewById(R.id.mssCodeID);
        sendCodeButton = findViewById(R.id.sendMMSCodeID);
        okButton = findViewById(R.id.okBtnID);
    }
}
