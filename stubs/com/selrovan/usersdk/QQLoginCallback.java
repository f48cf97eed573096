/* Stand-in for the app store's (YYH) user SDK: the outcome of a QQ sign-in, shown on the login form. */
package com.selrovan.usersdk;

public class QQLoginCallback {
	private final YYHLoginFragment fragment;

	public QQLoginCallback(YYHLoginFragment fragment) {
		this.fragment = fragment;
	}

	public void onError(String msg) {
		GlobalUtils.showToast(fragment.mActivity, msg);
	}
}
