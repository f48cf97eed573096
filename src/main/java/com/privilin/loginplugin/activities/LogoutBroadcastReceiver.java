/*
 * Receives the logout broadcast for one BaseActivity and always closes that activity; what follows
 * depends on device and package: on a cloud device a logged-in user keeps the session, gets status
 * 1 and an account-switch request, in the SDK package the user is logged out silently, and
 * elsewhere the user is logged out and shown a non-cancelable re-login dialog. The dialog is built
 * once per receiver and reused.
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

public class LogoutBroadcastReceiver extends BroadcastReceiver {
    private BaseActivity activity;
    CustomAlertDialog dialog;

    public LogoutBroadcastReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    private synchronized void logout() {
        if (dialog == null) {
            // Built on the application context because the activity is finished just below;
            // without an activity window token the dialog needs an overlay window type,
            // TYPE_APPLICATION_OVERLAY from API 26 and TYPE_SYSTEM_ALERT before.
            dialog = new CustomAlertDialog(activity.activityContext.getApplicationContext());
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        activity.finish();
        // When nobody is logged in, the activity still closes but no dialog appears.
        if (ZHLoginSDK.getInstance().isLogined()) {
            ZHLoginSDK.getInstance().logOut();

            ZHLoginSDK.getInstance().setStatus(1);

            dialog.setCancelable(false);
            dialog.show();
            dialog.setLeftButtonText("");
            dialog.setRightButtonText("确定");
            dialog.setTitle("请重新登录");
            dialog.setMessage("长时间未操作或已异地登录");
            dialog.setDetail("");
            dialog.getRightButton().setOnClickListener(new LogoutDismissListener(this));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ZHLoginSDK.getInstance().isCloudDevice()) {
            activity.finish();
            if (ZHLoginSDK.getInstance().isLogined()) {
                ZHLoginSDK.getInstance().setStatus(1);
                MessageBridge.getInstance().sendSwitchAccount();
            }
        } else if (PayUtils.isSdkPackage(context)) {
            activity.finish();
            if (ZHLoginSDK.getInstance().isLogined()) {
                ZHLoginSDK.getInstance().logOut();
                ZHLoginSDK.getInstance().setStatus(1);
            }
        } else {
            logout();
        }
    }
}
