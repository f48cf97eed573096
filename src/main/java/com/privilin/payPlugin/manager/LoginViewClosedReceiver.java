/*
 * Waits for the login view to close after a payment was started while the player was signed out,
 * then either resumes the payment or fails it.
 */
package com.privilin.payPlugin.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;

/**
 * 未登录时发起支付:登录界面关闭(ZH_LOGINVIEW_CLOSED)后,已登录则打开收银台,否则支付失败。
 */
final class LoginViewClosedReceiver extends BroadcastReceiver {

	private final CardOrderManager manager;

	LoginViewClosedReceiver(CardOrderManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Unregistering first means one broadcast is handled only once. Status 5 retries pay with
		// the stored order and activity, and any other status reports code 102.
		manager.unregisterCloseReceiver();
		if (ZHLoginSDK.getInstance().getStatus() == 5) {
			manager.pay(manager.orderInfo, manager.payActivity, null);
		} else {
			ZHErrorInfo info = new ZHErrorInfo();
			info.code = 102;
			info.desc = "支付失败，用户未登录";
			manager.notifyFailed(info);
		}
	}
}
