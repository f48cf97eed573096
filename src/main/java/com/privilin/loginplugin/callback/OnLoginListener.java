/*
 * Success gets the ZHPayUserInfo, failure a ZHErrorInfo; onLogOut takes no arguments.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;

public interface OnLoginListener {
	void onLoginSuccess(ZHPayUserInfo userInfo);

	void onLoginFailed(ZHErrorInfo errorInfo);

	void onLogOut();
}
