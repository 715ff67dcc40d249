package com.alipay.sdk.widget;

import android.app.Activity;

import app.events.BrowserListener;

/**
 * Stand-in for the Alipay SDK (not available): the pay web page's controller, for page i shown
 * in activity a.
 */
public class d_2 implements BrowserListener {
    public final Activity a;
    public final e_2 i;

    public d_2(Activity a, e_2 i) {
        this.a = a;
        this.i = i;
    }

    /** Back: one page back in the web view. */
    public void h() {
        if (i.getWebView().canGoBack()) {
            i.getWebView().goBack();
        }
    }
}
