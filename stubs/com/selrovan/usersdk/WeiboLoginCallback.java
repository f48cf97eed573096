/* Stand-in for the app store's (YYH) user SDK: the outcome of a Weibo sign-in on the login form. A Weibo user
 * id signs in with the store (the form's request 259); an error is toasted.
 */
package com.selrovan.usersdk;

public class WeiboLoginCallback {
	private final YYHLoginFragment fragment;

	public WeiboLoginCallback(YYHLoginFragment fragment) {
		this.fragment = fragment;
	}

	public void onComplete(String userId) {
		fragment.mHttpService.thirdLogin("weibo_" + userId, fragment.mHttpHandler, 259);
	}

	public void onError(String msg) {
		GlobalUtils.showToast(fragment.mActivity, msg);
	}
}
