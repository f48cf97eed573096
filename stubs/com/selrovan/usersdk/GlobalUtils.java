/* Stand-in for the app store's (YYH) user SDK: short messages to the player. */
package com.selrovan.usersdk;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class GlobalUtils {
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showTip(String msg, Activity activity) {
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}
}
