/*
 * Opens the URL from the "url" extra in a JavaScript-enabled WebView under a title bar showing the
 * "title" extra, in the orientation given by ZHLoginSDK.screenOrientation. A hidden placeholder
 * layout of the same size sits in the same slot below the title bar. VipPrivilegeWebViewClient and
 * the title bar's CloseClickListener both receive this activity.
 */
package com.privilin.loginplugin.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.view.PayAndRechargeViewComponent;

public class ZHVipPrivilegeActivity extends BaseActivity {
	/**
	 * Both views are package-visible, so helper classes given this activity can reach them.
	 */
	WebView webView;
	LinearLayout placeholderLayout;
	private int titleBarHeight = 50;
	private String url;
	private String title;
	private PayAndRechargeViewComponent viewComponent;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("url");
			title = bundle.getString("title");
		}
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		viewComponent = new PayAndRechargeViewComponent(this);
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ZHLoginSDK.screenOrientation);
		RelativeLayout contentView = new RelativeLayout(this);
		contentView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		contentView.setBackgroundColor(0xffffffff);
		contentView.setGravity(Gravity.FILL_VERTICAL);

		webView = new WebView(this);
		// The height is the screen height in pixels minus 50dp, the title bar's height, and the
		// view sits below the view with id 1048579.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, metrics.heightPixels - PayUtils.dpToPx(50, this));
		layoutParams.addRule(RelativeLayout.BELOW, 1048579);
		webView.setLayoutParams(layoutParams);

		this.placeholderLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams placeholderParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, metrics.heightPixels - PayUtils.dpToPx(50, this));
		placeholderParams.addRule(RelativeLayout.BELOW, 1048579);
		placeholderLayout.setLayoutParams(placeholderParams);
		// It is added after the WebView in the same position, so when made visible it is drawn
		// over the page.
		placeholderLayout.setVisibility(View.GONE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new VipPrivilegeWebViewClient(this));
		contentView.addView(viewComponent.createTitleBar(title, titleBarHeight, new CloseClickListener(this)));
		contentView.addView(webView);
		contentView.addView(placeholderLayout);
		setContentView(contentView);
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		// Every key returns false without calling super, so the superclass never handles key
		// events here; back also finishes the page.
		return false;
	}
}
