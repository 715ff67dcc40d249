/*
 * A round, titled toggle button. initView inflates a layout holding a CardView and a Button; the
 * selected state lives on the inner Button, and the card's background shows it. setSelected,
 * setSelColor and setBGColor keep the card color in step, using selColor when selected and bgColor
 * otherwise.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.midatia.newstudio_android_cn.R;
import androidx.core.content.ContextCompat;

public class TitleCircleBtn extends FrameLayout {

    /**
     * Both colors start from the same resource, so selection shows no color change until
     * setSelColor or setBGColor changes one. These initializers run after the FrameLayout
     * constructor and before initView.
     */
    public int selColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF);
    public int bgColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF);

    public Button button;
    public CardView cardView;

    @Override
    public final boolean isSelected() {
        // Reports not selected while the inner button is still null.
        return button != null ? button.isSelected() : false;
    }

    public void setSelColor(int color) {
        this.selColor = color;
        if (isSelected()) {
            // cardView is used without a null check, so this needs initView to have run.
            cardView.setCardBackgroundColor(color);
        }
    }

    public void setBGColor(int color) {
        this.bgColor = color;
        if (!isSelected())
            cardView.setCardBackgroundColor(color);
    }

    public void setText(String title) {
        if (button != null)
            button.setText(title);
    }

    public void setText(int resID) {
        if (button != null)
            button.setText(resID);
    }

    @Override
    public void setSelected(boolean selected) {
        if (button != null) {
            button.setSelected(selected);
        }
        // Guards against calls that arrive before initView has found the button.
        if (button != null) {
            int color = isSelected() ? selColor : bgColor;
            cardView.setCardBackgroundColor(color);
        }
    }

    public TitleCircleBtn(Context context) {
        super(context);
        initView(context);
    }

    public TitleCircleBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleCircleBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TitleCircleBtn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        inflate(context, R.layout.btn_circle_title, this);

        cardView = findViewById(R.id.cardID);
        button = findViewById(R.id.buttonID);
        // With the inner button not clickable, its touches are left for this frame layout to
        // handle.
        button.setClickable(false);
        button.setAllCaps(false);
    }
}
