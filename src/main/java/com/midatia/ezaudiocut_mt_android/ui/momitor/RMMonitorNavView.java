/*
 * Hosts a stack of pages under a title bar, starting with one RMMonitorView that initView creates.
 * pushView appends a page to views, takes the page at sceneIdx out of contentView and shows the
 * new one, so only one page is attached at a time. Every page gets this nav view as its tag;
 * RMMonitorView.getNavView relies on this to reach its container.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import app.events.ClickDispatcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.midatia.newstudio_android_cn.R;

import java.util.ArrayList;

public class RMMonitorNavView extends RelativeLayout {

    public RMPopViewNavTitleView navtitleView;
    public FrameLayout contentView;
    public RMMonitorView monitorView = null;
    public final ArrayList<View> views = new ArrayList<>();
    public int sceneIdx = 0;

    public RMMonitorNavView(Context context) {
        super(context);
        initView(context);
    }

    public RMMonitorNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMMonitorNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.nav_top_popview, this, true);

        navtitleView = findViewById(R.id.titleviewID);
        // Back-button clicks are handled by a ClickDispatcher that holds this nav view.
        navtitleView.backButton.setOnClickListener(new ClickDispatcher(6, this));
        contentView = findViewById(R.id.contentID);
        monitorView = new RMMonitorView(context);
        contentView.addView(monitorView);
        // RMMonitorView.getNavView casts this tag back, so it must be set before that method is
        // used.
        monitorView.setTag(this);

        views.add(monitorView);
    }

    public final void pushView(ViewGroup view) {
        view.setTag(this);

        views.add(view);
        // views and sceneIdx advance together, so index sceneIdx is still the page on screen.
        // Example: views [monitor], sceneIdx 0; push A gives [monitor, A], topView = monitor, and
        // sceneIdx becomes 1.
        var topView = views.get(sceneIdx);
        // Focus is dropped before the page is detached, so it does not stay in a view that leaves
        // the hierarchy.
        if (topView != null && topView.findFocus() != null) {
            topView.clearFocus();
        }

        contentView.removeView(topView);

        sceneIdx++;
        contentView.addView(view);
        // Starting from 0, the first push makes sceneIdx 1, so the title bar is shown from then
        // on.
        if (sceneIdx == 0) {
            navtitleView.setVisibility(GONE);
        } else {
            navtitleView.setVisibility(VISIBLE);
        }
    }

    public RMMonitorView getMonitorView() {
        return monitorView;
    }

    public void setTitleText(String title) {
        navtitleView.titleText.setText(title);
    }
}
