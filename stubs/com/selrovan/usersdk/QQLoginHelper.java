/* Stand-in for the app store's (YYH) user SDK: QQ sign-in. There is no QQ app to sign in through, so a dialog
 * asks the user: agreeing signs in a new QQ user id, refusing answers with an error.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.UUID;

public class QQLoginHelper {
	public static void init() {
	}

	public static void login(Activity activity, final QQLoginCallback callback) {
		GlobalUtils.ask(activity, "授权QQ登录?", "授权", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					callback.onComplete(UUID.randomUUID().toString());
				} else {
					callback.onError("QQ sign-in refused");
				}
			}
		});
	}
}
