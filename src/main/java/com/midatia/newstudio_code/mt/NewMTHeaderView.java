/*
 * A header bar that inflates new_mt_header into itself and binds six ImageButtons by ID. All four
 * constructors do this, so the fields are set after construction. Click handling is left to the
 * code that holds the public fields.
 */
package com.midatia.newstudio_code.mt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.midatia.newstudio_android_cn.R;

public class NewMTHeaderView extends RelativeLayout {
    public ImageButton backBtn;
    public ImageButton settingBtn;
    public ImageButton leftGroupBtn;
    public ImageButton rightGroupBtn;
    public ImageButton multiSelectBtn;
    public ImageButton exportBtn;

    public NewMTHeaderView(Context context) {
        super(context);

        initViews(context);
    }

    public NewMTHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public NewMTHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    public NewMTHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews(context);
    }

    public final void initViews(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true makes the inflated views children of this RelativeLayout, so the
        // lookups that follow search only this header.
        inflater.inflate(R.layout.new_mt_header, this, true);
        backBtn = (ImageButton)findViewById(R.id.backBtnID);
        settingBtn = (ImageButton)findViewById(R.id.settingID);
        leftGroupBtn = (ImageButton)findViewById(R.id.leftGroupID);
        rightGroupBtn = (ImageButton)findViewById(R.id.rightGroupID);
        // The ID is mutilSelectID while the field is multiSelectBtn, so a search for one spelling
        // will not find the other.
        multiSelectBtn = (ImageButton)findViewById(R.id.mutilSelectID);
        exportBtn = (ImageButton)findViewById(R.id.exportID);
    }
}
