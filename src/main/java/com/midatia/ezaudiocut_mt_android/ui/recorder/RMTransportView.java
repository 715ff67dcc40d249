/*
 * Transport bar inflated from view_rmtransport. It exposes the lock, record and complete buttons
 * so the hosting activity can attach their click handlers.
 */
package com.midatia.ezaudiocut_mt_android.ui.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.newstudio_android_cn.R;

public class RMTransportView extends LinearLayout {

    public Button lockButton;
    public ImageButton recordButton;
    public Button completeButton;

    @SuppressLint("ResourceAsColor")
    public RMTransportView(Context context) {
        super(context);
        initView(context);
    }

    public RMTransportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        // The layout is attached to this view, so the lookups below search its children.
        LayoutInflater.from(context).inflate(R.layout.view_rmtransport, this, true);

        // The effects button and time text are looked up only into locals, so this class gives no
        // access to them.
        ImageButton fxButton = findViewById(R.id.fxBtnID);
        TextView timeTextView = findViewById(R.id.timeTextViewID);
        lockButton = findViewById(R.id.lockBtnID);
        recordButton = findViewById(R.id.recBtnID);
        completeButton = findViewById(R.id.completeBtnID);
    }
}
