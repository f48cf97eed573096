/*
 * Close handler for the waiting pay dialog: dismisses it and clears the stored pay state through
 * PayStateUtils.
 */
package com.privilin.loginplugin.manager;

import android.view.View;

import com.privilin.payPlugin.utils.PayStateUtils;

final class PaySuccessClickListener implements View.OnClickListener {
	private MessageBridge owner;

	PaySuccessClickListener(MessageBridge owner) {
		this.owner = owner;
	}


	@Override
	public final void onClick(View v) {
		this.owner.waitingPayDialog.dismiss();
		PayStateUtils.clearPayState();
	}
}
