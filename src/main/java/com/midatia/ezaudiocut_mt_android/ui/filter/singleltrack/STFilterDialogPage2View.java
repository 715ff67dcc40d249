/*
 * Builds its views in code as a vertical panel. The top row holds the BPM label and a detect
 * button, and the row below holds five equal-width speed buttons. A speed button writes its factor
 * into the current project and then re-marks the buttons. The detect button only forwards the tap
 * to the delegate. setSrcBPM only stores the value, so refresh must be called afterwards for the
 * label to change. All three constructors run init, so the views exist before any setter is
 * called.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.newstudio_android_cn.R;

import java.util.ArrayList;
import java.util.Locale;

import app.editor.EditActivityCallbacks;

/**
 * The tempo page of the single-track effect panel: the source BPM with a button that asks the
 * delegate to detect it, and the choices of the project's play speed, which the engine plays and
 * exports at (resampled, so the pitch goes along; a pitch change that keeps the tempo is not
 * offered, as the engine has none).
 */
public class STFilterDialogPage2View extends LinearLayout {
    /**
     * TEMPO_ITEMS and SPEEDS are parallel arrays: label i belongs to factor i. Both must keep the
     * same length and order, because the buttons are counted from TEMPO_ITEMS and index SPEEDS
     * with the same i.
     */
    public static final String[] TEMPO_ITEMS = {"0.5x", "0.75x", "1x", "1.25x", "1.5x"};
    public static final float[] SPEEDS = {0.5f, 0.75f, 1f, 1.25f, 1.5f};

    public EditActivityCallbacks delegate;
    public int pageIndex;
    public int itemIndex;
    /**
     * Source tempo in beats per minute. Zero or less is shown as "--", and changing it does not
     * redraw the label by itself.
     */
    public int srcBPM;

    public TextView bpmText;
    public Button detectButton;
    /**
     * Holds one button per entry of TEMPO_ITEMS, in the same order, so a button's position is its
     * index into SPEEDS.
     */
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
        // Width 0 with weight 1 gives the label all the width the detect button leaves.
        bpmRow.addView(bpmText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        detectButton = new Button(context);
        detectButton.setText(R.string.st_detect_bpm);
        detectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no delegate set, the tap is ignored.
                if (delegate != null) {
                    delegate.onDetectBpm();
                }
            }
        });
        bpmRow.addView(detectButton);
        addView(bpmRow);

        LinearLayout items = new LinearLayout(context);
        items.setOrientation(HORIZONTAL);
        for (int i = 0; i < TEMPO_ITEMS.length; i++) {
            // The listener captures this final copy of i, so each button keeps its own index.
            final int index = i;
            Button item = new Button(context);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The project is looked up on every tap rather than kept, so the speed goes to
                    // whichever project is current then. With no project, only the marks are
                    // refreshed.
                    RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
                    if (prj != null) {
                        prj.setPlaySpeed(SPEEDS[index]);
                    }
                    refreshSelection();
                }
            });
            itemButtons.add(item);
            items.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        }
        addView(items);
        // srcBPM is still 0 here, so the label starts as "BPM: --".
        refresh(false);
        // Sets the button texts, which are otherwise blank, and marks the current speed.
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
        // Example: srcBPM 120 with detected true shows "BPM: 120 *", and srcBPM 0 shows "BPM: --".
        String value = srcBPM > 0 ? String.valueOf(srcBPM) : "--";
        bpmText.setText(String.format(Locale.US, "BPM: %s%s", value, detected ? " *" : ""));
    }

    /** Shows the items and marks the one of the project's play speed. */
    public void refreshSelection() {
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getCurrentProject();
        for (int i = 0; i < itemButtons.size(); i++) {
            Button item = itemButtons.get(i);
            item.setText(TEMPO_ITEMS[i]);
            // Uses an exact float comparison, so a play speed other than the five factors leaves
            // every button unmarked. With no project, no button is marked.
            item.setSelected(prj != null && prj.getPlaySpeed() == SPEEDS[i]);
        }
    }
}
