/*
 * Callback that hands back the discount campaign as one ActivityInfo from the getactivity
 * protocol, or an error.
 */
package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.protocol.getactivity.ActivityInfo;

/** 优惠活动回调 */
public interface OnGetActivityListenerNew {
	void onGetSuccess(ActivityInfo activityInfo);

	void onGetFailed(ZHErrorInfo errorInfo);
}
