/*
 * Success gets a ZHUserInfo, failure a ZHErrorInfo with code and desc.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHUserInfo;

public interface OnSafeUpListener {
	void onSafeUpSuccess(ZHUserInfo userInfo);

	void onSafeUpFailed(ZHErrorInfo errorInfo);
}
