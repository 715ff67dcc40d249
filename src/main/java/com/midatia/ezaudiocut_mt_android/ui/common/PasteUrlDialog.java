/*
 * A dialog for entering a URL, with buttons to paste from the clipboard, fill in a sample URL and
 * close. addContentView looks up the views and attaches DialogButtonListener instances, onStart
 * sizes the window to the screen, and onWindowFocusChanged does a one-time clipboard fill when
 * pendingPaste is set. The view fields stay null until addContentView has run.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.midatia.newstudio_android_cn.R;
import com.optimus.edittextfield.EditTextField;

public final class PasteUrlDialog extends Dialog {
    public Button okButton;
    public ImageButton pasteButton;
    public ImageButton testPasteButton;
    public ImageButton closeButton;
    public EditTextField urlEditText;
    public boolean pendingPaste;

    public PasteUrlDialog(Context ctx, int themeResId) {
        super(ctx, themeResId);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        // The lookups happen here because the views exist only once the content view has been
        // added.
        pasteButton = (ImageButton) findViewById(R.id.pasteID);
        testPasteButton = (ImageButton) findViewById(R.id.testPasteID);
        closeButton = (ImageButton) findViewById(R.id.closeID);
        okButton = (Button) findViewById(R.id.idOK);
        urlEditText = (EditTextField) findViewById(R.id.editTextID);
        pasteButton.setOnClickListener(new DialogButtonListener(this, 0));
        testPasteButton.setOnClickListener(new DialogButtonListener(this, 1));
        closeButton.setOnClickListener(new DialogButtonListener(this, 2));
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        Configuration configuration = getContext().getResources().getConfiguration();
        int screenWidthDp = configuration.screenWidthDp;
        // Converts the configured screen width from dp to pixels, falling back to the raw display
        // width when that value is not positive.
        int screenWidthPx = screenWidthDp > 0
                ? Math.round(screenWidthDp * metrics.density)
                : metrics.widthPixels;
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.network_audio_dialog_edge_margin);
        int maxWidth = getContext().getResources().getDimensionPixelSize(R.dimen.network_audio_dialog_max_width);
        // For example, 400dp at density 2 gives 800px, a 16px margin leaves 768, and a 600px
        // maximum caps the width at 600. The width is at least 1, and a maximum that is not
        // positive means no cap.
        int availableWidth = Math.max(1, screenWidthPx - margin * 2);
        int dialogWidth = maxWidth > 0 ? Math.min(availableWidth, maxWidth) : availableWidth;
        window.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only on the first focus gain after pendingPaste is set, because the flag is cleared
        // here.
        if (hasFocus && pendingPaste) {
            urlEditText.selectAll();
            urlEditText.setFocusable(true);
            urlEditText.setFocusableInTouchMode(true);
            urlEditText.requestFocus();
            pendingPaste = false;
            String clipboardText = ClipboardHelper.getClipboardText(getContext());
            boolean currentButtonVisible;
            // Clipboard text longer than five characters is pasted only if lowercasing its first
            // four characters leaves them unchanged.
            if (clipboardText.length() > 5) {
                String prefix = clipboardText.substring(0, 4);
                if (prefix.toLowerCase().compareTo(prefix) == 0) {
                    urlEditText.setText(clipboardText);
                }
            }
            currentButtonVisible = ClipboardHelper.getClipboardText(getContext()).length() > 0;
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, so a hidden button keeps its space; the
            // sample-URL button is always hidden here.
            int visibility = currentButtonVisible ? 0 : 4;
            pasteButton.setVisibility(visibility);
            testPasteButton.setVisibility(4);
        }
    }
}
