/*
 * Turns a one-time payment-result broadcast into feedback on the pay view that registered it. The
 * broadcast carries "type" and "errorCode" extras. Only type 5 is acted on: the progress dialog is
 * dismissed and the code is routed. A code of 0 asks the handler for the verifying state, -2 posts
 * a cancel message with a localized description, and any other code shows a failure toast.
 */
package com.privilin.payPlugin.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.privilin.lib.Utils.Logger2;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.payPlugin.PayUtils;

/**
 * A new instance is registered for each tap of the confirm button that BasePayView.onClick matches
 * to id 1048611. It drives that view's dialog, handler and context.
 */
class AppRegister extends BroadcastReceiver {
    private BasePayView payView;

    AppRegister(BasePayView payView) {
        super();
        this.payView = payView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundleIntent = intent.getExtras();
        if (bundleIntent != null) {
            Logger2.debug("type:" + bundleIntent.get("type") + ",errCode:" + bundleIntent.get("errorCode"));
            // Missing keys read as -1, so a bundle without "type" causes no UI change at all.
            int type = bundleIntent.getInt("type", -1);
            int errCode = bundleIntent.getInt("errorCode", -1);
            Logger2.debug("type:" + type + ",errCode:" + errCode);
            if (type == 5) {
                payView.progressDialog.dismiss();
                switch (errCode) {
                    case 0:
                        payView.messageHandler.sendEmptyMessage(103);
                        break;
                    case -2:
                        ZHErrorInfo errorInfo = new ZHErrorInfo();
                        errorInfo.code = errCode;
                        errorInfo.desc = PayUtils.getLoginString(context, "zh_cancel_pay");
                        Message msg = payView.messageHandler.obtainMessage();
                        msg.obj = errorInfo;
                        msg.what = 105;
                        payView.messageHandler.sendMessage(msg);
                        break;
                    default:
                        CustomToast.makeText(context, PayUtils.getLoginString(context, "zh_weixin_pay_fail"), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
        // Unregisters after every delivery, including null extras and types other than 5, so each
        // registration handles exactly one broadcast.
        payView.context.unregisterReceiver(this);
    }
}
