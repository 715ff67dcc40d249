/*
 * Progress dialog that can be updated from any thread. updateProgress and postDetail store values
 * and send messages to a main-looper Handler built with a MessageCallback that is given this
 * dialog. Progress messages are coalesced: only one delayed message is sent while updateScheduled
 * is set, and later calls just overwrite progress. dismissed makes dismiss run once and blocks
 * further updates; show clears both flags so the dialog can be reused.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midatia.newstudio_android_cn.R;

import androidx.activity.d_2;
import app.events.ClickDispatcher;
import app.handlers.MessageCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ProgressDialog2 extends Dialog {
    /**
     * Set by the first dismiss and cleared by show; update methods return early while it is set.
     */
    public final AtomicBoolean dismissed = new AtomicBoolean(false);

    /**
     * Guards against queuing more than one progress message at a time.
     */
    public final AtomicBoolean updateScheduled = new AtomicBoolean(false);

    public final Handler handler;

    public DialogInterface.OnClickListener dialogListener;

    public TextView titleText;

    public ProgressBar progressBar;

    public TextView progressText;

    public TextView detailText;

    public Button cancelButton;

    public String pendingDetail;
    /**
     * Written from any thread and read later when the message is handled on the main thread, hence
     * volatile.
     */
    public volatile float progress;

    {
        handler = new Handler(Looper.getMainLooper(),
                new MessageCallback(3, this));
    }

    public ProgressDialog2(Context context) {
        super(context, R.style.FilterGainDialog);
    }

    /**
     * Swallows the IllegalArgumentException raised when the window is already detached and logs a
     * warning instead.
     */
    public final void dismissQuietly() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            Log.w("RMProgressDialog", "Ignore dismiss after dialog window was detached", e);
        }
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        FrameLayout layout = (FrameLayout) findViewById(R.id.adplaceHolder);
        this.titleText = ((TextView) findViewById(R.id.titleID));
        this.progressBar = ((ProgressBar) findViewById(R.id.progress_bar));
        this.progressText = ((TextView) findViewById(R.id.progresTextViewID));
        this.detailText = ((TextView) findViewById(R.id.progresDetailTextViewID));
        this.cancelButton = ((Button) findViewById(R.id.cancelBtn));

        Button btn = this.cancelButton;
        if (btn != null) {
            btn.setOnClickListener(new ClickDispatcher(5, this));
        }
        // The bar range is fixed here, once the views exist and before any progress message is
        // handled.
        this.progressBar.setMax(1000);
    }

    public final void updateProgress(float progress) {
        if (this.dismissed.get()) {
            return;
        }
        this.progress = progress;
        // Only the caller that flips the flag sends a message. Calls at 0, 10 and 20 ms send one
        // message, due at 33 ms, and progress then holds the value from the 20 ms call.
        if (this.updateScheduled.compareAndSet(false, true)) {
            this.handler.sendEmptyMessageDelayed(1, 33);
        }
    }

    /** Shows text as the dialog's title line. */
    public final void setTitleText(String text) {
        if (this.titleText != null) {
            this.titleText.setText(text);
        }
    }

    public final void hideCancelButton() {
        Button btn = this.cancelButton;
        if (btn != null) {
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the bar and its labels for the saving spinner. It touches views directly, so it must
     * run on the main thread after content is added.
     */
    public final void showSavingState() {
        this.progressBar.setVisibility(View.GONE);
        findViewById(R.id.progress_labels).setVisibility(View.GONE);
        findViewById(R.id.save_spinner).setVisibility(View.VISIBLE);
    }

    @Override
    public final void dismiss() {
        // Only the first caller proceeds; repeated or concurrent dismisses return here.
        if (!this.dismissed.compareAndSet(false, true)) {
            return;
        }
        // Pending progress and detail messages are dropped so they cannot run after dismissal. The
        // post below comes after this removal, so it is not cancelled.
        this.handler.removeCallbacksAndMessages(null);
        this.updateScheduled.set(false);
        // Off the main thread, the dismissal is handed to the main looper as an action built with
        // this dialog instead of being run here.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            this.handler.post(new d_2(6, this));
            return;
        }
        dismissQuietly();
    }

    public final void postDetail(String detail) {
        if (this.dismissed.get()) {
            return;
        }
        // pendingDetail is one shared field, so if two calls happen before handling, both messages
        // see the latest text.
        Message msg = new Message();
        msg.what = 2;
        this.pendingDetail = detail;
        this.handler.sendMessage(msg);
    }

    @Override
    public final void show() {
        // Clearing both flags lets a dismissed dialog be shown and updated again.
        this.dismissed.set(false);
        this.updateScheduled.set(false);
        super.show();
    }
}
