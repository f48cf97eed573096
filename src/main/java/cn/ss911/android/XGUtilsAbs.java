/*
 * Static no-op versions of the push calls; XGUtils extends this class and hides each with working
 * code.
 */
package cn.ss911.android;

import android.app.Activity;

public class XGUtilsAbs {

	public static void delXGPushTag(String tag) {

	}

	public static void onPause(Activity ctx) {
		
	}

	public static void onResume(final Activity activity) {
		
	}

	public static void registerXG(String deviceUDID) {
		
	}

	public static void setXGPushTag(String tag) {
		
	}

}
