/*
 * Handles the confirm button of the relogin dialog: it closes the dialog held by the
 * ConsumeProtocol and starts a new login with that protocol's context.
 */
package com.privilin.payPlugin.protocol;

import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;

final class ReloginDismissListener implements View.OnClickListener {
	private ReloginTask reloginTask;

	ReloginDismissListener(ReloginTask reloginTask) {
		this.reloginTask = reloginTask;
	}

	@Override
	public final void onClick(View v) {
		reloginTask.consumeProtocol.reloginDialog.dismiss();
		ZHLoginSDK.getInstance().login(null, reloginTask.consumeProtocol.context);
	}
}
