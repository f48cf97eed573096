/*
 * Callback for the payment result; both outcomes hand back the order, and a failure also carries
 * an error.
 */
package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

/** 支付结果回调 */
public interface OnPayListener {
	void onPaySuccess(ZHPayOrderInfo orderInfo);

	void onPayFailed(ZHPayOrderInfo orderInfo, ZHErrorInfo errorInfo);
}
