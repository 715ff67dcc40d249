/*
 * Stacks five full-width buttons from top to bottom in the order they are created, and exposes
 * them as final fields for the owner to wire up.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.midatia.newstudio_android_cn.R;

/** Header of the import list: one button per source of audio. */
public class ImportAudioSourceView extends LinearLayout {
    public final Button wifiTransferButton;
    public final Button localLibButton;
    public final Button recordButton;
    public final Button musicPickerButton;
    public final Button downloadButton;

    /**
     * Only a Context constructor exists, so this view is made in code; inflating from XML would
     * need a (Context, AttributeSet) constructor.
     */
    public ImportAudioSourceView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Each field keeps the button whose label is the string resource on its line.
        wifiTransferButton = addButton(context, R.string.import_source_library);
        localLibButton = addButton(context, R.string.import_source_files);
        recordButton = addButton(context, R.string.import_source_video);
        musicPickerButton = addButton(context, R.string.import_source_url);
        downloadButton = addButton(context, R.string.import_source_music);
    }

    private Button addButton(Context context, int text) {
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return button;
    }
}
