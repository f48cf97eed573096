/*
 * One success call carries the three flags; a failure carries a ZHErrorInfo and a showType.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

public interface OnCheckUpdateListener {
	/** needUpdate, forceUpdate, isTest */
	void onCheckUpdateSuccess(boolean needUpdate, boolean forceUpdate, boolean isTest);

	void onCheckUpdateFailed(ZHErrorInfo errorInfo, int showType);
}
