/*
 * Entry activity for payment. It creates a PayActivityView and pushes a landscape or portrait pay
 * page onto it, chosen by ZHLoginSDK.screenOrientation. Activity results, the back key, resume and
 * destroy are forwarded to the navigator. The activity finishes when the navigator's page stack
 * becomes empty.
 */
package com.privilin.payPlugin.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.activities.BaseActivity;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.view.BasePayView;
import com.privilin.payPlugin.view.ZHPayLandView;
import com.privilin.payPlugin.view.ZHPayOrientView;

/**
 * 支付进入页面
 *
 */
public class ZHPayActivity extends BaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded after super, so pages in the navigator get results from activities they
        // started.
        payView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Back is handled by the navigator rather than by the default activity finish. The
        // activity closes only once the last page is gone.
        payView.handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ZHLoginSDK.screenOrientation);

        payView = new PayActivityView(this, this);
        // Any orientation value other than SCREEN_ORIENTATION_LANDSCAPE falls through to the
        // portrait page.
        if (ZHLoginSDK.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ZHPayLandView zhPayView = new ZHPayLandView(payView, this);
            payView.pushPage(zhPayView);
            setContentView(payView.container);
        } else {
            ZHPayOrientView zhPayView = new ZHPayOrientView(payView, this);
            payView.pushPage(zhPayView);
            setContentView(payView.container);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        payView.onResume();
        // Sets a static flag on BasePayView each time the activity resumes, after the navigator
        // has resumed.
        BasePayView.sessionFlagOpen = true;
    }

    private PageNavigator payView;

}
