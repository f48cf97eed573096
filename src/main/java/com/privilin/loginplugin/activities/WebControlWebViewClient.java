/*
 * WebView client for ZHWebControlActivity that cancels loads on SSL errors and loads every URL the
 * page navigates to itself. It sets the title bar from ZHWebControlActivity.extractTitle, or from
 * the activity's defaultTitle when that returns an empty string.
 */
package com.privilin.loginplugin.activities;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebControlWebViewClient extends WebViewClient
{
    WebControlWebViewClient(ZHWebControlActivity zhwebcontrolactivity)
    {
		activity = zhwebcontrolactivity;
    }

    @Override
    public final void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror)
    {
        sslerrorhandler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        webview.loadUrl(s);
        String s1 = ZHWebControlActivity.extractTitle(s);
        // extractTitle must not return null, since equals is called on its result.
        if(!s1.equals(""))
        {
            activity.titleView.setText(s1);
        } else
        {
            activity.titleView.setText(activity.defaultTitle);
        }
        return true;
    }

    private ZHWebControlActivity activity;
}
