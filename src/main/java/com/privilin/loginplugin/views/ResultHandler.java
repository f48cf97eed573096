/*
 * Sends every message it receives, whatever its fields, to ModifyPwdView.updateStatus on this
 * handler's thread.
 */
package com.privilin.loginplugin.views;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {
	private ModifyPwdView owner;

	ResultHandler(ModifyPwdView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		int result = msg.arg1;
		ModifyPwdView.updateStatus(owner);
	}
}
