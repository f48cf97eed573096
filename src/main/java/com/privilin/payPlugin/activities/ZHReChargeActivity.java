/*
 * Entry activity for recharge. While it lives, it swaps the SDK's AppInfo for one loaded from this
 * context and puts the previous one back in onDestroy. It pushes a landscape or portrait recharge
 * page, chosen by ZHLoginSDK.screenOrientation, and passes that page the PropsInfo from the "prop"
 * extra. Touch handling hides the soft keyboard when a press lands outside the focused EditText.
 * Activity results, back, resume and destroy are forwarded to the navigator.
 */
package com.privilin.payPlugin.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.activities.BaseActivity;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;
import com.privilin.payPlugin.view.BaseRechargeView;
import com.privilin.payPlugin.view.ZHReChargeView;
import com.privilin.payPlugin.view.ZHRechargeLandView;

/**
 * 充值进入页面
 *
 */
public class ZHReChargeActivity extends BaseActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Starts as true and is cleared when the press is inside the focused EditText, or when no
        // EditText has focus.
        boolean detach = true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = this.getCurrentFocus();
            if (v != null && (v instanceof EditText)) {
                int[] leftTop = {0, 0};
                //获取输入框当前的location位置
                v.getLocationInWindow(leftTop);
                // Builds the field's bounds in window coordinates. For example, a 300x80 field at
                // (100, 400) covers x from 100 to 400 and y from 400 to 480.
                int left = leftTop[0];
                int top = leftTop[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();

                // The comparisons are strict, so a press exactly on an edge counts as outside.
                // With the field above, a press at (50, 420) is left of 100, so the keyboard is
                // hidden.
                if (event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom) {
                    detach = false;
                }
            } else {
                detach = false;
            }

            if (detach) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v cannot be null here, because detach stays true only when v is a focused
                    // EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // Presses always go on to normal dispatch after the keyboard check.
            return super.dispatchTouchEvent(event);
        }

        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }

        return onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        rechargeView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        rechargeView.handleBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ZHLoginSDK.screenOrientation);

        // Keeps the AppInfo that was in use before this activity, so onDestroy can restore it.
        loginCallback = ZHLoginSDK.getInstance().getAppInfo();
        AppInfo info = AppInfo.load(this);
        // Replaces the SDK's AppInfo with one loaded through this activity's context for as long
        // as the recharge screen is open.
        ZHLoginSDK.getInstance().setAppInfo(info);
        rechargeView = new RechargeActivityView(this, this);

        Bundle propb = getIntent().getExtras();
        if (propb != null) {
            // Stays null when the intent has no extras. The page then receives null from
            // setPropsInfo.
            propsInfo = (PropsInfo) propb.get("prop");
        }
        if (ZHLoginSDK.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ZHRechargeLandView propsView = new ZHRechargeLandView(rechargeView, this);
            // The page is pushed before setPropsInfo is called on it, and in both orientations the
            // navigator's container becomes the content view.
            rechargeView.pushPage(propsView);
            propsView.setPropsInfo(propsInfo);
            setContentView(rechargeView.container);
        } else {
            ZHReChargeView propsView = new ZHReChargeView(rechargeView, this);
            rechargeView.pushPage(propsView);
            propsView.setPropsInfo(propsInfo);
            setContentView(rechargeView.container);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rechargeView.onDestroy();
        // Puts back the AppInfo saved in onCreate after the navigator has been destroyed.
        ZHLoginSDK.getInstance().setAppInfo(loginCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        rechargeView.onResume();
        // Sets a static flag on BaseRechargeView each time the activity resumes, after the
        // navigator has resumed.
        BaseRechargeView.propsActivityEnabled = true;
    }

    private PageNavigator rechargeView;
    private PropsInfo propsInfo;
    /**
     * Holds the SDK's earlier AppInfo between onCreate and onDestroy.
     */
    private AppInfo loginCallback;

}
