/*
 * Shows a payment web page, taken from the "pay_url" intent extra, under a top bar that holds the
 * "pay_type_name" title and a close icon. The close icon, the back key and PayWebViewClient each
 * lead to finishPay. finishPay asks the card-order manager to check the payment, or the recharge
 * manager to submit the order status, depending on the "is_from_pay_view" extra, and then finishes
 * the activity. The whole layout is built in code, without XML.
 */
package com.privilin.payPlugin.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.activities.BaseActivity;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;

/**
 * WEB充值页
 */
public class PayWebControlActivity extends BaseActivity {

    public PayWebControlActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read here because the web view's height is computed from the screen height below.
        DisplayMetrics display = getResources().getDisplayMetrics();//获取屏幕分辨率

        super.onCreate(savedInstanceState);

        setRequestedOrientation(ZHLoginSDK.screenOrientation);
        // 主布局
        RelativeLayout mainRel = new RelativeLayout(this);
        mainRel.setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mainRel.setBackgroundColor(Color.WHITE);
        mainRel.setGravity(Gravity.FILL_VERTICAL);

        WebView webView = new WebView(this);
        // The web view gets the screen height minus the same 50-dp value used for the bar. For
        // example, if the screen is 1920 px tall and the bar comes to 150 px, the web view is 1770
        // px tall.
        LayoutParams mLAY = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (display.heightPixels - PayUtils.dpToPx(50, this)));
        // Places the web view under the view whose id is 0x00100001, which is the id given to the
        // top bar further down.
        mLAY.addRule(RelativeLayout.BELOW, 0x00100001);
        webView.setLayoutParams(mLAY);

        String url = getIntent().getStringExtra("pay_url");
        String title = getIntent().getStringExtra("pay_type_name");
        // Defaults to false when the extra is missing, and then finishPay takes the recharge
        // branch.
        fromPayView = getIntent().getBooleanExtra("is_from_pay_view", false);
        WebSettings webSS = webView.getSettings();
        // JavaScript is turned on before the load starts, so the page's scripts can run.
        webSS.setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // Replaces the default client, so link navigation and SSL errors are handled by
        // PayWebViewClient.
        webView.setWebViewClient(new PayWebViewClient(this));

        final ResourceLoader rl = ResourceLoader.getInstance(this);

        RelativeLayout topBg = new RelativeLayout(this);
        LayoutParams TBRLP = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(50, PayWebControlActivity.this));
        TBRLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topBg.setLayoutParams(TBRLP);
        topBg.setBackgroundColor(0xffc5051b);
        topBg.setId(0x00100001);


        TextView titleTextView = new TextView(this);
        LayoutParams LPTT = new LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LPTT.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleTextView.setLayoutParams(LPTT);
        titleTextView.setTextSize(PayUtils.spToPx(11, PayWebControlActivity.this));
        titleTextView.setTextColor(-1);
        titleTextView.setText(title);

        topBg.addView(titleTextView);



        final ImageView closeIV = new ImageView(this);

        RelativeLayout.LayoutParams ivRllp = new RelativeLayout.LayoutParams(
                PayUtils.dpToPx(30, PayWebControlActivity.this), PayUtils.dpToPx(30, PayWebControlActivity.this));
        closeIV.setId(0x00100001);
        ivRllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivRllp.addRule(RelativeLayout.CENTER_VERTICAL);
        ivRllp.setMargins(PayUtils.dpToPx(0, PayWebControlActivity.this), PayUtils.dpToPx(0, PayWebControlActivity.this),
                PayUtils.dpToPx(15, PayWebControlActivity.this), PayUtils.dpToPx(0, PayWebControlActivity.this));
        closeIV.setLayoutParams(ivRllp);
        // Uses a selector that swaps between the normal and pressed close images when the icon is
        // touched.
        closeIV.setImageDrawable(PayUtils.createPressedSelector(rl.getDrawable("zh_close_normal.png"), rl.getDrawable("zh_close_press.png"), null));

        closeIV.setOnClickListener(new CloseClickListener(this, closeIV));
        topBg.addView(closeIV);

        mainRel.addView(topBg);
        mainRel.addView(webView);

        setContentView(mainRel);
    }

    /**
     * Package-private so that CloseClickListener and PayWebViewClient can call it. Every way out
     * of this page goes through here, so the matching manager is always notified before the
     * activity ends.
     */
    final void finishPay() {
        if (fromPayView) {//从购买访问过来的
            PayManager.getInstance().getWebPayManager().checkPayStatus();
        } else {
            PayManager.getInstance().getWebRechargeManager().submitOrderStatus();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishPay();
                return false;
        }
        return false;
    }

    /**
     * Set from the intent extra in onCreate. It chooses which manager finishPay notifies.
     */
    private boolean fromPayView;

}
