/* Stand-in for the app store's (YYH) user SDK: logging. */
package com.selrovan.usersdk;

import android.util.Log;

public class LogUtils {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
