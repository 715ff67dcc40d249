package com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.newstudio_android_cn.R;

import java.util.ArrayList;
import java.util.Locale;

import app.editor.EditActivityCallbacks;

/**
 * The pitch/tempo page of the single-track effect panel: the source BPM with a button that asks
 * the delegate to detect it, and two pages of choices (page 0 pitch, page 1 tempo) of which one
 * item is selected.
 */
public class STFilterDialogPage2View extends LinearLayout {
    public static final String[] PITCH_ITEMS = {"-2", "-1", "0", "+1", "+2"};
    public static final String[] TEMPO_ITEMS = {"0.5x", "0.75x", "1x", "1.25x", "1.5x"};

    public EditActivityCallbacks delegate;
    public int pageIndex;
    public int itemIndex;
    public int srcBPM;

    public TextView bpmText;
    public Button detectButton;
    public Button pageButton;
    public final ArrayList<Button> itemButtons = new ArrayList<>();

    public STFilterDialogPage2View(Context context) {
        super(context);
        init(context);
    }

    public STFilterDialogPage2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public STFilterDialogPage2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LinearLayout bpmRow = new LinearLayout(context);
        bpmRow.setOrientation(HORIZONTAL);
        bpmText = new TextView(context);
        bpmRow.addView(bpmText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        detectButton = new Button(context);
        detectButton.setText(R.string.st_detect_bpm);
        detectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onDetectBpm();
                }
            }
        });
        bpmRow.addView(detectButton);
        addView(bpmRow);

        pageButton = new Button(context);
        pageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = pageIndex == 0 ? 1 : 0;
                refreshSelection();
            }
        });
        addView(pageButton);

        LinearLayout items = new LinearLayout(context);
        items.setOrientation(HORIZONTAL);
        for (int i = 0; i < PITCH_ITEMS.length; i++) {
            final int index = i;
            Button item = new Button(context);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemIndex = index;
                    refreshSelection();
                }
            });
            itemButtons.add(item);
            items.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        }
        addView(items);
        refresh(false);
        refreshSelection();
    }

    public void setDelegate(EditActivityCallbacks delegate) {
        this.delegate = delegate;
    }

    public void setSrcBPM(int bpm) {
        this.srcBPM = bpm;
    }

    /** Shows the source BPM; {@code detected} marks a freshly detected value. */
    public void refresh(boolean detected) {
        String value = srcBPM > 0 ? String.valueOf(srcBPM) : "--";
        bpmText.setText(String.format(Locale.US, "BPM: %s%s", value, detected ? " *" : ""));
    }

    /** Shows the current page's items and marks the selected one. */
    public void refreshSelection() {
        String[] labels = pageIndex == 0 ? PITCH_ITEMS : TEMPO_ITEMS;
        pageButton.setText(pageIndex == 0 ? R.string.st_page_pitch : R.string.st_page_tempo);
        for (int i = 0; i < itemButtons.size(); i++) {
            Button item = itemButtons.get(i);
            item.setText(labels[i]);
            item.setSelected(i == itemIndex);
        }
    }
}
