/*
 * Success gets the props as a raw List; failure gets a ZHErrorInfo.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

import java.util.List;

public interface OnGetPropsListener {
	void onGetPropsSuccess(List props);

	void onGetPropsFailed(ZHErrorInfo errorInfo);
}
