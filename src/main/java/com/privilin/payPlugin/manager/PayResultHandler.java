/*
 * Turns payment result messages into CardOrderManager calls on the looper it is given.
 */
package com.privilin.payPlugin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 把支付流程的结果消息转给监听:104 成功,105 失败(msg.obj 为 ZHErrorInfo)。
 */
final class PayResultHandler extends Handler {

	private final CardOrderManager manager;

	PayResultHandler(CardOrderManager manager, Looper looper, Context context) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Any other what value is ignored.
		switch (msg.what) {
		case 104:
			manager.notifySuccess();
			break;
		case 105:
			manager.notifyFailed((ZHErrorInfo) msg.obj);
			break;
		}
	}
}
