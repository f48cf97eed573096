/*
 * Problem-button handler for the waiting pay dialog: sends the FAQ web view event, then dismisses
 * the dialog.
 */
package com.privilin.loginplugin.manager;

import android.view.View;

final class ProblemClickListener implements View.OnClickListener {
	private MessageBridge owner;

	ProblemClickListener(MessageBridge owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		this.owner.sendOpenWebView();
		this.owner.waitingPayDialog.dismiss();
	}
}
