/* Stand-in for the app store's (YYH) SDK: how it tells the game of a logout or an account switch. */
package com.yyh.sdk;

import com.selrovan.usersdk.Account;

public interface AccountCallback {
	void onLogout();

	void onSwitchAccount(Account oldAccount, Account newAccount);
}
