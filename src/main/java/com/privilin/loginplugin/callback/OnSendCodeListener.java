/*
 * Success has no payload; failure passes a ZHErrorInfo.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

public interface OnSendCodeListener {
	void onSendCodeSuccess();

	void onSendCodeFailed(ZHErrorInfo errorInfo);
}
