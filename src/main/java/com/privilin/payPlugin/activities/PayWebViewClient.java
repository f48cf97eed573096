/*
 * WebViewClient for the web payment page. It loads each navigated URL in the same web view, and it
 * ends the payment through finishPay when the URL is null or empty or contains the success
 * callback page name. It cancels any load that hits an SSL error.
 */
package com.privilin.payPlugin.activities;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privilin.lib.Utils.Logger2;

final class PayWebViewClient extends WebViewClient {
    private PayWebControlActivity activity;

    @Override
    public final void onReceivedSslError(WebView webView,
                                         SslErrorHandler sslErrorHandler, SslError sslError) {
        // Calling cancel means a page with a certificate problem is not shown.
        sslErrorHandler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);
        Logger2.debug("WEB VIEW REQUEST URL:" + url);
        if (url == null || "".equals(url) || url.contains("pay_call_back_success.php")) {
            activity.finishPay();
        }
        // Returning true tells the web view that this method has handled the URL itself. The
        // loadUrl call above is what actually loads it.
        return true;
    }

    PayWebViewClient(PayWebControlActivity activity) {
        super();
        this.activity = activity;
    }
}
