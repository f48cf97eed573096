/* Stand-in for the app store's (YYH) SDK: the outcome of YYHSDKAPI.startPay. */
package com.yyh.sdk;

public interface PayResultCallback {
	void onPaySuccess(int resultCode, String msg);

	void onPayFaild(int errorCode, String errorMsg);
}
