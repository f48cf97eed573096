/*
 * Shows a web page over the whole window, with a title bar holding a back button and a title, and
 * removes it again. openWebView stores the button label in shared static state and posts
 * showWebView to the UI thread. The built layout is tagged TAG and added to the window's root
 * view, which is how removeWebView later finds it. When a page finishes loading, injected script
 * passes document.title back through the HtmlViewer interface, and the listener handle receives it
 * as a JSON message on the GL thread.
 */
package cn.ss911.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewBridge {
	public interface WebJSInterfaceListener {
	      public void showHtml(String html);
	      public void scriptResult(String result);
	      public void onPageLoad(String html);
	}

	
	/**
	 * Label for the back button; each openWebView call overwrites it before the layout is built.
	 */
	private static String buttonName = "返回";
	public static final String TAG = "tag_web_layout";  
	private static final String WEB_VIEW_TAG = "tag_web_view";
	/**
	 * WebViewDlg tags its layout with the same TAG, so this also finds a layer shown by that
	 * class.
	 */
	public static void closeWebView() {
		removeWebView();			
	}
	
	/**
	 * Scales by screen density and truncates: at density 1.5, 4 dip gives 6 px and 5 dip gives 7
	 * px (7.5 truncated).
	 */
	private static int convertDipToPix(Context context, int dip) {
	    Resources r = context.getResources();
	    int px = (int)(dip *  r.getDisplayMetrics().density);
	    return px;
	}	
		
	/**
	 * The listener is a Lua function handle, later called with
	 * {"cmd":"WebViewCallBack","obj":<page title>}.
	 */
	public static void openWebView(final int listener, final String url, final String title, String btnName) {
		Log.d("--", "openview: " + url);
		buttonName = btnName;
		final iKillerAndroid activity = (iKillerAndroid) iKillerAndroid.getContext(); 
		// 必须在主线程中处理
		activity.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
				showWebView(activity, listener, url, title);
		    }
		});
	}
      
	private static void removeWebView() {
		final iKillerAndroid activity = (iKillerAndroid) iKillerAndroid.getContext();
		activity.runOnUiThread(new Runnable() {
		    @SuppressLint("NewApi")
			public void run() {
				// Searching from the root view matches where showWebView attached the layer; if no
				// layer is found, nothing happens.
				ViewGroup webViewContainer = (ViewGroup)activity.findViewById(android.R.id.content).getRootView();
				ViewGroup layerContainer = (ViewGroup) webViewContainer.findViewWithTag(TAG);
				if(layerContainer != null) {
					// The layer is detached first, then its WebView is stopped and destroyed so it
					// holds no resources after leaving the window.
					webViewContainer.removeView(layerContainer);
					WebView webView = (WebView) layerContainer.findViewWithTag(WEB_VIEW_TAG);
					if(webView != null) {
						webView.stopLoading();
						webView.destroy();
					}
					layerContainer.destroyDrawingCache();
					activity.focus();
				}
		    }
		});	
	}
	// 显示带标题栏和返回按钮的全屏网页
	@SuppressLint({ "NewApi", "JavascriptInterface" })
	private static void showWebView(final iKillerAndroid activity, final int listener, final String url, final String title) {  
		// Vertical stack: a title bar of wrap height above a RelativeLayout that fills the rest,
		// with the WebView filling it and a spinner centered on top.
		LinearLayout viewLayout = new LinearLayout(activity);
		viewLayout.setOrientation(LinearLayout.VERTICAL); 
		viewLayout.setBackgroundColor(Color.BLACK);
		FrameLayout titleLayer = new FrameLayout(activity);
		viewLayout.addView(titleLayer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		{
			final WebView webView = new WebView(activity);
			FrameLayout.LayoutParams layerParams = null;
			Button btnBack = new Button(activity);
			btnBack.setText(buttonName);
			btnBack.setTextSize(21.0f);
			btnBack.setTextColor(Color.parseColor("#1D50D5"));
			btnBack.getBackground().setAlpha(0);
			layerParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layerParams.leftMargin = convertDipToPix(activity, 8);
			layerParams.topMargin = layerParams.bottomMargin = convertDipToPix(activity, 4);
			btnBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Blanks the page and pauses the WebView (API 11 and later) before the shared
					// teardown removes and destroys it.
					webView.loadUrl("");
					if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB) {
						webView.onPause();
					}						
					removeWebView();
				}
			});
			
			titleLayer.addView(btnBack,layerParams);			
			
			TextView titleText = new TextView(activity);
			titleText.setTextSize(24);
			// Titles over 10 characters keep 9 and add an ellipsis: a 12-character title shows its
			// first 9 characters followed by "...".
			if(title.length() > 10) {
				titleText.setText(title.substring(0, 9) + "...");
			}else {
				titleText.setText(title);
			}


			titleText.setTextColor(Color.WHITE);
			layerParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layerParams.gravity = Gravity.CENTER;			
			titleLayer.addView(titleText,layerParams);	
			
			// container
			viewLayout.setTag(TAG);
				
			// webview
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setSupportZoom(false); 
			webView.getSettings().setSavePassword(false);		
			// The object is exposed to page script as window.HtmlViewer; only onPageLoad reaches
			// Lua, while showHtml just logs and scriptResult does nothing.
			webView.addJavascriptInterface(new WebJSInterfaceListener() {
			      @JavascriptInterface
			       public void showHtml(String html)
			       {
			           Log.d("html", html);
			       }			      
			      @JavascriptInterface
				   public void scriptResult(String result)
			       {
			       }

				@Override
				@JavascriptInterface
				public void onPageLoad(final String title) {
					Log.d("--", "title:" + title);
					// The JavaScript bridge calls in on a WebView thread, so the Lua call is
					// posted to the GL thread.
					activity.runOnGLThread(new Runnable() {
						
						@Override
						public void run() {
							JSONObject jobj = new JSONObject();
							try {
								jobj.put("cmd", "WebViewCallBack");
								jobj.put("obj", title);
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener,jobj.toString());				
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					});
				}	      
			},"HtmlViewer");

			
	  	    webView.loadUrl(url);
							
	  		RelativeLayout.LayoutParams layerParams2 = null;

			LinearLayout.LayoutParams layerParams1= new LinearLayout.LayoutParams(
	    		  ViewGroup.LayoutParams.MATCH_PARENT,
	    		  ViewGroup.LayoutParams.MATCH_PARENT);
			RelativeLayout webViewLayer = new RelativeLayout(activity);
			viewLayout.addView(webViewLayer,layerParams1);

			layerParams2 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			webView.setTag(WEB_VIEW_TAG);
			webViewLayer.addView(webView, layerParams2);
			
			final ProgressBar progress = new ProgressBar(activity);
			progress.setIndeterminate(true);	
			layerParams2 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layerParams2.addRule(RelativeLayout.CENTER_IN_PARENT);		
			
			webViewLayer.addView(progress,layerParams2);
			
			webView.setWebViewClient(new WebViewClient() {	

				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				       Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					Log.d("--", "onPageFinished... url:" + url);
					// The spinner is hidden on the first finished page and never shown again.
					progress.setVisibility(View.GONE);	
					// Skipping javascript: URLs keeps the injected title script from triggering
					// another injection if a finish is reported for it.
					if(!url.startsWith("javascript:")) {
						view.loadUrl("javascript:HtmlViewer.onPageLoad(document.title)");	
					}

					super.onPageFinished(view, url);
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
					// Takes focus on each progress update so the page receives key and text input.
					webView.requestFocus();
					
					super.onProgressChanged(view, newProgress);
				}
				
			});						

	        // Attaching to the root view places the layer above the activity's content, covering
	        // the whole window.
	        ViewGroup contentViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);  
	        View rootView = contentViewGroup.getRootView(); 
	        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(  
	                android.view.ViewGroup.LayoutParams.FILL_PARENT,  
	                android.view.ViewGroup.LayoutParams.FILL_PARENT);  
	        ((ViewGroup) rootView).addView(viewLayout,rootParams);	
	       }  
		}

}
