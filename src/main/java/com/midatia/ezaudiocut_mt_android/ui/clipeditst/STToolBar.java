/*
 * Builds a horizontal strip of twelve equal-width text buttons in code and exposes each one as a
 * public field, so the owning activity can attach listeners after construction. All three
 * constructors go through init, so the bar looks the same whether it is created in code or
 * inflated from a layout.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.midatia.newstudio_android_cn.R;

/**
 * Tool bar of the older single-track editor: one row of text buttons (done, edit tools, menu).
 * The activity wires each button.
 */
public class STToolBar extends LinearLayout {
    public Button doneButton;
    public Button fadeButton;
    public Button gainButton;
    public Button effectButton;
    public Button undoButton;
    public Button redoButton;
    public Button copyButton;
    public Button pasteButton;
    public Button menuButton;
    public Button trimButton;
    public Button deleteButton;
    public Button exportButton;

    public STToolBar(Context context) {
        super(context);
        init(context);
    }

    public STToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public STToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order of the add calls is the left-to-right order on screen. Each field keeps the button
     * whose label is the string resource on its line, so moving a line moves that button.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        doneButton = add(context, R.string.st_tool_done);
        fadeButton = add(context, R.string.st_tool_filter);
        gainButton = add(context, R.string.st_tool_sel_begin);
        effectButton = add(context, R.string.st_tool_sel_end);
        undoButton = add(context, R.string.st_tool_undo);
        redoButton = add(context, R.string.st_tool_cut);
        copyButton = add(context, R.string.st_tool_copy);
        pasteButton = add(context, R.string.st_tool_paste);
        trimButton = add(context, R.string.st_tool_mix_paste);
        deleteButton = add(context, R.string.st_tool_insert_paste);
        exportButton = add(context, R.string.st_tool_export);
        menuButton = add(context, R.string.st_tool_more);
    }

    /**
     * Width 0 with weight 1 splits the bar's width evenly: 12 buttons on a 1080 px bar get 90 px
     * each. setAllCaps(false) keeps the label's own case instead of any upper-casing the button
     * style applies.
     */
    private Button add(Context context, int textRes) {
        Button button = new Button(context);
        button.setText(textRes);
        button.setAllCaps(false);
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        return button;
    }
}
