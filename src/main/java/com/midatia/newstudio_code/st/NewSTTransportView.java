/*
 * Inflates the transport bar layout into this frame and keeps references to its undo, redo, time
 * display, selection-bound, back, stop, play and record controls as public fields for other code
 * to wire up. Every constructor runs initViews, so the fields are filled as soon as the view
 * exists.
 */
package com.midatia.newstudio_code.st;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midatia.newstudio_android_cn.R;

public class NewSTTransportView extends FrameLayout {
    public ImageButton recButton;
    public ImageButton playButton;
    public ImageButton stopButton;
    public ImageButton backButton;
    public ImageButton selEndButton;
    public ImageButton selBeginButton;
    public TextView timeText;
    public ImageButton redoButton;
    public ImageButton undoButton;

    public NewSTTransportView(Context context) {
        super(context);
        initViews(context);
    }
    public NewSTTransportView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes ){
        super(context, attrs, defStyleAttr,defStyleRes);
        initViews(context);
    }
    public  NewSTTransportView(Context context,
                               AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        initViews(context);
    }
    public NewSTTransportView(Context context,
                               AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    public final void initViews(Context context) {
        // Passing this with attach set to true makes this frame the parent of the inflated layout,
        // so calling it a second time would add a second copy.
        LayoutInflater.from(context).inflate(R.layout.new_st_transport, this, true);
        // Each lookup searches the freshly inflated children and yields null if the layout lacks
        // that id.
        undoButton = findViewById(R.id.undoID);
        redoButton = findViewById(R.id.redoID);
        timeText = findViewById(R.id.timeID);
        selBeginButton = findViewById(R.id.selBeginID);
        selEndButton = findViewById(R.id.selEndID);
        backButton = findViewById(R.id.backID);
        stopButton = findViewById(R.id.stopID);
        playButton = findViewById(R.id.playID);
        recButton = findViewById(R.id.recID);
    }

}
