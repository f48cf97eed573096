/*
 * Runs an Alipay payment: it builds the order string from infoStore with ApiUrls.notifyUrl, passes
 * it to the SDK's PayTask on the controller's activity, and parses the returned string. When the
 * parsed g equals 9000, controller.submitOrderStatus() is called. Any other value, or an exception
 * while handling the result, is sent to controller.resultHandler as message 105 carrying a
 * ZHErrorInfo.
 */
package com.privilin.payPlugin.manager;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.infos.BasePayInfo;
import com.privilin.payPlugin.utils.SingleStartThread;

final class AlipayPayTask extends SingleStartThread {
	
	private RechargeManager controller;
	
	/**
	 * Must be assigned before the thread runs, because run() reads it without a null check.
	 */
	BasePayInfo infoStore;
	
	private AlipayPayTask(RechargeManager controller) {
		super();
		this.controller = controller;
	}

	AlipayPayTask(RechargeManager controller, byte unused) {
		this(controller);
	}

	@Override
	public final void run() {
		
		String params = (String) infoStore.buildParams(ApiUrls.notifyUrl);
		
		PayTask task = new PayTask(controller.activity);
		String result = null;
		result = task.pay(params);
		
		com.alipay.android.app.a.b payResult = new com.alipay.android.app.a.b(result);
		payResult.a();
		try {
			if (payResult.g == 9000) {
				
				controller.submitOrderStatus();
				
			} else {
				
				ZHErrorInfo info = new ZHErrorInfo();
				info.code = payResult.g;
				info.desc = payResult.h;
				Message msg = new Message();
				msg.obj = info;
				msg.what = 105;
				controller.resultHandler.sendMessage(msg);
				
			} 
		} catch (Exception e) {
			e.printStackTrace();
			ZHErrorInfo info = new ZHErrorInfo();
			info.code = -1;
			info.desc = "支付宝支付异常，请重新支付！";
			Message msg = new Message();
			msg.obj = info;
			msg.what = 105;
			controller.resultHandler.sendMessage(msg);
		}

	}

}
