/*
 * Forwards page-load progress, page titles and JavaScript prompts from a WebView into the host
 * window object given to the constructor. Progress drives the host's bar d, titles go to a title
 * view, and prompts are always swallowed, with some of them also starting a TaskRunner.
 */
package app.events;

import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.task.TaskRunner;

public final class WebChromeCallback extends WebChromeClient {
   public final com.alipay.sdk.widget.e_2 host;
   public WebChromeCallback(com.alipay.sdk.widget.e_2 webWindow) {
      super();
      host=webWindow;
   }

   @Override
   public final void onProgressChanged(WebView webview, int newProgress) {
      // When host.f.b is false the bar is GONE (8). Otherwise a progress of 50 shows the bar at
      // 50, and 95 hides it as INVISIBLE (4).
      if (this.host.f.b) {
         View bar = this.host.d;
         if (newProgress > 90) {//大于90认为加载完了
            bar.setVisibility(4);
         } else {
            if (bar.getVisibility() == 4) {
               this.host.d.setVisibility(0);
            }

            this.host.d.setProgress(newProgress);
         }
      } else {
         this.host.d.setVisibility(8);
      }
   }

   @Override
   public final void onReceivedTitle(WebView webview, String title) {
         com.alipay.sdk.widget.d_2 h5TradeWebViewClient = (com.alipay.sdk.widget.d_2)host.g;
         synchronized(h5TradeWebViewClient) {
            // Titles that start with "http", or that the current URL ends with, are ignored, so
            // the title view is left as it is for URL-like titles.
            if (title.startsWith("http") || host.getUrl().endsWith(title)) {
               return;
            }
            h5TradeWebViewClient.i.getTitle().setText(title);
         }
   }

   @Override
   public final boolean onJsPrompt(WebView webview, String origin, String uri, String defaultValue, JsPromptResult resutl) {

      com.alipay.sdk.widget.d_2 h5TradeWebViewClient = ((com.alipay.sdk.widget.d_2)host.g);
      synchronized(h5TradeWebViewClient) {
         // Every prompt is cancelled and handled, so the page never gets a dialog or a value back.
         // Only a uri that starts with "<head>" and contains "sdk_result_code:" also runs
         // TaskRunner(1) on the UI thread.
         if (uri.startsWith("<head>") && uri.contains("sdk_result_code:")) {
            TaskRunner fThread = new TaskRunner(1,h5TradeWebViewClient);
            h5TradeWebViewClient.a.runOnUiThread(fThread);
         }

         resutl.cancel();
         return true;
      }
   }
}
