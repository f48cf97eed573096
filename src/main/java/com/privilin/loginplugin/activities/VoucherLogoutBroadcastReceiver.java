/*
 * Reacts to a logout broadcast by closing ZHVoucherActivity and, when the user is logged in,
 * resetting login state. The handling depends on the device: on a cloud device it asks
 * MessageBridge to switch account. In the SDK package it logs out silently. Otherwise it logs out
 * and shows a dialog asking the user to log in again.
 */
package com.privilin.loginplugin.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.manager.MessageBridge;
import com.privilin.loginplugin.views.CustomAlertDialog;
import com.privilin.payPlugin.PayUtils;

class VoucherLogoutBroadcastReceiver extends BroadcastReceiver {
    private ZHVoucherActivity activity;
    /**
     * Created on first use in logout() and reused for every later broadcast that this receiver
     * gets; it is package-visible so the listener on its right button can reach it.
     */
    CustomAlertDialog logoutDialog;

    VoucherLogoutBroadcastReceiver(ZHVoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each branch finishes the activity first. Login state changes only when ZHLoginSDK
        // reports a logged-in user, so a broadcast received while logged out just closes the page.
        if (PayUtils.isCloudDevice()) {
            this.activity.finish();
            if (ZHLoginSDK.getInstance().isLogined()) {
                ZHLoginSDK.getInstance().setStatus(1);
                MessageBridge.getInstance().sendSwitchAccount();
            }
        } else if (PayUtils.isSdkPackage(context)) {
            this.activity.finish();
            if (ZHLoginSDK.getInstance().isLogined()) {
                ZHLoginSDK.getInstance().logOut();
                ZHLoginSDK.getInstance().setStatus(1);
            }
        } else {
            logout();
        }
    }

    /**
     * Synchronized so that two calls cannot both find logoutDialog null and build two dialogs.
     */
    private synchronized void logout() {
        if (this.logoutDialog == null) {
            // Uses the application context and an overlay window so it can still show after
            // the activity finishes.
            this.logoutDialog = new CustomAlertDialog(activity.context.getApplicationContext());
            // API 26 (O) and later use TYPE_APPLICATION_OVERLAY, and older versions use
            // TYPE_SYSTEM_ALERT, because an application-context dialog needs a window type of its
            // own.
            this.logoutDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        activity.finish();
        // 显示注销对话框
        if (ZHLoginSDK.getInstance().isLogined()) {
            ZHLoginSDK.getInstance().logOut();
            // 如果ZH已经登录，未登录不做其它操作
            ZHLoginSDK.getInstance().setStatus(1);

            // The dialog cannot be cancelled, so the user can only leave it through the right
            // button, whose LogoutClickListener receives this receiver.
            this.logoutDialog.setCancelable(false);
            this.logoutDialog.show();
            this.logoutDialog.setLeftButtonText("");
            this.logoutDialog.setRightButtonText("确定");
            this.logoutDialog.setTitle("请重新登录");
            this.logoutDialog.setMessage("长时间未操作或已异地登录");
            this.logoutDialog.setDetail("");
            this.logoutDialog.getRightButton()
                    .setOnClickListener(new LogoutClickListener(this));
        }
    }
}
