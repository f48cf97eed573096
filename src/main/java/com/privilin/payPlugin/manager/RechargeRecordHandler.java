/*
 * Moves recharge-record results onto the looper given at construction: code 104 parses the payload
 * text into orders for the manager's onSuccess, code 105 hands its error object to onError, and
 * other codes are dropped.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.loginplugin.ZHErrorInfo;

import java.util.ArrayList;

/**
 * 充值记录通知线程切换
 * */
final class RechargeRecordHandler extends Handler {

	/**回调对象*/
	private RechargeRecordManager manager;
	
	RechargeRecordHandler(RechargeRecordManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 104:
			// toString is called on the payload, so a success message must carry a non-null obj.
			String content = msg.obj.toString();
			ArrayList history = RechargeRecordManager.parseRechargeRecords(content);
			manager.onSuccess(history);
			break;
		case 105:
			ZHErrorInfo errorInfo = (ZHErrorInfo) msg.obj;
			manager.onError(errorInfo);
			break;
		default:
			break;
		}
	}
}
