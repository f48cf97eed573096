/*
 * Callback for the recharge record query, which returns an untyped list of records or an error.
 */
package com.privilin.payPlugin.callback;

import java.util.ArrayList;

import com.privilin.loginplugin.ZHErrorInfo;

/** 充值记录查询回调 */
public interface OnGetRechargeRecorderListener {
	void onGetRecorderSuccess(ArrayList records);

	void onGetRecorderFailed(ZHErrorInfo errorInfo);
}
