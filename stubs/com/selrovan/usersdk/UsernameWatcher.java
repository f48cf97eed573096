/* Stand-in for the app store's (YYH) user SDK: a changed account name drops the password typed for the old one. */
package com.selrovan.usersdk;

import android.text.Editable;
import android.text.TextWatcher;

public class UsernameWatcher implements TextWatcher {
	private final YYHLoginFragment fragment;

	public UsernameWatcher(YYHLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (fragment.passwordInput != null) {
			fragment.passwordInput.setText("");
		}
	}
}
