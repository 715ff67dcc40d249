/*
 * Opens a page address handed over in the intent in a full-screen WebView and keeps the bar title
 * in step with the loaded page. The static open method is the entry point: it packs the address
 * into EXTRA_URL, and onCreate reads it back and loads it. Back presses walk the WebView's history
 * first and only then close the activity.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one web page (terms, privacy, help) inside the app. The page title becomes the bar title.
 */
public class PublicWebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";

    public WebView webView;

    public static void open(Context context, String url) {
        Intent intent = new Intent(context, PublicWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, including links followed inside the view, so the
                // bar always shows the current page's title; titleTextView comes from BaseActivity
                // and may be absent.
                if (titleTextView != null && view.getTitle() != null) {
                    titleTextView.setText(view.getTitle());
                }
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without an address the activity stays open on an empty WebView.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages visited inside the view before the activity is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
