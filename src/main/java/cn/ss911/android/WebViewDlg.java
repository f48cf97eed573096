/*
 * Shows a web page in a full-window dialog inflated from the ss_webviewdlg layout, with a title
 * and a close button. On the UI thread it configures the WebView, starts loading the URL, adds the
 * layout to the window's root view, and wires the close button to detach the layout and destroy
 * the WebView. The layout carries WebViewBridge.TAG, so WebViewBridge.closeWebView can also find
 * it.
 */
package cn.ss911.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class WebViewDlg {

	  /**
     * 显示web
     */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" }) 
	public static void showDlg(String url, String  title) {  
        final Activity activity = iKillerAndroid.iKA;  
        activity.runOnUiThread(new Runnable() {  
            @Override  
            public void run() {  
            	
            	// Inflating with a null parent leaves layout params unset; the root params given
            	// at addView supply the full-window size.
            	View webViewLayout = LayoutInflater.from(activity).inflate(R.layout.ss_webviewdlg, null);
            	webViewLayout.setTag(WebViewBridge.TAG);
            	final WebView webView = (WebView)webViewLayout.findViewById(R.id.ss_webview);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSupportZoom(false);        	
                
                ImageButton closeBtn = (ImageButton)webViewLayout.findViewById(R.id.ss_web_close_btn);

                TextView web_title = (TextView)webViewLayout.findViewById(R.id.ss_ttf_title);
				web_title.setText(title);

	 			webView.setWebViewClient(new WebViewClient() {	
			
					public void onPageFinished(WebView view, String url) {
						Log.d("--", "onPageFinished... url:" + url);
						super.onPageFinished(view, url);  					
					}	
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					       Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
					}
							
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return true;
					}
				});

				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// Requests focus on each progress update so the page takes keyboard input.
						webView.requestFocus();

						super.onProgressChanged(view, newProgress);
					}

				});						  
				
				
				webView.loadUrl(url);
				ViewGroup contentViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);  
				final View rootView = contentViewGroup.getRootView(); 
				ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(  
						android.view.ViewGroup.LayoutParams.FILL_PARENT,  
						android.view.ViewGroup.LayoutParams.FILL_PARENT);  
				((ViewGroup) rootView).addView(webViewLayout,rootParams);      	

				closeBtn.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {					
						((ViewGroup) rootView).removeView(webViewLayout);
						webView.stopLoading();
						webView.destroy();
					}
				});

				// A color of 0 is fully transparent, so whatever lies behind the WebView shows
				// through where the page draws nothing.
				webView.setBackgroundColor(0);              
            }  
        });  
	}
		 
}
