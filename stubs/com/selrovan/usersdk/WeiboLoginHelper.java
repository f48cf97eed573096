/* Stand-in for the app store's (YYH) user SDK: Weibo sign-in. The Weibo SDK is not in this build, so a sign-in
 * attempt is answered with an error.
 */
package com.selrovan.usersdk;

import android.app.Activity;

public class WeiboLoginHelper {
	public static void init() {
	}

	public static void login(Activity activity, WeiboLoginCallback callback) {
		callback.onError("Weibo sign-in is not available");
	}
}
