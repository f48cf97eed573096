/*
 * Success carries nothing; failure carries a ZHErrorInfo with code and desc.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

public interface OnPasswordForgotListener {
	void onPwdForgotSuccess();

	void onPwdForgotFailed(ZHErrorInfo errorInfo);
}
