/*
 * Sends warn, debug and error messages to the Android log under one tag, only while enabled is
 * true.
 */
package com.privilin.lib.Utils;

import android.util.Log;

public final class Logger2 {
	
	public static boolean enabled = false;
	
	public static void warn(String msg) {
		if (enabled) {
			Log.w("game_sdk", msg);
		}
	}
	
	public static void debug(String msg) {
		if (enabled) {
			Log.d("game_sdk", msg);
		}
	}
	
	public static void error(String msg) {
		if (enabled) {
			Log.e("game_sdk", msg);
		}
	}
}
