/* Stand-in for the app store's (YYH) SDK: the outcome of YYHSDKAPI.login. */
package com.yyh.sdk;

import android.app.Activity;

import com.selrovan.usersdk.Account;
import com.selrovan.usersdk.ErrorMsg;

public interface LoginCallback {
	void onLoginCancel();

	void onLoginError(Activity activity, ErrorMsg error);

	void onLoginSuccess(Activity activity, Account account);
}
