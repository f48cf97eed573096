/* Stand-in for the app store's (YYH) user SDK: QQ sign-in. The QQ SDK is not in this build, so a sign-in
 * attempt is answered with an error.
 */
package com.selrovan.usersdk;

import android.app.Activity;

public class QQLoginHelper {
	public static void init() {
	}

	public static void login(Activity activity, QQLoginCallback callback) {
		callback.onError("QQ sign-in is not available");
	}
}
