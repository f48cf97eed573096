/*
 * Callback for the computed bonus amount as a string, or an error.
 */
package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/** 送返金额计算回调 */
public interface OnGetBackMoneyListener {
	void onGetBackMoneySuccess(String money);

	void onGetBackMoneyFailed(ZHErrorInfo errorInfo);
}
