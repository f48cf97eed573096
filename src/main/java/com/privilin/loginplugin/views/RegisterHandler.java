/*
 * Calls RegisterView.refreshStatus for every message; RegisterView posts to it from task results
 * and lifecycle callbacks.
 */
package com.privilin.loginplugin.views;

import android.os.Handler;
import android.os.Message;

final class RegisterHandler extends Handler {
	private RegisterView registerView;

	RegisterHandler(RegisterView registerView) {
		this.registerView = registerView;
	}

	@Override
	public final void handleMessage(Message message) {
		this.registerView.refreshStatus();
	}
}
