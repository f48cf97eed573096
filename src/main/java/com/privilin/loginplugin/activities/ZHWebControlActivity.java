/*
 * Shows the page from the "url" extra in a JavaScript-enabled WebView below a red title bar with a
 * close button. The title starts as the "default_title" extra, and titleView is package-visible
 * for WebControlWebViewClient, which receives this activity. extractTitle reads the zhtitle query
 * parameter from a URL. On destroy, a "ZH_WEB_CLOSED" broadcast is sent when the URL contains
 * ApiUrls.payUrl or ApiUrls.acUrl.
 */
package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ZHWebControlActivity extends BaseActivity implements View.OnClickListener{
	
	private WebView webView;
	private ImageButton closeButton;
	private ResourceLoader resources;
	TextView titleView;
	private String url;
	/**
	 * Read from the "default_title" extra and shown in the title bar until something else sets
	 * titleView.
	 */
	String defaultTitle;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1050370:
			finish();
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		defaultTitle = getIntent().getStringExtra("default_title");
		this.setRequestedOrientation(ZHLoginSDK.screenOrientation);
		resources = ResourceLoader.getInstance(this);
		RelativeLayout contentView = new RelativeLayout(this);
		contentView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		RelativeLayout titleBar = new RelativeLayout(this);
		// The WebView's BELOW rule refers to this id, so the page starts under the 50dp bar.
		titleBar.setId(1050369);
		RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(-1,
				PayUtils.dpToPx(50, this));
		titleBar.setBackgroundColor(0xffc5051b);
		titleBar.setLayoutParams(titleBarParams);

		titleView = new TextView(this);
		RelativeLayout.LayoutParams titleLabParams = new RelativeLayout.LayoutParams(-2,
				-2);
		titleLabParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setTextColor(0xffffffff);
		titleView.setText(defaultTitle);
		titleView.setTextSize(PayUtils.spToPx(10, this));
		titleView.setLayoutParams(titleLabParams);

		// 设置页面关闭按钮
		closeButton = new ImageButton(this);
		// onClick finishes the activity when a view with this id is clicked.
		closeButton.setId(1050370);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				PayUtils.dpToPx(15, this), PayUtils.dpToPx(15, this));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeParams.rightMargin = PayUtils.dpToPx(30, this);
		// The normal and pressed images are loaded through ResourceLoader and combined by
		// PayUtils.createPressedSelector.
		closeButton.setBackgroundDrawable(PayUtils.createPressedSelector(
				resources.getDrawable("zh_close_blue_normal.png"),
				resources.getDrawable("zh_close_blue_press.png"), null));
		
		closeButton.setLayoutParams(closeParams);
		
		titleBar.addView(titleView);
		titleBar.addView(closeButton);
		
		this.webView = new WebView(this);
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(-1, -1);
		webViewParams.addRule(RelativeLayout.BELOW, 1050369);
		webView.setLayoutParams(webViewParams);
		
		contentView.addView(titleBar);
		contentView.addView(webView);
		
		setContentView(contentView);
		closeButton.setOnClickListener(this);
		
		webView.setWebViewClient(new WebControlWebViewClient(this));
		
		// The URL is also kept in a field because onDestroy checks it to decide whether to send
		// the close broadcast.
		url = getIntent().getStringExtra("url");
		String url2 = this.url;
		webView.getSettings();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url2);
	}

	// 从 URL 查询串中取出 zhtitle 参数的值并解码
	static String extractTitle(String url) {
		// Returns the value of the last pair containing "zhtitle=", decoded as UTF-8, or an empty
		// string when there is no "?" or no such pair. For example, "p?a=1&zhtitle=My%20Page"
		// gives "My Page".
		String title = "";
		if(url.contains("?")) {
			url = url.substring(url.indexOf("?") + 1);
			if(url.contains("zhtitle=")) {
				String[] kvs = url.split("&");
				for (int i = 0; i < kvs.length; i++) {
					if(kvs[i].contains("zhtitle=")){
						// The value starts after the first "=" in the pair. If decoding throws,
						// the raw value is kept.
						title = kvs[i].substring(kvs[i].indexOf("=") + 1);
						try {
							title = URLDecoder.decode(title, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		return title;
	}

	/**
	 * 退出时，如果打开的是支付或账户页面，发送 ZH_WEB_CLOSED 广播
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check runs on the URL received at startup, not on any page the WebView navigated to
		// later.
		if (url.contains(ApiUrls.payUrl) || url.contains(ApiUrls.acUrl)) {
			sendBroadcast(new Intent("ZH_WEB_CLOSED"));
		} 
	}


}
