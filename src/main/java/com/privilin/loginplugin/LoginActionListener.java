/*
 * Handles a string callback for ZHLoginSDK. It drops calls that come too soon, records an
 * analytics event, and posts a handler message chosen by the user's secure level or by the SDK
 * state.
 */
package com.privilin.loginplugin;

import android.content.Context;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.views.StringCallback;

final class LoginActionListener implements StringCallback {
    private ZHLoginSDK loginSdk;
    private Context context;

    LoginActionListener(ZHLoginSDK zhLoginSDK, Context activity) {
        loginSdk = zhLoginSDK;
        context = activity;
    }

    @Override
    public void onResult(String result) {
        // ignore repeated clicks within one second
        if(System.currentTimeMillis() - loginSdk.time < 1000) {
            // Each ignored call also resets the timer, so calls that keep coming under a second
            // apart are ignored throughout. For example, after a call accepted at 0 ms, calls at
            // 600 and 1200 ms are both dropped.
            loginSdk.time = System.currentTimeMillis();
            return;
        }

        loginSdk.time = System.currentTimeMillis();
        DataAnalysisProtocol logProtool = new DataAnalysisProtocol(ZHLoginSDK.application);
        logProtool.trackEvent("2", "101", "", ZHLoginSDK.application);
        if (loginSdk.userInfo != null) {
            // The secure level is read from the shared ZHUserInfo instance, and level 0 takes
            // precedence over state 5.
            if (ZHUserInfo.getInstance().getSecureLevel() == ZHUserInfo.SECURE_LEVEL_0) {
                loginSdk.handler.obtainMessage(4).sendToTarget();

                logProtool = new DataAnalysisProtocol(ZHLoginSDK.application);
                logProtool.trackEvent("8", "102", "", context);
            } else if (loginSdk.state == 5) {
                loginSdk.handler.obtainMessage(3).sendToTarget();

                logProtool = new DataAnalysisProtocol(ZHLoginSDK.application);
                logProtool.trackEvent("8", result, "", context);
            }
        }
    }
}
