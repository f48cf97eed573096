/* Stand-in for the app store's (YYH) user SDK: the outcome of a Weibo sign-in, shown on the login form. */
package com.selrovan.usersdk;

public class WeiboLoginCallback {
	private final YYHLoginFragment fragment;

	public WeiboLoginCallback(YYHLoginFragment fragment) {
		this.fragment = fragment;
	}

	public void onError(String msg) {
		GlobalUtils.showToast(fragment.mActivity, msg);
	}
}
