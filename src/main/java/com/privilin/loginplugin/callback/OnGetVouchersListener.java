/*
 * Success hands over the whole ResponseBean unparsed; failure gives a ZHErrorInfo with code and
 * desc.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.bean.ResponseBean;

public interface OnGetVouchersListener {
	void onGetVouchersSuccess(ResponseBean responseBean);

	void onGetVouchersFailed(ZHErrorInfo errorInfo);
}
