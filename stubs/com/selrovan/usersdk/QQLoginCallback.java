/* Stand-in for the app store's (YYH) user SDK: the outcome of a QQ sign-in on the login form. A QQ user id
 * signs in with the store (the form's request 258); an error is toasted.
 */
package com.selrovan.usersdk;

public class QQLoginCallback {
	private final YYHLoginFragment fragment;

	public QQLoginCallback(YYHLoginFragment fragment) {
		this.fragment = fragment;
	}

	public void onComplete(String userId) {
		fragment.mHttpService.thirdLogin("qq_" + userId, fragment.mHttpHandler, 258);
	}

	public void onError(String msg) {
		GlobalUtils.showToast(fragment.mActivity, msg);
	}
}
