/* Stand-in for the app store's (YYH) user SDK: what YYHLoginFragment tells the SDK. */
package com.selrovan.usersdk;

public interface LoginFragmentListener {
	void onLoginSuccess(Account account);

	void onClose();

	void onQuickLogin();

	void onRegister();

	void onRetrievePassword();
}
