/*
 * Clickable text span that forwards clicks to a wrapped View.OnClickListener.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class LinkClickSpan extends ClickableSpan implements View.OnClickListener {
    public final View.OnClickListener clickListener;

    public LinkClickSpan(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(View widget) {
        clickListener.onClick(widget);
    }

    @Override
    public final void updateDrawState(TextPaint tp) {
        super.updateDrawState(tp);
        // super sets the default link style first; these two calls then keep the link colour but
        // drop the underline.
        tp.setColor(tp.linkColor);
        tp.setUnderlineText(false);
    }
}
