/* Stand-in for the app store's (YYH) user SDK: fills the login form with an account picked from the history. */
package com.selrovan.usersdk;

public class AccountSelectListener {
	private final YYHLoginFragment fragment;

	public AccountSelectListener(YYHLoginFragment fragment) {
		this.fragment = fragment;
	}

	public void onAccountSelected(AccountHistory account) {
		fragment.usernameInput.setText(account.username);
		fragment.passwordInput.setText(account.password);
		fragment.hideAccountList();
	}
}
