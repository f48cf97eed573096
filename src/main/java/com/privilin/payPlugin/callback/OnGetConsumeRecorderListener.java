/*
 * Callback for the consumption record query, which returns an untyped list of records or an error.
 */
package com.privilin.payPlugin.callback;

import java.util.ArrayList;

import com.privilin.loginplugin.ZHErrorInfo;

/** 消费记录查询回调 */
public interface OnGetConsumeRecorderListener {
	void onGetConsumeRecorderSuccess(ArrayList records);

	void onGetConsumeRecorderFailed(ZHErrorInfo errorInfo);
}
