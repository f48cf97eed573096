/* Stand-in for the app store's (YYH) user SDK: the account signed in now, if any. */
package com.selrovan.usersdk;

public class AccountManager {
	private static Account sCurrent;

	public static Account getCurrentUser() {
		return sCurrent;
	}

	public static void setCurrentUser(Account account) {
		sCurrent = account;
	}
}
