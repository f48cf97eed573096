package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

final class VipPrivilegeWebViewClient extends WebViewClient
{
	VipPrivilegeWebViewClient(ZHVipPrivilegeActivity zhvipprivilegeactivity)
    {
		activity = zhvipprivilegeactivity;
    }

    @Override
    public final void onReceivedError(WebView webview, int i, String s, String s1)
    {
        // 0 is View.VISIBLE and 8 is View.GONE.
        activity. placeholderLayout.setVisibility(0);
        activity.webView.setVisibility(8);
        Toast.makeText(activity, "\u9875\u9762\u52A0\u8F7D\u5931\u8D25!\u8BF7\u68C0\u67E5\u7F51\u7EDC\uFF01", 0).show();
    }

    @Override
    public final void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror)
    {
        sslerrorhandler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        if("privilin://SDKCharge".equals(s))
        {
            Intent intent = new Intent(activity, com.privilin.payPlugin.activities.ZHReChargeActivity.class);
            activity.startActivity(intent);
            activity.finish();
            (new DataAnalysisProtocol(activity)).trackEvent("2", "103-1", "", activity);
        } else
        {
            webview.loadUrl(s);
        }
        // Returning true means the WebView does not load the URL itself, which is why other links
        // are loaded explicitly above.
        return true;
    }

    private ZHVipPrivilegeActivity activity;
}
