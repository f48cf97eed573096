/*
 * The total arrives as a string on success, or a ZHErrorInfo on failure.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

public interface OnGetVoucherTotalNumListener {
	void onGetVoucherTotalNumSuccess(String totalNum);

	void onGetVoucherTotalNumFailed(ZHErrorInfo errorInfo);
}
