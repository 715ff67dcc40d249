/*
 * Builds a horizontal bar of two equal-width RMToolItem entries; both constructors go through
 * initView. The titles come from leftTitle and rightTitle, which a subclass can override to
 * relabel the items. The icons are fixed system drawables.
 */
package com.midatia.ezaudiocut_mt_android.ui.audiolist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.midatia.ezaudiocut_mt_android.unity.RMToolItem;
import com.midatia.newstudio_android_cn.R;

/**
 * The bar shown under a list in selection mode: a share item on the left and a delete (move to the
 * recycle bin) item on the right.
 */
public class AudioSeletedTool extends LinearLayout {
    public RMToolItem leftButton;
    public RMToolItem rightButton;

    public AudioSeletedTool(Context context) {
        super(context);
        initView(context);
    }

    public AudioSeletedTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Runs from the constructors, so an overriding leftTitle or rightTitle executes before a
     * subclass's own fields are initialised.
     */
    public final void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftButton = addItem(context, android.R.drawable.ic_menu_share, leftTitle());
        rightButton = addItem(context, android.R.drawable.ic_menu_delete, rightTitle());
    }

    public int leftTitle() {
        return R.string.a3_share;
    }

    public int rightTitle() {
        return R.string.delete;
    }

    /**
     * Each item stacks its icon above its title and is appended after the previous one, so call
     * order sets the left-to-right order.
     */
    private RMToolItem addItem(Context context, int icon, int title) {
        RMToolItem item = new RMToolItem(context);
        item.setOrientation(VERTICAL);
        item.iconButton.setImageResource(icon);
        item.titleView.setText(title);
        // Width 0 with weight 1 splits the bar evenly between the items, whatever the length of
        // their text.
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return item;
    }
}
