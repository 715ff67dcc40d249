/*
 * A toolbar that inflates new_mt_edit_tool into itself and binds thirteen RMTitleImageBtn fields,
 * giving each an icon and a title. Every constructor calls initViews, so all fields are set once
 * construction finishes. No listeners are attached here; other code reaches the buttons through
 * the public fields.
 */
package com.midatia.newstudio_code.mt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.midatia.ezaudiocut_mt_android.ui.common.RMTitleImageBtn;
import com.midatia.newstudio_android_cn.R;

/**
 * The button fields stay null until initViews has run.
 */
public class NewBelvaTecTool extends LinearLayout {
    public RMTitleImageBtn editBtn;
    public RMTitleImageBtn processBtn;
    public RMTitleImageBtn deleteBtn;
    public RMTitleImageBtn cutBtn;
    public RMTitleImageBtn copyBtn;
    public RMTitleImageBtn pasteBtn;
    public RMTitleImageBtn splitBtn;
    public RMTitleImageBtn mergeBtn;
    public RMTitleImageBtn markerBtn;
    public RMTitleImageBtn leftMuteBtn;
    public RMTitleImageBtn rightMuteBtn;
    public RMTitleImageBtn leftSimulatorBtn;
    public RMTitleImageBtn rightSimulatorBtn;

    /**
     * Each constructor forwards its arguments to LinearLayout and then builds the children, so the
     * toolbar is the same whether it is created in code or inflated from XML.
     */
    public NewBelvaTecTool(Context context) {
        super(context);

        initViews(context);
    }

    public NewBelvaTecTool(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public NewBelvaTecTool(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    public NewBelvaTecTool(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews(context);
    }

    /**
     * Inflating with attachToRoot true adds the layout's views as children of this view, and the
     * findViewById lookups below search that subtree. Calling initViews again would inflate a
     * second copy and bind to the first match found.
     */
    public final void initViews(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.new_mt_edit_tool, this, true);

        //获取view信息:
        editBtn = (RMTitleImageBtn) findViewById(R.id.editBtnID);
        // The icon and title are set in code after the lookup, so the layout has to supply a
        // RMTitleImageBtn under each of these IDs. If an ID is missing, findViewById returns null
        // and this line throws a NullPointerException.
        editBtn.imageView.setImageResource(R.drawable.audio_edit);
        editBtn.titleView.setText(R.string.menu_edit);

        processBtn = (RMTitleImageBtn) findViewById(R.id.processBtnID);
        processBtn.imageView.setImageResource(R.drawable.process);
        processBtn.titleView.setText(R.string.menu_process);

        deleteBtn = (RMTitleImageBtn) findViewById(R.id.deleteID);
        deleteBtn.imageView.setImageResource(R.drawable.audio_delete);
        deleteBtn.titleView.setText(R.string.menu_delete);

        cutBtn = (RMTitleImageBtn) findViewById(R.id.cutID);
        cutBtn.imageView.setImageResource(R.drawable.aduio_cut);
        cutBtn.titleView.setText(R.string.menu_cut);

        copyBtn = (RMTitleImageBtn) findViewById(R.id.copyID);
        copyBtn.imageView.setImageResource(R.drawable.audio_copy);
        copyBtn.titleView.setText(R.string.menu_copy);

        pasteBtn = (RMTitleImageBtn) findViewById(R.id.pasteID);
        pasteBtn.imageView.setImageResource(R.drawable.aduio_paste);
        pasteBtn.titleView.setText(R.string.menu_paste);

        splitBtn = (RMTitleImageBtn) findViewById(R.id.splitID);
        splitBtn.imageView.setImageResource(R.drawable.audio_split);
        splitBtn.titleView.setText(R.string.menu_split);

        mergeBtn = (RMTitleImageBtn) findViewById(R.id.mergeID);
        mergeBtn.imageView.setImageResource(R.drawable.audio_merge);
        mergeBtn.titleView.setText(R.string.menu_merge);

        markerBtn = (RMTitleImageBtn) findViewById(R.id.markerID);
        markerBtn.imageView.setImageResource(R.drawable.flagmark);
        markerBtn.titleView.setText(R.string.menu_add_marker);

        // From here the IDs do not follow the field names (LMuteBtn for leftMuteBtn, RMuteBtn for
        // rightMuteBtn, LLSimulatorID and RRSimulatorID for the simulator buttons). Search by ID
        // when renaming either one.
        leftMuteBtn = (RMTitleImageBtn) findViewById(R.id.LMuteBtn);
        leftMuteBtn.imageView.setImageResource(R.drawable.lmute);
        leftMuteBtn.titleView.setText(R.string.menu_left_mute);

        rightMuteBtn = (RMTitleImageBtn) findViewById(R.id.RMuteBtn);
        rightMuteBtn.imageView.setImageResource(R.drawable.rmute);
        rightMuteBtn.titleView.setText(R.string.menu_right_mute);

        leftSimulatorBtn = (RMTitleImageBtn) findViewById(R.id.LLSimulatorID);
        leftSimulatorBtn.imageView.setImageResource(R.drawable.llsimulator);
        leftSimulatorBtn.titleView.setText(R.string.menu_ll_simulator);

        rightSimulatorBtn = (RMTitleImageBtn) findViewById(R.id.RRSimulatorID);
        rightSimulatorBtn.imageView.setImageResource(R.drawable.rrsimulator);
        rightSimulatorBtn.titleView.setText(R.string.menu_rr_simulator);
    }
}
