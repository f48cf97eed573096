package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

public interface OnCheckTokenListener {
	/** status: the "status" the server gives for the token */
	void onCheckTokenSuccess(String status);

	void onCheckTokenFailed(ZHErrorInfo errorInfo);
}
