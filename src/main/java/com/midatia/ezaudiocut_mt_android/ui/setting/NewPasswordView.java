/*
 * Bundles the new-password page into one LinearLayout. It inflates its layout into itself and
 * exposes the two password fields, their lock and check icons, the next button and a notice text
 * as public fields for the owning activity to wire up.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.newstudio_android_cn.R;
import com.optimus.edittextfield.EditTextField;

public class NewPasswordView extends LinearLayout {
    public ImageView lockIcon1;
    public ImageView lockIcon2;

    public EditTextField password1Field;
    public EditTextField password2Field;

    public ImageView passwordCheckIcon1;
    public ImageView passwordCheckIcon2;

    public Button nextButton;
    public TextView noticeText;

    /**
     * Every constructor ends in initViews, including the ones used when the view is built from an
     * XML layout, so the public fields are set whichever way the view is created.
     */
    public NewPasswordView(Context context) {
        super(context);
        initViews(context);
    }

    public NewPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NewPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public NewPasswordView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public void initViews(Context context) {
        // Passing this as the root attaches the inflated children to this layout, which is what
        // lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_new_password, this);

        lockIcon1 = findViewById(R.id.lockPwd1);
        lockIcon2 = findViewById(R.id.lockPwd2);
        password1Field = findViewById(R.id.password1);
        password2Field = findViewById(R.id.password2);
        passwordCheckIcon1 = findViewById(R.id.passwordCheck1);
        passwordCheckIcon2 = findViewById(R.id.passwordCheck2);

        nextButton = findViewById(R.id.nextBtn);
        noticeText = findViewById(R.id.noticeDetailID);
    }
}
