/*
 * Builds the dialog and its panel views in the constructor, then configures them through chained
 * calls that each return the same instance. The panel, indicator and label are kept in fields so
 * later calls can restyle or relabel them without looking views up. show and dismiss check
 * isShowing first, so repeated calls have no further effect.
 */
package app.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal progress window: a spinning indicator over an optional label on a dark rounded
 * panel. Use create, then applyStyle, setLabel, applyOptions and show; dismiss closes it.
 */
public class LoadingDialog {
    public final Context context;
    public final Dialog dialog;
    public final TextView labelView;
    public final ProgressBar progressBar;

    public LoadingDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context);
        // requestWindowFeature must be called before setContentView, so it is the first step.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        // 16 dp of padding in pixels: density 2.0 gives 32 px.
        int pad = (int) (context.getResources().getDisplayMetrics().density * 16);
        panel.setPadding(pad, pad, pad, pad);
        this.progressBar = new ProgressBar(context);
        this.progressBar.setIndeterminate(true);
        panel.addView(this.progressBar);
        this.labelView = new TextView(context);
        this.labelView.setTextColor(Color.WHITE);
        // Hidden until setLabel gives non-empty text, so a dialog without a label shows only the
        // indicator.
        this.labelView.setVisibility(View.GONE);
        panel.addView(this.labelView);
        this.dialog.setContentView(panel);
        // panel is final and assigned last; applyStyle reads it to set the background.
        this.panel = panel;
    }

    public final LinearLayout panel;
    /** The largest progress value; 0 leaves the indicator spinning without a scale. */
    public int progress;

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    /** The spinning style on a dark rounded panel. */
    public final LoadingDialog applyStyle() {
        GradientDrawable background = new GradientDrawable();
        // Alpha 0xB0 on black is about 69% opaque.
        background.setColor(Color.argb(0xB0, 0, 0, 0));
        // A 10 dp corner radius converted to pixels.
        background.setCornerRadius(context.getResources().getDisplayMetrics().density * 10);
        panel.setBackground(background);
        Window window = dialog.getWindow();
        if (window != null) {
            // Clears the window's own background so that only the rounded panel shows, with no
            // rectangle behind its corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    public final LoadingDialog setLabel(String label) {
        labelView.setText(label);
        // null or empty text hides the label again, so no empty line is left under the indicator.
        labelView.setVisibility(label == null || label.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    /** Modal: the user cannot cancel it; the screen behind is dimmed a little. */
    public final LoadingDialog applyOptions() {
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // progress must be set before this call; 0 or less leaves the bar's maximum unchanged.
        if (progress > 0) {
            progressBar.setMax(progress);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.2f);
        }
        return this;
    }

    public final LoadingDialog show() {
        if (!isShowing()) {
            dialog.show();
        }
        return this;
    }

    public final boolean isShowing() {
        return dialog.isShowing();
    }

    public final void dismiss() {
        // Dismissing is skipped when already closed, so this may be called more than once.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
