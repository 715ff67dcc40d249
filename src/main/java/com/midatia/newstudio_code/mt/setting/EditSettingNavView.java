/*
 * Hosts the settings panel as a navigation stack: a title bar with a back button above a frame
 * that shows only the top view of viewStack. initViews puts an EditSettingView at index 0 as the
 * root. pushView and popView swap the frame's single child and move stackDepth, which always
 * indexes the shown view. Each view in the stack gets this navigator as its tag, and the title bar
 * is hidden at depth 0 and shown at any deeper level.
 */
package com.midatia.newstudio_code.mt.setting;

import app.events.ClickDispatcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMPopViewNavTitleView;
import com.midatia.newstudio_android_cn.R;

import java.util.ArrayList;

public class EditSettingNavView  extends RelativeLayout {
    /**
     * Index 0 is the root view. Because only pushView and popView change it, its size stays
     * stackDepth + 1.
     */
    public final ArrayList viewStack;

    public RMPopViewNavTitleView titleView;
    public FrameLayout contentFrame;
    public int stackDepth;

    public EditSettingView monitorView;

    public EditSettingNavView(Context context) {
        super(context);
        this.stackDepth = 0;
        // The list must exist before initViews runs, because initViews adds the root view to it.
        this.viewStack = new ArrayList();
        this.monitorView = null;
        initViews(context);
    }

    public EditSettingNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.stackDepth = 0;
        this.viewStack = new ArrayList();
        this.monitorView = null;
        initViews(context);
    }

    public EditSettingNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.stackDepth = 0;
        this.viewStack = new ArrayList();
        this.monitorView = null;
        initViews(context);
    }

    public EditSettingNavView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.stackDepth = 0;
        this.viewStack = new ArrayList();
        this.monitorView = null;
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.nav_top_popview, this, true);

        this.titleView = findViewById(R.id.titleviewID);
        // Context.getColor(int) needs API level 23 or later.
        int selectColor = getContext().getColor(R.color.colorPrimaryDark);
        this.titleView.setBackgroundColor(selectColor);

        // The back button's dispatcher receives this view as its target.
        ClickDispatcher dispatcher = new ClickDispatcher(17, this);
        this.titleView.backButton.setOnClickListener(dispatcher);

        FrameLayout contentFrame = findViewById(R.id.contentID);
        this.contentFrame = contentFrame;

        EditSettingView monitorView = new EditSettingView(context);
        this.monitorView = monitorView;
        this.contentFrame.addView(monitorView);
        // The tag lets EditSettingView.getNavView reach this navigator.
        monitorView.setTag(this);
        this.viewStack.add(monitorView);
    }

    public final boolean popView() {
        int stackDepth = this.stackDepth;
        // At the root nothing is popped, and false tells the caller the back step was not handled
        // here.
        if (stackDepth <= 0) {
            return false;
        }

        ArrayList viewStack = this.viewStack;
        // Removes the top entry from the list. For example, at depth 2 it removes index 2, and
        // index 1 is then shown.
        View currentView = (View) viewStack.remove(stackDepth);
        if (currentView != null) {
            // Focus is cleared before the view is detached, so no focused child stays in the
            // removed view.
            View currentFoucus = currentView.findFocus();
            if (currentFoucus != null) {
                currentView.clearFocus();
            }
        }
        this.contentFrame.removeView(currentView);
        this.stackDepth--;

        View revealView =(View) viewStack.get(this.stackDepth);
        // The revealed view was taken out of the frame by pushView, so re-adding it leaves the
        // frame with one child again.
        this.contentFrame.addView(revealView);
        // The title bar is hidden only when the root is shown again.
        if (this.stackDepth == 0) {
            this.titleView.setVisibility(GONE);
        } else {
            this.titleView.setVisibility(VISIBLE);
        }
        return true;
    }

    public final void pushView(ViewGroup viewContainer) {
        viewContainer.setTag(this);
        // The new view is appended before stackDepth grows, so get(stackDepth) on the next line
        // still returns the old top. For example, at depth 0 the list grows to 2 and get(0)
        // returns the root.
        this.viewStack.add(viewContainer);
        View currentView = (View) this.viewStack.get(this.stackDepth);
        if (currentView != null) {
            View currentFoucus = currentView.findFocus();
            if (currentFoucus != null) {
                currentView.clearFocus();
            }
        }
        // The old top leaves the frame but stays in viewStack, so popView can show it again.
        this.contentFrame.removeView(currentView);
        this.stackDepth++;

        this.contentFrame.addView(viewContainer);
        if (this.stackDepth == 0) {
            this.titleView.setVisibility(GONE);
        } else {
            this.titleView.setVisibility(VISIBLE);
        }
    }

    public EditSettingView getMonitorView() {
        return monitorView;
    }

    /**
     * Sets the title bar text at any depth; the stack is not consulted.
     */
    public void setTitleText(String textString) {
        this.titleView.titleText.setText(textString);
    }
}
