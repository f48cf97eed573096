package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/** 订单查询回调 */
public interface OnCheckOrderListener {
	/** @param status 服务器订单状态,"1" 已支付,"0" 未支付 */
	void onCheckOrderSuccess(String orderId, String money, String status);

	void onCheckOrderFailed(String orderId, ZHErrorInfo errorInfo);
}
