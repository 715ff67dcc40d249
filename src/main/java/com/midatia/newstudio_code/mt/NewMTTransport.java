/*
 * A transport bar that inflates new_mt_transport, binds the undo, redo, back, stop, play and
 * record buttons and the time text, and sizes the buttons in onMeasure around the width the time
 * text needs. initViews runs in every constructor, before any measure pass, so onMeasure can rely
 * on the fields being set.
 */
package com.midatia.newstudio_code.mt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midatia.newstudio_android_cn.R;

public class NewMTTransport extends FrameLayout {
    public ImageButton undoBtn;
    public ImageButton redoBtn;
    public TextView timeText;
    public ImageButton backBtn;
    public ImageButton stopBtn;
    public ImageButton playBtn;
    public ImageButton recBtn;

    public NewMTTransport(Context context) {
        super(context);

        initViews(context);
    }

    public NewMTTransport(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public NewMTTransport(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    public NewMTTransport(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews(context);
    }

    public final void initViews(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.new_mt_transport, this, true);

        //信息获取
        undoBtn = (ImageButton)findViewById(R.id.undoID);
        redoBtn = (ImageButton)findViewById(R.id.redoID);
        timeText = (TextView)findViewById(R.id.timeID);
        backBtn = (ImageButton)findViewById(R.id.backID);
        stopBtn = (ImageButton)findViewById(R.id.stopID);
        playBtn = (ImageButton)findViewById(R.id.playID);
        recBtn = (ImageButton)findViewById(R.id.recID);
    }

    /**
     * Short of room (held upright), the buttons share alike what the time leaves them, so that the
     * time keeps its line; with room to spare they keep their own width and the time takes the rest.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ImageButton[] buttons = {undoBtn, redoBtn, backBtn, stopBtn, playBtn, recBtn};
        // room is the offered width minus the time text's pixel width rounded up. Example: 1080
        // with text measuring 200.4 gives 201 and a room of 879, and six buttons are each capped
        // at 146.
        int room = MeasureSpec.getSize(widthMeasureSpec) - (int) Math.ceil(timeText.getPaint().measureText(timeText.getText().toString()));
        for (ImageButton button : buttons) {
            // Each pass resets the width to WRAP_CONTENT, so a cap set in an earlier, narrower
            // pass does not stick once there is room again.
            button.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            button.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // Each button is judged by its own natural width times six, not by the sum of all
            // widths, so buttons of different widths can end up with different caps.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && button.getMeasuredWidth() * buttons.length > room) {
                button.getLayoutParams().width = room / buttons.length;
            }
        }
        // The superclass measures with the updated layout params, so the capped widths take effect
        // in this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
