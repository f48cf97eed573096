/*
 * Callback for the recharge-reward campaign's titles, price and banner, or an error.
 */
package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/** 充返活动回调 */
public interface OnGetActivityListener {
	void onGetSuccess(String title, String ltitle, String price, String banner);

	void onGetFailed(ZHErrorInfo errorInfo);
}
