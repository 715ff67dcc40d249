/*
 * Builds and shows a non-cancelable vertical dialog from an AlertOptions bag, given either
 * directly or converted from a TrackTouchHandler's fields. show creates the dialog and keeps it in
 * the dialog field, and dismiss closes it and clears that field. Each entry's tap goes to the
 * listener read from options at tap time; when there is none, the tap dismisses the dialog.
 */
package app.anim;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import alert.AlertOptions;
import editor.track.TrackTouchHandler;

/**
 * A choice dialog built from {@link AlertOptions}: the message, then one button per extra option
 * and per button, in that order; a tap reports the entry's index to the listener. The same holder
 * type also carries a list item's click animation (itemView, animation, listeners).
 */
public final class AnimatedItemHolder {
    public View itemView;
    public Animation animation;
    public Animation.AnimationListener animationListener;
    public AnimationCallback animationCallback;

    public final AlertOptions options;
    public AlertDialog dialog;

    public AnimatedItemHolder(AlertOptions options) {
        this.options = options;
        // The animation callback starts out as the options' listener, so both uses report to the
        // same object until animationCallback is reassigned.
        this.animationCallback = options.listener;
    }

    /**
     * The editor's confirm flow fills a TrackTouchHandler as the option bag: context in
     * moveAudioInfo, style in actionType, title in adjustInfo, message in gainInfo, extra options
     * in vpMoveInfo, buttons in startPoint and the listener in trackControl.
     */
    public AnimatedItemHolder(TrackTouchHandler bag) {
        this(toOptions(bag));
    }

    private static AlertOptions toOptions(TrackTouchHandler bag) {
        AlertOptions o = new AlertOptions();
        o.context = (Context) bag.moveAudioInfo;
        o.style = bag.actionType;
        o.title = (String) bag.adjustInfo;
        o.message = (String) bag.gainInfo;
        o.checkItems = (String[]) bag.vpMoveInfo;
        o.buttons = (String[]) bag.startPoint;
        o.listener = (AnimationCallback) bag.trackControl;
        return o;
    }

    public final void show() {
        Context ctx = options.context;
        LinearLayout body = new LinearLayout(ctx);
        body.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels: at density 2.0 this gives 32 px on the sides and 16 px at top
        // and bottom.
        int pad = (int) (16 * ctx.getResources().getDisplayMetrics().density);
        body.setPadding(pad, pad / 2, pad, pad / 2);
        if (options.message != null && options.message.length() > 0) {
            TextView msg = new TextView(ctx);
            msg.setText(options.message);
            body.addView(msg);
        }
        // Indices run on across both arrays. With two extra options and two buttons, the options
        // get 0 and 1 and the buttons get 2 and 3.
        int index = 0;
        index = addEntries(body, options.checkItems, index);
        addEntries(body, options.buttons, index);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (options.title != null) builder.setTitle(options.title);
        builder.setView(body);
        // Not cancelable, so the dialog only goes away through an entry tap or a dismiss call.
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }

    private int addEntries(LinearLayout body, String[] labels, int index) {
        if (labels == null) return index;
        for (String label : labels) {
            // Captured per button before the increment, so each click reports its own fixed index.
            final int which = index++;
            Button button = new Button(options.context);
            button.setText(label);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time rather than when the button was built, so a listener
                    // assigned after show still receives taps.
                    AnimationCallback listener = options.listener;
                    if (listener != null) {
                        listener.onItemAnimate(which);
                    } else {
                        dismiss();
                    }
                }
            });
            body.addView(button);
        }
        return index;
    }

    public final void dismiss() {
        // The field is cleared even when the dialog is already hidden, so a second call does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
