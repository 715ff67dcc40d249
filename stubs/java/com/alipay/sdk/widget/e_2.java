package com.alipay.sdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.events.BrowserListener;

/**
 * Stand-in for the Alipay SDK (not available): its in-app pay web page with a back button (a),
 * a title, a refresh button (c), a progress bar (d) and the page's controller (g, i).
 */
public class e_2 extends LinearLayout {
    public static final Handler k = new Handler(Looper.getMainLooper());

    /** Page options; b = show the loading progress. */
    public static class Options {
        public boolean b = true;
    }

    public final Options f = new Options();
    public BrowserListener i;
    public BrowserListener g;
    public ImageView a;
    public TextView title;
    public ImageView c;
    public ProgressBar d;
    public final WebView webView;

    public e_2(Context context) {
        super(context);
        setOrientation(VERTICAL);
        a = new ImageView(context);
        title = new TextView(context);
        c = new ImageView(context);
        d = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        webView = new WebView(context);
        addView(a);
        addView(title);
        addView(c);
        addView(d);
        addView(webView);
    }

    public WebView getWebView() {
        return webView;
    }

    public View getRefreshButton() {
        return c;
    }

    public TextView getTitle() {
        return title;
    }

    public String getUrl() {
        String url = webView.getUrl();
        return url == null ? "" : url;
    }
}
