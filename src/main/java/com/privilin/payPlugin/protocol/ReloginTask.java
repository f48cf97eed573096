/*
 * Runs on the main thread after ConsumeProtocol sees a 1003 reply. It creates the protocol's
 * reloginDialog once, logs the user out and sets SDK status 1. It then shows a non-cancelable
 * dialog whose right button is wired to ReloginDismissListener.
 */
package com.privilin.payPlugin.protocol;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.views.CustomAlertDialog;

final class ReloginTask implements Runnable {
	final ConsumeProtocol consumeProtocol;

	ReloginTask(ConsumeProtocol ConsumeProtocol) {
		this.consumeProtocol = ConsumeProtocol;
	}

	@Override
	public final void run() {
		if (consumeProtocol.reloginDialog == null) {
			consumeProtocol.reloginDialog = new CustomAlertDialog(consumeProtocol.context);
			consumeProtocol.reloginDialog.getWindow().setType(2003);
		}
		ZHLoginSDK.getInstance().logOut();
		
		ZHLoginSDK.getInstance().setStatus(1);
		consumeProtocol.reloginDialog.setCancelable(false);
		// The dialog is shown first, and its labels, text and button listener are set afterwards.
		consumeProtocol.reloginDialog.show();
		consumeProtocol.reloginDialog.setLeftButtonText("");
		consumeProtocol.reloginDialog.setRightButtonText("确定");
		consumeProtocol.reloginDialog.setTitle("请重新登录");
		consumeProtocol.reloginDialog.setMessage("长时间未操作或已异地登录");
		consumeProtocol.reloginDialog.setDetail("");
		consumeProtocol.reloginDialog.getRightButton().setOnClickListener(new ReloginDismissListener(this));
	}
}
