/*
 * Handles clicks on the PasteUrlDialog buttons, with the behaviour chosen by the action code fixed
 * at construction. Code 0 copies clipboard text into the URL field, 1 fills in a fixed sample URL,
 * and any other code dismisses the dialog.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public final int action;
    public final PasteUrlDialog dialog;

    public DialogButtonListener(PasteUrlDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                PasteUrlDialog target = dialog;
                String clipboardText = ClipboardHelper.getClipboardText(target.getContext());
                // An empty clipboard leaves whatever the user already typed untouched.
                if (clipboardText.length() > 0) {
                    target.urlEditText.setText(clipboardText);
                }
                return;
            }
            case 1:
                dialog.urlEditText.setText("http://www.sample-host.example/1.mp3");
                return;
            default:
                dialog.dismiss();
                return;
        }
    }

}
