/*
 * Callback for the reward amount the server computes for an entered recharge amount, or an error.
 */
package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/** 通过输入金额获取充返金额回调 */
public interface OnGetActcalculateListener {
	void onGetActcalculateSuccess(String money);

	void onGetActcalculateFailed(ZHErrorInfo errorInfo);
}
