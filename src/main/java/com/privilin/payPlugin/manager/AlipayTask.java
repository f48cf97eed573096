/*
 * Background thread that runs one Alipay payment for CardOrderManager. It builds the signed order
 * string, blocks in PayTask.pay, parses the reply and routes the outcome. orderInfo must be set
 * before the thread starts, or buildParams throws a NullPointerException.
 */
package com.privilin.payPlugin.manager;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.infos.AlipayOrderInfo;
import com.privilin.payPlugin.utils.SingleStartThread;

/**
 * 收银台的支付宝支付:PayTask.pay 阻塞到用户结束,9000 时向服务器查询订单状态,
 * 其他结果以 105 交给 resultHandler。
 */
final class AlipayTask extends SingleStartThread {

	private final CardOrderManager manager;

	AlipayOrderInfo orderInfo;

	AlipayTask(CardOrderManager manager, byte unused) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		String params = (String) orderInfo.buildParams(ApiUrls.alipayNotifyUrl);
		String result = new PayTask(manager.hostActivity).pay(params);
		com.alipay.android.app.a.b payResult = new com.alipay.android.app.a.b(result);
		payResult.a();
		// The pay task is cleared before branching, so it is released on both outcomes.
		manager.clearPayTask();
		// Only the value 9000 leads to a server status check. Any other value is copied together
		// with its text into a ZHErrorInfo and posted as message 105.
		if (payResult.g == 9000) {
			manager.checkPayStatus();
		} else {
			ZHErrorInfo info = new ZHErrorInfo();
			info.code = payResult.g;
			info.desc = payResult.h;
			Message msg = new Message();
			msg.obj = info;
			msg.what = 105;
			manager.resultHandler.sendMessage(msg);
		}
	}
}
