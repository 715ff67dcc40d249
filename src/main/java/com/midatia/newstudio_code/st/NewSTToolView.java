/*
 * Toolbar of ten RMTitleImageBtn buttons for audio editing actions, inflated into this
 * LinearLayout. Every constructor calls initViews, which finds each button by id, sets its icon
 * and title, and stores it in a public field. The buttons get no click handling here; they only
 * hold their look and their references.
 */
package com.midatia.newstudio_code.st;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.midatia.ezaudiocut_mt_android.ui.common.RMTitleImageBtn;
import com.midatia.newstudio_android_cn.R;

public class NewSTToolView extends LinearLayout {
    /**
     * These fields are assigned only inside initViews and stay null until a constructor has run
     * it.
     */
    public RMTitleImageBtn filterButton;
    public RMTitleImageBtn processButton;
    public RMTitleImageBtn cutButton;
    public RMTitleImageBtn copyButton;
    public RMTitleImageBtn pasteButton;
    public RMTitleImageBtn markerButton;
    public RMTitleImageBtn leftMuteButton;
    public RMTitleImageBtn rightMuteButton;
    public RMTitleImageBtn llSimulatorButton;
    public RMTitleImageBtn rrSimulatorButton;

    /**
     * Every constructor calls super first and then initViews, so each way of creating the view
     * ends with the same child buttons.
     */
    public NewSTToolView(Context context) {
        super(context);
        initViews(context);
    }

    public final void initViews(Context context) {
        // attachToRoot is true, so the buttons become children of this view; any findViewById run
        // before this inflate would return null.
        LayoutInflater.from(context).inflate(R.layout.new_st_tool_view, this, true);

        // Each button is set up the same way: find it by id, then set the imageView and titleView
        // fields of RMTitleImageBtn. If an id is missing from the layout, the lookup returns null
        // and the next line throws.
        filterButton = (RMTitleImageBtn) findViewById(R.id.fxBtnID);
        filterButton.imageView.setImageResource(R.drawable.audiofilter);
        // Titles come from string resources, so they follow the device locale.
        filterButton.titleView.setText(R.string.menu_filter);

        processButton = (RMTitleImageBtn) findViewById(R.id.processBtnID);
        processButton.imageView.setImageResource(R.drawable.process);
        processButton.titleView.setText(R.string.menu_process);

        cutButton = (RMTitleImageBtn) findViewById(R.id.cutID);
        cutButton.imageView.setImageResource(R.drawable.aduio_cut);
        cutButton.titleView.setText(R.string.menu_cut);

        copyButton = (RMTitleImageBtn) findViewById(R.id.copyID);
        copyButton.imageView.setImageResource(R.drawable.audio_copy);
        copyButton.titleView.setText(R.string.menu_copy);

        pasteButton = (RMTitleImageBtn) findViewById(R.id.pasteID);
        pasteButton.imageView.setImageResource(R.drawable.aduio_paste);
        pasteButton.titleView.setText(R.string.menu_paste);

        markerButton = (RMTitleImageBtn) findViewById(R.id.markerID);
        markerButton.imageView.setImageResource(R.drawable.flagmark);
        markerButton.titleView.setText(R.string.menu_add_marker);

        // The mute and simulator buttons come in left and right pairs, each with its own id, icon
        // and title.
        leftMuteButton = (RMTitleImageBtn) findViewById(R.id.LMuteBtn);
        leftMuteButton.imageView.setImageResource(R.drawable.lmute);
        leftMuteButton.titleView.setText(R.string.menu_left_mute);

        rightMuteButton = (RMTitleImageBtn) findViewById(R.id.RMuteBtn);
        rightMuteButton.imageView.setImageResource(R.drawable.rmute);
        rightMuteButton.titleView.setText(R.string.menu_right_mute);

        llSimulatorButton = (RMTitleImageBtn) findViewById(R.id.LLSimulatorID);
        llSimulatorButton.imageView.setImageResource(R.drawable.llsimulator);
        llSimulatorButton.titleView.setText(R.string.menu_ll_simulator);

        rrSimulatorButton = (RMTitleImageBtn) findViewById(R.id.RRSimulatorID);
        rrSimulatorButton.imageView.setImageResource(R.drawable.rrsimulator);
        rrSimulatorButton.titleView.setText(R.string.menu_rr_simulator);
    }

    public NewSTToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NewSTToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public NewSTToolView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }
}
